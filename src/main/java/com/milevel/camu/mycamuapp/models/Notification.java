/*
 * Holds notification strings and a Data list, and derives a file extension from AttachNm in
 * getAttchType. It implements Serializable, so its fields are written when it goes through Java
 * object streams.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.List;

public class Notification implements Serializable {
    String Title, CmAnID, Descri, expires, AttachID, AttachNm, Type, FromDt, ToDt, AttachType,isView;
    List<String> Data;

    public String getIsView() {
        return isView;
    }

    public void setIsView(String isView) {
        this.isView = isView;
    }

    /**
     * The only constructor, so every instance starts with these two set and all else null. Note
     * that the name comes first and the ID second.
     */
    public Notification(String attachNm, String attachId) {
        AttachID = attachId;
        AttachNm = attachNm;
    }

    public String getCmAnID() {
        return CmAnID;
    }

    public void setCmAnID(String cmAnID) {
        CmAnID = cmAnID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescri() {
        return Descri;
    }

    public void setDescri(String descri) {
        Descri = descri;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getAttachID() {
        return AttachID;
    }

    public void setAttachID(String attachID) {
        AttachID = attachID;
    }

    public String getAttachNm() {
        return AttachNm;
    }

    public void setAttachNm(String attachNm) {
        AttachNm = attachNm;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getFromDt() {
        return FromDt;
    }

    public void setFromDt(String fromDt) {
        FromDt = fromDt;
    }

    public String getToDt() {
        return ToDt;
    }

    public void setToDt(String toDt) {
        ToDt = toDt;
    }

    public List<String> getData() {
        return Data;
    }

    public void setData(List<String> data) {
        Data = data;
    }

    /**
     * Reads AttachNm, not the AttachType field. The regex matches a dot only when non-dot
     * characters follow it to the end. "a.b.pdf" splits into "a.b" and "pdf" and returns "pdf".
     * "notes", "file." and a null name return "(*)". ".cfg" splits into "" and "cfg" and returns
     * "cfg".
     */
    public String getAttchType() {
        if (AttachNm != null) {
            String[] splitString = AttachNm.split("\\.(?=[^\\.]+$)");
            if (splitString.length > 1)
                return splitString[1];
        }
        return "(*)";
    }
}
