/*
 * Mutable holder filled by AppScanner.toAppInfo and read by the app lists.
 */
package com.meldato.cleannow.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the lists show it: package name, label, icon and whether it is chosen.
 */
public class AppInfo {
    private String packageName;
    /**
     * CharSequence, as loadLabel returns one.
     */
    private CharSequence label;
    private Drawable icon;
    /**
     * Its meaning depends on the list: on the white list in AppScanner.loadAppInfos, or to be
     * stopped in the AppListCache lists, which start all true.
     */
    private boolean selected;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
