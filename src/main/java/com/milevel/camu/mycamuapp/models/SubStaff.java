/*
 * Pairs a staff id with a staff name, each stored as a private string with a plain getter and
 * setter.
 */
package com.milevel.camu.mycamuapp.models;

public class SubStaff {
    private  String StaffId;

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
    }

    public String getStaffNm() {
        return StaffNm;
    }

    public void setStaffNm(String staffNm) {
        StaffNm = staffNm;
    }

    private  String StaffNm;
}
