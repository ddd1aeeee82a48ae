/*
 * Holds one vehicle position report, filled either by Gson from a JSON reply or field by field by
 * OmniTrackService. Raw fields stay as strings beside a parsed LatLng, and MapsActivity draws a
 * marker only when that LatLng is set.
 */
package com.milevel.camu.mycamuapp.bustracking;

import com.google.android.gms.maps.model.LatLng;

public class BusPoint {

    /**
     * These package-private fields are read and written by Gson under their own names, so renaming
     * one changes which JSON key fills it.
     */
    String vID;
    String vAlias;
    String vREGNM;
    String vLocation;
    /**
     * Latitude and longitude stay as raw text here; the numeric position used for drawing is the
     * separate Location field.
     */
    String vLat;
    String vLong;
    String vSpeed;
    String vgeoLoc;
    String vgeoInd;
    String vgeoDtTm;
    /**
     * Null until a reader parses the coordinates; a null here sends MapsActivity to its error
     * message instead of the map.
     */
    LatLng Location;
    /**
     * Text for the user when a fetch gave no position; MapsActivity shows it only when it is
     * non-empty.
     */
    private String Error;
    private Exception exception;

    public String getvID() {
        return vID;
    }

    public void setvID(String vID) {
        this.vID = vID;
    }

    public String getvAlias() {
        return vAlias;
    }

    public void setvAlias(String vAlias) {
        this.vAlias = vAlias;
    }

    public String getvREGNM() {
        return vREGNM;
    }

    public void setvREGNM(String vREGNM) {
        this.vREGNM = vREGNM;
    }

    public String getvLocation() {
        return vLocation;
    }

    public void setvLocation(String vLocation) {
        this.vLocation = vLocation;
    }

    public String getvLat() {
        return vLat;
    }

    public void setvLat(String vLat) {
        this.vLat = vLat;
    }

    public String getvLong() {
        return vLong;
    }

    public void setvLong(String vLong) {
        this.vLong = vLong;
    }

    public String getvSpeed() {
        return vSpeed;
    }

    public void setvSpeed(String vSpeed) {
        this.vSpeed = vSpeed;
    }

    public String getVgeoLoc() {
        return vgeoLoc;
    }

    public void setVgeoLoc(String vgeoLoc) {
        this.vgeoLoc = vgeoLoc;
    }

    public String getVgeoInd() {
        return vgeoInd;
    }

    public void setVgeoInd(String vgeoInd) {
        this.vgeoInd = vgeoInd;
    }

    public String getVgeoDtTm() {
        return vgeoDtTm;
    }

    public void setVgeoDtTm(String vgeoDtTm) {
        this.vgeoDtTm = vgeoDtTm;
    }

    public LatLng getLocation() {
        return Location;
    }

    public void setLocation(LatLng location) {
        Location = location;
    }

    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

}
