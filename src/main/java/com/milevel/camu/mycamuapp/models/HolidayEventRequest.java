/*
 * Holds the filter strings of a holiday and event request, set one at a time through setters,
 * because the class has no getters. The fields start as null and isFE starts as false.
 */
package com.milevel.camu.mycamuapp.models;

public class HolidayEventRequest {
    /**
     * These are the same identifier fields as in ExamScheduleRequest, plus lang_code; none of them
     * is validated here.
     */
    String AcYr , CrID , SemID , SecID , StuID , AcyrFrDt , AcyrToDt , DeptID , InId , PrID , getRange , lang_code;

    public void setLang_code(String lang_code) {
        this.lang_code = lang_code;
    }
    boolean isFE = false;
    /**
     * Has no setter, so it stays true unless code in this package assigns it.
     */
    boolean isForMobile=true;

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
}
