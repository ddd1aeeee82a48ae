/*
 * Mutable record of String fields, a list of extra locations, an online meeting object and two
 * flags, accessed through getters and setters that assign directly. attendanceId and
 * isQRCodeEnabled have getters but no setters, so within this class they keep their defaults of
 * null and false.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class TimeTablePeriodsData {
    private String LocID,StaffNm,Location,InId,DeptID,SemID,CrID,SubNa,pStart,SecID,SubID,FacID, PrID;
    /**
     * start and end are independent of pStart on the line above; nothing here parses them or keeps
     * them in order.
     */
    private String start,end,attendanceId;
    private List<TimeTableAddLocation> AddLoc;
    /**
     * Defaults to false. Its getter is isAttendanceSaved() and its setter setAttendanceSaved(), so
     * both accessors present the property without the field's is prefix.
     */
    private boolean isAttendanceSaved;
    /**
     * Null until setMeeting is called; getMeeting returns the stored object itself, so callers
     * must null-check it before use.
     */
    private OnlineMeeting meeting;
    private boolean isQRCodeEnabled;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * The lowercase p in getpStart and setpStart keeps the JavaBeans property name as pStart,
     * separate from the start property.
     */
    public String getpStart() {
        return pStart;
    }

    public void setpStart(String pStart) {
        this.pStart = pStart;
    }

    public String getFacID() {
        return FacID;
    }

    public void setFacID(String facID) {
        FacID = facID;
    }

    public String getStaffNm() {
        return StaffNm;
    }

    public void setStaffNm(String staffNm) {
        StaffNm = staffNm;
    }

    public String getSubID() {
        return SubID;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    public String getSubNa() {
        return SubNa;
    }

    public void setSubNa(String subNa) {
        SubNa = subNa;
    }

    /**
     * Returns the stored list, not a copy; it is null if setAddLoc was never called.
     */
    public List<TimeTableAddLocation> getAddLoc() {
        return AddLoc;
    }

    public void setAddLoc(List<TimeTableAddLocation> addLoc) {
        AddLoc = addLoc;
    }

    public String getLocID() {
        return LocID;
    }

    public void setLocID(String locID) {
        LocID = locID;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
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

    public String getPrID() {
        return PrID;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public String getSecID() {
        return SecID;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }
    public String getCrID() {
        return CrID;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public OnlineMeeting getMeeting() {
        return meeting;
    }

    public void setMeeting(OnlineMeeting meeting) {
        this.meeting = meeting;
    }

    public boolean isAttendanceSaved() {
        return isAttendanceSaved;
    }

    public void setAttendanceSaved(boolean attendanceSaved) {
        isAttendanceSaved = attendanceSaved;
    }

    /**
     * No setter for this field exists in this class, so an instance built only through its
     * constructor and setters returns null here.
     */
    public String getAttendanceId() {
        return attendanceId;
    }

    /**
     * Like attendanceId, this field is only readable through this class; it stays false unless it
     * is assigned by something other than these methods.
     */
    public boolean isQRCodeEnabled() {
        return isQRCodeEnabled;
    }
}
