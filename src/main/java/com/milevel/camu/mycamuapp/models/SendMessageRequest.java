/*
 * Gathers String fields for a message request in getter and setter pairs with no checks; every
 * field starts null, and the class is not Serializable.
 */
package com.milevel.camu.mycamuapp.models;

public class SendMessageRequest {

    /**
     * None of the fields in this class has an access modifier, so classes in this package can read
     * and write them directly, bypassing the accessors.
     */
    String AttID;
    String AttNm;

    String GrpID;
    String MsgID;

    public String getMsgID() { return MsgID; }
    public void setMsgID(String value) { this.MsgID = value; }

    /**
     * AttUrl is declared below these accessors; a Java field is in scope for the whole class, so
     * the order has no effect.
     */
    public String getAttUrl() { return AttUrl; }
    public void setAttUrl(String value) { this.AttUrl = value; }

    String AttUrl;
    String AttTyp;
    String AttDur;

    public String getAttTyp() { return AttTyp; }
    public void setAttTyp(String value) { this.AttTyp = value; }

    public String getAttDur() { return AttDur; }
    public void setAttDur(String value) { this.AttDur = value; }

    public String getGrpID() { return GrpID; }
    public void setGrpID(String value) { this.GrpID = value; }

    String Msg;
    public String getMsg() { return Msg; }
    public void setMsg(String value) { this.Msg = value; }

    public String getAttID() { return AttID; }
    public void setAttID(String value) { this.AttID = value; }

    public String getAttNm() { return AttNm; }
    public void setAttNm(String value) { this.AttNm = value; }

    String InId;
    String MoAt;
    String CrAt;
    String MdBy;
    String CrBy;
    String SndTyp;

    public String getInId() { return InId; }
    public void setInId(String value) { this.InId = value; }

    public String getMoAt() { return MoAt; }
    public void setMoAt(String value) { this.MoAt = value; }

    public String getCrAt() { return CrAt; }
    public void setCrAt(String value) { this.CrAt = value; }

    public String getMdBy() { return MdBy; }
    public void setMdBy(String value) { this.MdBy = value; }

    public String getCrBy() { return CrBy; }
    public void setCrBy(String value) { this.CrBy = value; }

    public String getSndTyp() { return SndTyp; }
    public void setSndTyp(String value) { this.SndTyp = value; }
    
    /**
     * lgnID has a lower-case name with getLgnID and setLgnID, unlike the capitalized fields above.
     */
    String lgnID;

    public String getLgnID() {
        return lgnID;
    }

    public void setLgnID(String lgnID) {
        this.lgnID = lgnID;
    }
}
