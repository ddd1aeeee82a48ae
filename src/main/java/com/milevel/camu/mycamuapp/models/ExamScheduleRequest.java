/*
 * Holds the identifier and date strings of an exam schedule request, set one at a time through
 * setters; LginId is the only field that can also be read back through a getter.
 */
package com.milevel.camu.mycamuapp.models;

public class ExamScheduleRequest {
    /**
     * Each of these stays null until its setter is called, and nothing here checks format or
     * emptiness.
     */
    String AcYr , CrID , SemID , SecID , StuID , AcyrFrDt , AcyrToDt , DeptID , InId , PrID , getRange;
    private String LginId;

    public String getLginId() {
        return LginId;
    }

    public void setLginId(String lginId) {
        LginId = lginId;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setAcyrFrDt(String acyrFrDt) {
        AcyrFrDt = acyrFrDt;
    }

    public void setAcyrToDt(String acyrToDt) {
        AcyrToDt = acyrToDt;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public void setStuID(String stuID) {
        StuID = stuID;
    }

    public void setGetRange(String getRange) {
        this.getRange = getRange;
    }


    public void setIsFE(boolean isFE) {
        this.isFE = isFE;
    }

    boolean isFE = false;
    /**
     * Neither flag has a setter, so both stay true unless code in the same package assigns them
     * directly.
     */
    boolean isForMobile=true, isGetRepCrd = true;
}
