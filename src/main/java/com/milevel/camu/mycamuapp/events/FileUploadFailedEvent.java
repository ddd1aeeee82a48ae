package com.milevel.camu.mycamuapp.events;

/**
 * Posted when a file upload fails: the error message. The poster also passes the transfer id,
 * which no subscriber reads.
 */
public class FileUploadFailedEvent {
    private String msg;

    public FileUploadFailedEvent(int id, String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
