/*
 * Bundles the identifiers for a profile lookup into one serializable object; each field is a
 * String that stays null until its setter runs, and nothing here checks which of the identifier
 * fields are filled.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

public class ProfileInfoRequest implements  Serializable {

    private String InId;
    private String StudID;
    private String StaffID;
    private String GrpId;
    private String type;

    public String getInId() { return InId; }
    public void setInId(String value) { this.InId = value; }

    public String getStudID() { return StudID; }
    public void setStudID(String value) { this.StudID = value; }

    public String getStaffID() { return StaffID; }
    public void setStaffID(String value) { this.StaffID = value; }

    public String getGrpId() { return GrpId; }
    public void setGrpId(String value) { this.GrpId = value; }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
