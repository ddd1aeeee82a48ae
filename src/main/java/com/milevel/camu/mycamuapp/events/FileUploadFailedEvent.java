package com.milevel.camu.mycamuapp.events;

/**
 * Posted when a file upload fails: the transfer id and the error message.
 */
public class FileUploadFailedEvent {
    private int id;
    private String msg;

    public FileUploadFailedEvent(int id, String msg) {
        this.id = id;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
