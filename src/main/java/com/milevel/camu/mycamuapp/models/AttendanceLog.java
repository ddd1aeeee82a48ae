/*
 * One attendance record for a subject, held entirely as strings plus one present flag. Field
 * declarations are interleaved with the accessors, but each field has exactly one getter and one
 * setter.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

public class AttendanceLog implements Serializable {
    /**
     * Dates and times are kept as raw strings; nothing here parses or checks their format.
     */
    String ForDate,SubNm;

    public String getFrTime() {
        return FrTime;
    }

    public void setFrTime(String frTime) {
        FrTime = frTime;
    }

    /**
     * These are declared after the accessors that use them, which Java allows for fields.
     */
    String FrTime,SubID;

    public String getSubNm() {
        return SubNm;
    }

    public void setSubNm(String subNm) {
        SubNm = subNm;
    }

    public String getForDate() {
        return ForDate;
    }

    public void setForDate(String forDate) {
        ForDate = forDate;
    }

    public boolean getPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    /**
     * The primitive present defaults to false, so an unset record reads as absent, not unknown.
     */
    boolean present;

    public String getSubID() {
        return SubID;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    /**
     * AttDate is separate from ForDate, and the class does not link the two.
     */
    String AttDate;

    public String getAttDate() {
        return AttDate;
    }

    public void setAttDate(String attDate) {
        AttDate = attDate;
    }

    public String getAttType() {
        return AttType;
    }

    public void setAttType(String attType) {
        AttType = attType;
    }

    /**
     * AttType and SubCd have no default and read null until set.
     */
    String AttType,SubCd;

    public String getSubCd() {
        return SubCd;
    }

    public void setSubCd(String subCd) {
        SubCd = subCd;
    }
}
