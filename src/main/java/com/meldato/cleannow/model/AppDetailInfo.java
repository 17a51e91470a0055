package com.meldato.cleannow.model;

/**
 * An app with junk: the size of its cache folder, that size as text (dataDir) and the folder's
 * path (version), which the clean step deletes.
 */
public class AppDetailInfo extends AppInfo {
    private long cacheSize;
    private String dataDir;
    private String version;

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
