/*
 * Holds four String fields behind getter and setter pairs that assign directly. It implements
 * Serializable, and all its fields are Strings, so Java serialization of an instance needs no
 * other class to be serializable.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

public class ViewStatus implements Serializable {
    private String Type,LginId,StuID,RefId;

    public String getRefId() {
        return RefId;
    }

    public void setRefId(String refId) {
        RefId = refId;
    }

    public String getStuID() {
        return StuID;
    }

    public void setStuID(String stuId) {
        StuID = stuId;
    }

    public String getLginId() {
        return LginId;
    }

    public void setLginId(String lginId) {
        LginId = lginId;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
