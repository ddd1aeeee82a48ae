package com.milevel.camu.mycamuapp.events;

/**
 * Posted when a staff member is chosen for an appointment: the staff id and name (both empty to
 * clear the choice).
 */
public class StaffSelectionEvent {
    private String StaffID;
    private String stffNm;

    public StaffSelectionEvent(String staffID, String stffNm) {
        StaffID = staffID;
        this.stffNm = stffNm;
    }

    public String getStaffID() {
        return StaffID;
    }

    public String getStffNm() {
        return stffNm;
    }
}
