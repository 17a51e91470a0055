/*
 * Plain data holder extending AppInfo with the cache size, size text and cache path; all three
 * start null or 0 until set.
 */
package com.meldato.cleannow.model;

/**
 * An app with junk: the size of its cache folder, that size as text and the folder's path, which
 * the clean step deletes.
 */
public class AppDetailInfo extends AppInfo {
    private long cacheSize;
    /**
     * Set separately from cacheSize; nothing here keeps the two in step.
     */
    private String sizeText;
    private String cachePath;

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }
}
