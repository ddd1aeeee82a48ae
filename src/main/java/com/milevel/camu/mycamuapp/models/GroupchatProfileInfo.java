/*
 * Pairs several profile strings, including PhotoImgID and Dept, with a list of GroupChatsMsg
 * messages. Every field is private, with a plain getter and setter that store values unchanged and
 * do no checks.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class GroupchatProfileInfo  {
    /**
     * Null until setMsgs is called. getMsgs returns this same list, so callers that add to it
     * change this object's contents.
     */
    private List<GroupChatsMsg> msgs;
    private String Typ, FNa, LNa, FatNa, MotNa, PhotoImgID,Dept;

    public String getTyp() {
        return Typ;
    }

    public void setTyp(String typ) {
        Typ = typ;
    }

    public String getFNa() {
        return FNa;
    }

    public void setFNa(String FNa) {
        this.FNa = FNa;
    }

    public String getLNa() {
        return LNa;
    }

    public void setLNa(String LNa) {
        this.LNa = LNa;
    }

    public String getFatNa() {
        return FatNa;
    }

    public void setFatNa(String fatNa) {
        FatNa = fatNa;
    }

    public String getMotNa() {
        return MotNa;
    }

    public void setMotNa(String motNa) {
        MotNa = motNa;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public void setPhotoImgID(String photoImgID) {
        PhotoImgID = photoImgID;
    }

    public String getDept() {
        return Dept;
    }

    public void setDept(String dept) {
        Dept = dept;
    }

    public List<GroupChatsMsg> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<GroupChatsMsg> msgs) {
        this.msgs = msgs;
    }
}
