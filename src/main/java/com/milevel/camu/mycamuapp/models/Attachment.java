package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

/**
 * An attachment of an assignment or a sub-chapter. AttchID/AttchName/AttchType describe the
 * stored file; AttachID/AttachNm are the alternative id and name some sources carry. T "c" means
 * the file is fetched from Url; StFl is "A" (active) or "D" (deleted). Held by Serializable
 * models, so it is Serializable.
 */
public class Attachment implements Serializable {
    private String AttchID;
    private String AttchName;
    private String AttchType;
    private String AttachID;
    private String AttachNm;
    private String T;
    private String Url;
    private String StFl;

    public Attachment() {
    }

    public Attachment(String attchName, String attchID) {
        AttchName = attchName;
        AttchID = attchID;
    }

    public String getAttchID() {
        return AttchID;
    }

    public String getAttchName() {
        return AttchName;
    }

    public String getAttchType() {
        return AttchType;
    }

    public String getAttachID() {
        return AttachID;
    }

    public String getAttachNm() {
        return AttachNm;
    }

    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getStFl() {
        return StFl;
    }

    public void setStFl(String stFl) {
        StFl = stFl;
    }
}
