/*
 * Holds five strings for one student entry of a group: StudID, StuNm, PhotoImgID, code and DelAt,
 * each with a plain getter and setter. DelAt is stored as raw text; nothing here parses it or
 * treats null specially, so callers decide what a missing value means.
 */
package com.milevel.camu.mycamuapp.models;

public class GrupStuInfos {
    private String StudID, StuNm, PhotoImgID, code, DelAt;

    public String getDelAt() {
        return DelAt;
    }

    public void setDelAt(String delAt) {
        DelAt = delAt;
    }

    public String getStudID() {
        return StudID;
    }

    public void setStudID(String studID) {
        StudID = studID;
    }

    public String getStuNm() {
        return StuNm;
    }

    public void setStuNm(String stuNm) {
        StuNm = stuNm;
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
