/*
 * Holds one gallery attachment's AttchName, AttchID and _id strings with plain getters and
 * setters; it is Serializable, so it can be written out inside a serialized GalleryModel's image
 * list.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

public class GalleryImageModel implements Serializable {

    String AttchName;
    String AttchID;
    String _id;

    public String getAttchName() {
        return AttchName;
    }

    public void setAttchName(String AttchName) {
        this.AttchName = AttchName;
    }

    public String getAttchID() {
        return AttchID;
    }

    public void setAttchID(String AttchID) {
        this.AttchID = AttchID;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }


}
