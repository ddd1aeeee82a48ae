/*
 * Pairs two strings that are passed to its only constructor, so each new instance receives both
 * values at construction, possibly as null. The setters can replace either value later without
 * checks.
 */
package com.milevel.camu.mycamuapp.models;

public class TransportBottomSheetItems {
    private String nameBrdpnt,timeBrdpnt;

    public TransportBottomSheetItems(String nameBrdpnt, String timeBrdpnt)
    {
        this.nameBrdpnt = nameBrdpnt;
        this.timeBrdpnt = timeBrdpnt;
    }

    public String getNameBrdpnt() {
        return nameBrdpnt;
    }

    public void setNameBrdpnt(String nameBrdpnt) {
        this.nameBrdpnt = nameBrdpnt;
    }

    public String getTimeBrdpnt() {
        return timeBrdpnt;
    }

    public void setTimeBrdpnt(String timeBrdpnt) {
        this.timeBrdpnt = timeBrdpnt;
    }
}
