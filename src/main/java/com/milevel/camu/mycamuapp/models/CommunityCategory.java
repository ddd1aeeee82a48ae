/*
 * Category entry with an id and a label, both plain strings with getters and setters.
 */
package com.milevel.camu.mycamuapp.models;

public class CommunityCategory {
        String _id,Ctgry;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCtgry() {
        return Ctgry;
    }

    public void setCtgry(String ctgry) {
        Ctgry = ctgry;
    }
}
