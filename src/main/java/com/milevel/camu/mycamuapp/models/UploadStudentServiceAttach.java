/*
 * Holds four strings behind getter and setter pairs whose names (getAttchNm, getAttchId,
 * getAttachUrl) differ from the fields atchNm, atchId and atchUrl.
 */
package com.milevel.camu.mycamuapp.models;

public class UploadStudentServiceAttach {
    /**
     * These fields are package-private, so other classes in this package can read or write them
     * directly, bypassing the accessors.
     */
    String date,atchNm,atchId,atchUrl;

    public String getAttchNm() {
        return atchNm;
    }

    public void setAttchNm(String attchNm) {
        this.atchNm = attchNm;
    }

    public String getAttchId() {
        return atchId;
    }

    public void setAttchId(String attachId) {
        this.atchId = attachId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAttachUrl() {
        return atchUrl;
    }

    public void setAttachUrl(String arrtachUrl) {
        this.atchUrl = arrtachUrl;
    }
}
