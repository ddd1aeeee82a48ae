/*
 * A chat group as listed to a user: ids, scope fields, last-message preview, unread count and a
 * left flag. The only constructor sets four identifying fields; every other String field starts
 * null, unRead starts at 0 and left starts at false.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

public class ChatGroupName implements Serializable {
    /**
     * Scope fields such as AcYr, SecID, SemID, DeptID, CrId and PrId are not set by the
     * constructor and read null until their setters run.
     */
    private String _id,InId,GrpNm, AcYr, SecID, SemID, DeptID, CrId, PrId;
    /**
     * The last-message fields are plain strings, and the timestamp lMsgTm is never parsed here.
     */
    private String lMsgTm,lMsg,lMsgFr,GpImId,SubjID,DelAt;
    /**
     * unRead is a plain int with no bounds check, so a negative value can be stored.
     */
    private int unRead;
    /**
     * left is initialised to false explicitly, though false is already the default.
     */
    private boolean left =false;

    /**
     * Takes the id, InId, group name and group image id, in that order. Swapping two string
     * arguments compiles without error.
     */
    public ChatGroupName(String id, String inId, String grpNm, String gpImId) {
        _id = id;
        InId = inId;
        GrpNm = grpNm;
        GpImId = gpImId;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public String getSubjID() {
        return SubjID;
    }

    public void setSubjID(String subjID) {
        SubjID = subjID;
    }

    public String getDelAt() {
        return DelAt;
    }

    public void setDelAt(String delAt) {
        DelAt = delAt;
    }

    /**
     * Accessor names mirror the field spelling, for example get_id and getlMsgTm.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getAcYr() {
        return AcYr;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public String getSecID() {
        return SecID;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public String getSemID() {
        return SemID;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public String getDeptID() {
        return DeptID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public String getCrId() {
        return CrId;
    }

    public void setCrId(String crId) {
        CrId = crId;
    }

    public String getPrId() {
        return PrId;
    }

    public void setPrId(String prId) {
        PrId = prId;
    }

    public String getInId() {
        return InId;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public String getGrpNm() {
        return GrpNm;
    }

    public void setGrpNm(String grpNm) {
        GrpNm = grpNm;
    }

    public String getlMsgTm() {
        return lMsgTm;
    }

    public void setlMsgTm(String lMsgTm) {
        this.lMsgTm = lMsgTm;
    }

    public String getlMsg() {
        return lMsg;
    }

    public void setlMsg(String lMsg) {
        this.lMsg = lMsg;
    }

    public String getlMsgFr() {
        return lMsgFr;
    }

    public void setlMsgFr(String lMsgFr) {
        this.lMsgFr = lMsgFr;
    }

    public String getGpImId() {
        return GpImId;
    }

    public void setGpImId(String gpImId) {
        GpImId = gpImId;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }
}
