/*
 * Holds four strings for one group admin entry: PhotoImgID, StffNm, StfID and code. Each has a
 * plain getter and setter with no checks, and all are null until set. Instances fill the AdmnID
 * list of GrupInfoData.
 */
package com.milevel.camu.mycamuapp.models;

public class GrupAdminInfo {
    private String PhotoImgID, StffNm, StfID, code;

    public String getStfID() {
        return StfID;
    }

    public void setStfID(String stfID) {
        StfID = stfID;
    }

    public String getStffNm() {
        return StffNm;
    }

    public void setStffNm(String stffNm) {
        StffNm = stffNm;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public void setPhotoImgID(String photoImgID) {
        PhotoImgID = photoImgID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
