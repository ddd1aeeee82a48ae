package com.milevel.camu.mycamuapp.models;

/**
 * Attachment of a group chat message: its url (file key), type ("AUDIO" for voice messages) and
 * duration.
 */
public class Attach {
    private String AttUrl;
    private String AttTyp;
    private String AttDur;

    public String getAttUrl() {
        return AttUrl;
    }

    public void setAttUrl(String attUrl) {
        AttUrl = attUrl;
    }

    public String getAttTyp() {
        return AttTyp;
    }

    public void setAttTyp(String attTyp) {
        AttTyp = attTyp;
    }

    public String getAttDur() {
        return AttDur;
    }

    public void setAttDur(String attDur) {
        AttDur = attDur;
    }
}
