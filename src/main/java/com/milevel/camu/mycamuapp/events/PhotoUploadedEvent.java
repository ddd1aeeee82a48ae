package com.milevel.camu.mycamuapp.events;

/**
 * Posted when a photo upload returns its attachment id.
 */
public class PhotoUploadedEvent {
    private String PhotoImgID;

    public PhotoUploadedEvent(String photoImgID) {
        PhotoImgID = photoImgID;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }
}
