/*
 * Mutable record of five String fields, each read and written by a getter and setter pair with no
 * checks; all start null. Field names start in upper or lower case while the accessors use
 * getName, get_id and so on, so name-based field lookups see different names than the accessors.
 */
package com.milevel.camu.mycamuapp.models;

public class TransportRoutes {

    private String _id,Name, Vendor,BrdPntId,BrdnPntName;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getVendor() {
        return Vendor;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getBrdPntId() {
        return BrdPntId;
    }

    public void setBrdPntId(String brdPntId) {
        BrdPntId = brdPntId;
    }

    public String getBrdnPntName() {
        return BrdnPntName;
    }

    public void setBrdnPntName(String brdnPntName) {
        BrdnPntName = brdnPntName;
    }
}
