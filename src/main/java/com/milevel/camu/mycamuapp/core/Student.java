package com.milevel.camu.mycamuapp.core;

/**
 * A student of the signed-in user (an element of logindetails.student).
 */
public class Student {
    private String StuID;
    private String FNa;
    private String LNa;
    private String PhotoImgID;

    public String getStuID() {
        return StuID;
    }

    public String getFNa() {
        return FNa;
    }

    public String getLNa() {
        return LNa;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }
}
