package com.milevel.camu.mycamuapp.models;

/**
 * Body of the app version check: v is the app version.
 */
public class CheckAppUpdateRequest {
    private String v;

    public void setV(String v) {
        this.v = v;
    }
}
