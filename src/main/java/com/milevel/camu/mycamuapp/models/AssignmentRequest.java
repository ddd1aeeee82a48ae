/*
 * Holds the academic scope, paging and optional filters of an assignment list request, which a
 * caller fills through setters before Gson serializes it. Each setter stores its argument
 * unchanged, and the class has no getters.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.ArrayList;

/**
 * Body of the assignment list request. Gson writes the field names as the JSON keys; null fields
 * (the filters when unset) are left out.
 */
public class AssignmentRequest {
    private String AcYr, AcyrFrDt, AcyrToDt, InId, PrID, CrID, DeptID, SemID, SecID, StuID;
    /**
     * A primitive boolean is never null, so isFE is always written, as false if setIsFE is never
     * called.
     */
    private boolean isFE;
    /**
     * getVerified and getRange are plain fields whose names become the JSON keys as written.
     */
    private String getVerified;
    private String getRange;
    /**
     * pageNo and docsPerPage are ints and always sent; if their setters are skipped, the body
     * carries "pageNo":0 and "docsPerPage":0.
     */
    private int pageNo;
    private int docsPerPage;
    private String LginId;
    private String filterStDate;
    private String filterEndDate;
    /**
     * An empty list is written as [], unlike a null list.
     */
    private ArrayList<String> filterSubj;

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setAcyrFrDt(String acyrFrDt) {
        AcyrFrDt = acyrFrDt;
    }

    public void setAcyrToDt(String acyrToDt) {
        AcyrToDt = acyrToDt;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public void setStuID(String stuID) {
        StuID = stuID;
    }

    public void setIsFE(boolean isFE) {
        this.isFE = isFE;
    }

    public void setGetVerified(String getVerified) {
        this.getVerified = getVerified;
    }

    public void setGetRange(String getRange) {
        this.getRange = getRange;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setDocsPerPage(int docsPerPage) {
        this.docsPerPage = docsPerPage;
    }

    public void setLginId(String lginId) {
        LginId = lginId;
    }

    public void setFilterStDate(String filterStDate) {
        this.filterStDate = filterStDate;
    }

    public void setFilterEndDate(String filterEndDate) {
        this.filterEndDate = filterEndDate;
    }

    public void setFilterSubj(ArrayList<String> filterSubj) {
        this.filterSubj = filterSubj;
    }
}
