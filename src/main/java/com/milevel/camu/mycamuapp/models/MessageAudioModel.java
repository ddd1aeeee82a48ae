/*
 * Holds four package-visible strings (AttchName, AttchID, Duration, _id) with a getter and setter
 * each. Duration is text, so no parsing or unit check happens here.
 */
package com.milevel.camu.mycamuapp.models;

public class MessageAudioModel {
    String AttchName, AttchID,  Duration, _id;

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getAttchName() {
        return AttchName;
    }

    public void setAttchName(String attchName) {
        AttchName = attchName;
    }

    public String getAttchID() {
        return AttchID;
    }

    public void setAttchID(String attchID) {
        AttchID = attchID;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
