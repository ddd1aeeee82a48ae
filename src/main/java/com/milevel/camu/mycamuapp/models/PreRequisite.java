/*
 * Carries one prerequisite record as String properties read and written through paired getters and
 * setters, with no validation, defaults or derived values, so every field is null until it is set.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

/**
 * Implements Serializable without an explicit serialVersionUID, so Java derives one from the class
 * shape, and adding or removing members changes it.
 */
public class PreRequisite implements Serializable{

    private String _id;
    private String SubjId;
    private String Grd;

    public String getGrdPt() {
        return GrdPt;
    }

    public void setGrdPt(String value) {
        this.GrdPt = value;
    }

    private String GrdPt;
    private String SubjNm;
    private String Mndary;
    private String GrpNm;

    public String get_id() { return _id; }
    public void set_id(String value) { this._id = value; }

    public String getSubjId() { return SubjId; }
    public void setSubjId(String value) { this.SubjId = value; }

    public String getGrd() { return Grd; }
    public void setGrd(String value) { this.Grd = value; }

    public String getSubjNm() { return SubjNm; }
    public void setSubjNm(String value) { this.SubjNm = value; }

    public String getMndary() { return Mndary; }
    public void setMndary(String value) { this.Mndary = value; }

    public String getGrpNm() { return GrpNm; }
    public void setGrpNm(String value) { this.GrpNm = value; }
}
