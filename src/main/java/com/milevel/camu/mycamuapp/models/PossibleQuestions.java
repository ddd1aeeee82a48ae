/*
 * Holds package-visible posQn and _id strings, each with a plain getter and setter.
 */
package com.milevel.camu.mycamuapp.models;

public class PossibleQuestions {
    String posQn,_id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getPosQn() {
        return posQn;
    }

    public void setPosQn(String posQn) {
        this.posQn = posQn;
    }
}
