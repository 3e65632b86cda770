/*
 * Mutable holder for one file of a download batch; with no checks, type and state hold any int,
 * and the caller sets state itself as each file reaches disk.
 */
package com.welvidor.natives.zcommon.entity;

/**
 * One file of a DownloadGiftUtil batch: the local path, the URL it comes from, type (1 badge,
 * 0 car) and state (0 queued, 1 on disk).
 */
public class FileDownloadInfo {
    /**
     * path and url stay null until set.
     */
    private String path;
    private String url;
    private int type;
    private int state;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
