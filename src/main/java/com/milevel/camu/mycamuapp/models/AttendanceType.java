/*
 * Describes one attendance type: a code, a name, a subject id and a list of strings. Instances
 * appear as elements of Attendance's type list.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.List;

public class AttendanceType implements Serializable {
    /**
     * This list stays null until set, and a caller must handle that before iterating.
     */
    List<String> AttenTy;
    String Code,Name,SubID;

    public List<String> getAttenTy() {
        return AttenTy;
    }

    public void setAttenTy(List<String> attenTy) {
        AttenTy = attenTy;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSubID() {
        return SubID;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }
}
