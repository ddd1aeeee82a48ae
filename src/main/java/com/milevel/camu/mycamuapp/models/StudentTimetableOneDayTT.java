/*
 * Holds one timetable slot for a day: subject, times, location, period, staff and several ids, all
 * as strings with the times left unparsed.
 */
package com.milevel.camu.mycamuapp.models;

public class StudentTimetableOneDayTT {
    /**
     * All fields are private and only some have setters; CmTtID, SubCd, SubNa, FrTime, ToTime,
     * LocCd, LocNm, PerNm and StaffNm expose getters alone, so ordinary Java calls cannot assign
     * them and they stay null unless written by field-level reflection.
     */
    private String CmTtID;
    private String InId;
    private String SecID;
    private String SubCd;
    private String SubNa;
    private String FrTime;
    private String ToTime;
    private String LocCd;
    private String LocNm;
    private String PerNm;
    private String StaffNm;
    private String PrID;
    private String SubID;
    private String CrID;
    private String DeptID;
    private String SemID;

    public String getCmTtID() {
        return CmTtID;
    }

    /**
     * FrTime and ToTime are returned as stored text, so ordering or overlap checks between slots
     * need the caller to parse them.
     */
    public String getFrTime() {
        return FrTime;
    }

    public String getToTime() {
        return ToTime;
    }

    public String getSubNa() {
        return SubNa;
    }

    public String getSubCd() {
        return SubCd;
    }

    public String getSubID() {
        return SubID;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    public String getInId() {
        return InId;
    }

    public void setInId(String inId) {
        InId = inId;
    }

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

    public String getPerNm() {
        return PerNm;
    }

    public String getStaffNm() {
        return StaffNm;
    }

    public String getLocNm() {
        return LocNm;
    }

    public String getLocCd() {
        return LocCd;
    }

    public String getSecID() {
        return SecID;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }
}
