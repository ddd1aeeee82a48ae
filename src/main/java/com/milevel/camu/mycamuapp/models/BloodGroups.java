package com.milevel.camu.mycamuapp.models;

/**
 * One blood group: the code stored in the profile and the text shown.
 */
public class BloodGroups {
    private String code;
    private String text;

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
