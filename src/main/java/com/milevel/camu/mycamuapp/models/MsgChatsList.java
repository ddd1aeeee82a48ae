/*
 * Despite the List in its name, holds a single entry: nine package-visible String fields, each
 * with a plain getter and setter and no validation. CrAt and SntTm are stored as text, so any
 * ordering or time formatting falls to whoever reads them.
 */
package com.milevel.camu.mycamuapp.models;

public class MsgChatsList {
    /**
     * All nine start null, and package-private access lets same-package code set them without the
     * setters.
     */
    String Msg, CrBy, SndTyp, CrAt, SntBy, SntImId, SntTm,_id, SndID;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getCrBy() {
        return CrBy;
    }

    public void setCrBy(String crBy) {
        CrBy = crBy;
    }

    public String getSndTyp() {
        return SndTyp;
    }

    public void setSndTyp(String sndTyp) {
        SndTyp = sndTyp;
    }

    public String getCrAt() {
        return CrAt;
    }

    public void setCrAt(String crAt) {
        CrAt = crAt;
    }

    public String getSntBy() {
        return SntBy;
    }

    public void setSntBy(String sntBy) {
        SntBy = sntBy;
    }

    public String getSntImId() {
        return SntImId;
    }

    public void setSntImId(String sntImId) {
        SntImId = sntImId;
    }

    public String getSntTm() {
        return SntTm;
    }

    public void setSntTm(String sntTm) {
        SntTm = sntTm;
    }

    public String getSndID() {
        return SndID;
    }

    public void setSndID(String sndID) {
        SndID = sndID;
    }
}
