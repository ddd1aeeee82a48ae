/*
 * Holds a venue and two time strings, FrTime and ToTime, with plain accessors. It is Serializable
 * and keeps the times as unparsed text, so ordering or duration checks fall to callers.
 */
package com.milevel.camu.mycamuapp.models;

public class Hours implements java.io.Serializable {
    private String venue;
    private String FrTime;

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

    private String ToTime;

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }


}
