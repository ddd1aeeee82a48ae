/*
 * Mutable record of String fields plus one boolean flag, each read and written by a getter and
 * setter pair that assigns directly without validation or conversion. Unlike Subjects it does not
 * implement Serializable, so writing it to a Java object stream throws NotSerializableException.
 */
package com.milevel.camu.mycamuapp.models;

public class TeachingContent {

    /**
     * All start null. id is its own field, separate from ChapID, SubChapID and subjId, and no
     * method keeps any of these consistent with another.
     */
    private String SubjCode,ChapNm,TargDt,CompDt,StudID,SemID,subjNm,status,subjId,ChapID,SubChapID,id,SubChapNm,date,PrID,CrID,SecID,InId,DeptID;
    /**
     * The explicit false matches the default for a boolean field; setFE replaces it with whatever
     * is passed.
     */
    private boolean isFE = false;

    public String getCrID() {
        return CrID;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public String getPrID() {
        return PrID;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public String getSubjCode() {
        return SubjCode;
    }

    public void setSubjCode(String subjCode) {
        SubjCode = subjCode;
    }

    /**
     * date, TargDt and CompDt are independent strings; no method derives one from another or
     * checks their format.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
    public String getTargDt() {
        return TargDt;
    }

    public void setTargDt(String targDt) {
        TargDt = targDt;
    }

    public String getCompDt() {
        return CompDt;
    }

    public void setCompDt(String compDt) {
        CompDt = compDt;
    }

    public String getStudID() {
        return StudID;
    }

    public void setStudID(String studID) {
        StudID = studID;
    }

    /**
     * The getter is isFE() and the setter setFE(), so the JavaBeans property name seen through the
     * accessors is FE, not isFE.
     */
    public boolean isFE() {
        return isFE;
    }

    public void setFE(boolean FE) {
        isFE = FE;
    }

    public String getInId() {
        return InId;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public String getDeptID() {
        return DeptID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public String getSemID() {
        return SemID;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public String getSubjId() {
        return subjId;
    }

    public void setSubjId(String subjId) {
        this.subjId = subjId;
    }

    public String getSubjNm() {
        return subjNm;
    }

    public void setSubjNm(String subjNm) {
        this.subjNm = subjNm;
    }

    public String getChapNm() {
        return ChapNm;
    }

    public void setChapNm(String chapNm) {
        ChapNm = chapNm;
    }

    public String getSubChapNm() {
        return SubChapNm;
    }

    public void setSubChapNm(String subChapNm) {
        SubChapNm = subChapNm;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSecID() {
        return SecID;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChapID() {
        return ChapID;
    }

    public void setChapID(String chapID) {
        ChapID = chapID;
    }

    public String getSubChapID() {
        return SubChapID;
    }

    public void setSubChapID(String subChapID) {
        SubChapID = subChapID;
    }
}
