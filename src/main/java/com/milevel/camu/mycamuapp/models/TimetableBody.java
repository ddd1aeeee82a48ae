/*
 * Mutable record of String fields, an int Day value, a list of extra locations and a nullable
 * Boolean flag, each accessed through a getter and setter pair that assigns directly. FrTime and
 * ToTime are kept as text, and nothing here parses or compares them.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class TimetableBody {

    /**
     * All start null. SubNa and SubCd here are set independently, and so are LocNm, LocCd and
     * FacilityNm; no method fills one from another.
     */
    private String SecID,SubNa, PerNm, SubCd, StaffNm, LocNm, LocCd,FrTime,ToTime,CmTtID,SubID,LocBtch,FacilityNm;
    /**
     * As a primitive int, an unset value reads as 0 and cannot be told apart from an explicit 0.
     * setDay applies no range check.
     */
    private int Day;
    private String CrID, SemID, DeptID, PrID, InId;
    private List<TimeTableAddLocation> AddLoc;

    public String getFacilityNm() {
        return FacilityNm;
    }

    public void setFacilityNm(String facilityNm) {
        FacilityNm = facilityNm;
    }

    public String getLocBtch() {
        return LocBtch;
    }

    public void setLocBtch(String locBtch) {
        LocBtch = locBtch;
    }

    /**
     * Returns the stored list itself; it is null until setAddLoc is called.
     */
    public List<TimeTableAddLocation> getAddLoc() {
        return AddLoc;
    }

    public void setAddLoc(List<TimeTableAddLocation> addLoc) {
        AddLoc = addLoc;
    }
    /**
     * As a boxed Boolean it has three states: null when never set, true, or false. Unboxing null
     * in a boolean context such as if (body.getFromMobile()) throws NullPointerException, so
     * Boolean.TRUE.equals(body.getFromMobile()) avoids that.
     */
    private Boolean isFromMobile;

    /**
     * Because the type is Boolean rather than boolean, the getter is named with get instead of is,
     * and both accessors drop the field's is prefix.
     */
    public Boolean getFromMobile() {
        return isFromMobile;
    }

    public void setFromMobile(Boolean fromMobile) {
        isFromMobile = fromMobile;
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

    public String getPrID() {
        return PrID;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public String getCrID() {
        return CrID;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public String getSemID() {
        return SemID;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public String getSubID() {
        return SubID;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    public int getDay() {
        return Day;
    }

    public void setDay(int day) {
        Day = day;
    }

    public String getCmTtID() {
        return CmTtID;
    }

    public void setCmTtID(String cmTtID) {
        CmTtID = cmTtID;
    }

    public String getFrTime() {
        return FrTime;
    }

    public void setFrTime(String frTime) {
        FrTime = frTime;
    }

    public String getToTime() {
        return ToTime;
    }

    public void setToTime(String toTime) {
        ToTime = toTime;
    }

    public String getSubNa() {
        return SubNa;
    }

    public void setSubNa(String subNa) {
        SubNa = subNa;
    }

    public String getSubCd() {
        return SubCd;
    }

    public void setSubCd(String subCd) {
        SubCd = subCd;
    }

    public String getPerNm() {
        return PerNm;
    }

    public void setPerNm(String perNm) {
        PerNm = perNm;
    }

    public String getStaffNm() {
        return StaffNm;
    }

    public void setStaffNm(String staffNm) {
        StaffNm = staffNm;
    }

    public String getLocNm() {
        return LocNm;
    }

    public void setLocNm(String locNm) {
        LocNm = locNm;
    }

    public String getLocCd() {
        return LocCd;
    }

    public void setLocCd(String locCd) {
        LocCd = locCd;
    }

    public String getSecID() {
        return SecID;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }
}
