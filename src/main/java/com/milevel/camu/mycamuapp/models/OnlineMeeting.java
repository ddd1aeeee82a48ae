/*
 * Exposes five private strings through getters only. With no setters and no constructor arguments,
 * they stay null unless filled by reflection.
 */
package com.milevel.camu.mycamuapp.models;

public class OnlineMeeting {
    private String join_url;
    private String id;
    private String vendor;
    private String password;
    private String meetingId;

    public String getJoin_url() {
        return join_url;
    }


    public String getId() {
        return id;
    }

    public String getVendor() {
        return vendor;
    }


    public String getPassword() {
        return password;
    }


    public String getMeetingId() {
        return meetingId;
    }

}
