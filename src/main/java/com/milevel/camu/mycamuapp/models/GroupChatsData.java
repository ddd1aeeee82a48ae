/*
 * Holds one group chat message: message text, sender and group identifiers, time strings and an
 * Attach value, each with a plain getter and setter. The fields are package-private, so classes in
 * this package can also bypass the accessors. No value is converted or checked, and times and
 * dates stay strings.
 */
package com.milevel.camu.mycamuapp.models;

public class GroupChatsData {
    /**
     * The lower-case date field is separate from CrAt and SntTm; no code here derives one from
     * another.
     */
    String date;
    String _id;
    String Msg;
    String CrBy;
    String SndTyp;
    String CrAt;
    String SntBy;
    String SntImId;
    String SntTm;
    String SndID;
    String GrpID;

    /**
     * getAttch returns this reference itself, so changes made through it are seen by everyone
     * holding this message; it is null when none was set.
     */
    Attach Attch;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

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

    public String getGrpID() {
        return GrpID;
    }

    public void setGrpID(String grpID) {
        GrpID = grpID;
    }

    public Attach getAttch() {
        return Attch;
    }

    public void setAttch(Attach attch) {
        Attch = attch;
    }
}
