/*
 * One clashing schedule slot: subject, section, start and end time, and day, all as strings.
 * Ordering or overlap checks need the caller to parse FrTime and ToTime.
 */
package com.milevel.camu.mycamuapp.models;

public class Conflict {
    private String SubjNm,SecNm, FrTime, ToTime, Day;

    public String getSubjNm() {
        return SubjNm;
    }

    public void setSubjNm(String subjNm) {
        SubjNm = subjNm;
    }

    public String getSecNm() {
        return SecNm;
    }

    public void setSecNm(String secNm) {
        SecNm = secNm;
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

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }
}
