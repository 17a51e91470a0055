/*
 * Immutable row: all four values are set in the constructor and there are no setters.
 */
package com.meldato.cleannow.model;

import android.graphics.drawable.Drawable;

/**
 * A row of the app manager: icon, name, description and package name.
 */
public class JunkItem {
    private Drawable icon;
    private String name;
    /**
     * AppCache passes the app's version name here, which can be null.
     */
    private String description;
    /**
     * Same value AppCache passes to its listeners on install and removal.
     */
    private String packageName;

    public JunkItem(Drawable icon, String name, String description, String packageName) {
        this.icon = icon;
        this.name = name;
        this.description = description;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }
}
