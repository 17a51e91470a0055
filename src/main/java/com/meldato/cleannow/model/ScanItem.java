/*
 * Mutable record of one big file, filled field by field through setters.
 */
package com.meldato.cleannow.model;

import android.graphics.Bitmap;

/**
 * A big file found by the scan. Its type is the text after the last dot, and its icon the
 * thumbnail or type icon. Sorting puts the largest file first.
 */
public class ScanItem implements Comparable<ScanItem> {
    private String path;
    private long size;
    private String name;
    /**
     * Not set by any constructor, so every item starts unselected.
     */
    private boolean selected;
    private String type;
    private Bitmap icon;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    @Override
    public int compareTo(ScanItem other) {
        // Arguments are swapped to sort descending: a 10 MB item against a 2 MB one gives a
        // negative value, so it comes first, and equal sizes give 0. Long.compare avoids the
        // overflow a subtraction could hit.
        return Long.compare(other.size, size);
    }
}
