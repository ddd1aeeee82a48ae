package com.milevel.camu.mycamuapp.models;

/**
 * An additional location of a timetable period, with its batch.
 */
public class TimeTableAddLocation {
    private String AddLocNm;
    private String AddBtch;

    public String getAddLocNm() {
        return AddLocNm;
    }

    public String getAddBtch() {
        return AddBtch;
    }
}
