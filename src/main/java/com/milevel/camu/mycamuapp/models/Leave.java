/*
 * Holds seven String values and a primitive CancelBool, each with a plain getter and setter. start
 * and end are never parsed or compared here.
 */
package com.milevel.camu.mycamuapp.models;

public class Leave {
    /**
     * Package-private, so same-package code can read or write these without the accessors; all
     * start null.
     */
    String start,end,Stus,LvTy,Mer,_id,Rson;
    /**
     * Primitive boolean, so it reads false until setCancelBool(true), unlike the Strings, which
     * start null.
     */
    boolean CancelBool;

    public String getRson() {
        return Rson;
    }

    public void setRson(String rson) {
        Rson = rson;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getLvTy() {
        return LvTy;
    }

    public void setLvTy(String lvTy) {
        LvTy = lvTy;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }



    public String getMer() {
        return Mer;
    }

    public void setMer(String mer) {
        Mer = mer;
    }

    public String getStus() {
        return Stus;
    }

    public void setStus(String stus) {
        Stus = stus;
    }

    public boolean isCancelBool() {
        return CancelBool;
    }

    public void setCancelBool(boolean cancelBool) {
        CancelBool = cancelBool;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

}
