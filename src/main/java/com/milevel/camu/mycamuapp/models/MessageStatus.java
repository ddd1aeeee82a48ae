/*
 * Pairs a ToId with a Read value and an _id, each a private String with a getter and setter. Read
 * is text, not a boolean, and starts null.
 */
package com.milevel.camu.mycamuapp.models;

public class MessageStatus {
    private String ToId;
    private String Read;
    private String _id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getRead() {
        return Read;
    }

    public void setRead(String read) {
        Read = read;
    }

    public String getToId() {
        return ToId;
    }

    public void setToId(String toId) {
        ToId = toId;
    }
}
