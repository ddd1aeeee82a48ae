package com.milevel.camu.mycamuapp.models;

/**
 * A queued download: its DownloadManager id (-1 when not queued), the local path it will have,
 * and the list position that asked for it.
 */
public class DownloadResponse {
    private long downloadREfID;
    private String localPath;
    private int adapterPosition;

    public long getDownloadREfID() {
        return downloadREfID;
    }

    public void setDownloadREfID(long downloadREfID) {
        this.downloadREfID = downloadREfID;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
