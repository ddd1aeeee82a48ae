/*
 * Holds one semester configuration record as String properties with paired getters and setters.
 * Every value, including those whose names end in Dt or DT, is kept as a raw String. Nothing here
 * parses these values or compares one with another, so callers must do any such work and must
 * handle null. Every field starts null until it is set. The class is Serializable, so its
 * serialized form depends on these fields.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

public class SemConfig implements Serializable{

    private String _id;
    private String InId;
    private String SemNm;
    private String SemID;
    private String AcYr;
    /**
     * AcyrNm and Exclde are declared together, but each has its own getter and setter.
     */
    private String AcyrNm,Exclde;

    private String StDt;
    private String EnDt;
    private String CtDt;
    private String EnrlStDt;
    private String EnrlLDt;
    private String EnrlCDt;
    /**
     * EnrlCDtWORef and frEnrCDtWORef are separate fields from EnrlCDt and frEnrlCDt; setting one
     * never updates another.
     */
    private String EnrlCDtWORef;
    /**
     * The fields from prStDT down use lower-case names while their accessors capitalize the first
     * letter, as in getPrStDT and setPrStDT; getPrStDT keeps the upper-case DT of the field name.
     */
    private String prStDT;
    private String prEnDt;
    private String frEnrStDt;
    private String frEnrLsDt;
    private String frEnrlCDt;
    private String frEnrCDtWORef;
    /**
     * CrsPlan is a single String, not a list or object, like the other fields here.
     */
    private String CrsPlan;

    public String get_id() { return _id; }
    public void set_id(String value) { this._id = value; }

    public String getInId() { return InId; }
    public void setInId(String value) { this.InId = value; }

    public String getSemNm() { return SemNm; }
    public void setSemNm(String value) { this.SemNm = value; }

    public String getSemID() { return SemID; }
    public void setSemID(String value) { this.SemID = value; }

    public String getAcYr() { return AcYr; }
    public void setAcYr(String value) { this.AcYr = value; }

    public String getAcyrNm() { return AcyrNm; }
    public void setAcyrNm(String value) { this.AcyrNm = value; }

    public String getExclde() { return Exclde; }
    public void setExclde(String value) { this.Exclde = value; }

    public String getStDt() { return StDt; }
    public void setStDt(String value) { this.StDt = value; }

    public String getEnDt() { return EnDt; }
    public void setEnDt(String value) { this.EnDt = value; }

    public String getCtDt() { return CtDt; }
    public void setCtDt(String value) { this.CtDt = value; }

    public String getEnrlStDt() { return EnrlStDt; }
    public void setEnrlStDt(String value) { this.EnrlStDt = value; }

    public String getEnrlLDt() { return EnrlLDt; }
    public void setEnrlLDt(String value) { this.EnrlLDt = value; }

    public String getEnrlCDt() { return EnrlCDt; }
    public void setEnrlCDt(String value) { this.EnrlCDt = value; }
    
    public String getEnrlCDtWORef() { return EnrlCDtWORef; }
    public void setEnrlCDtWORef(String value) { this.EnrlCDtWORef = value; }

    public String getPrStDT() { return prStDT; }
    public void setPrStDT(String prStDT) { this.prStDT = prStDT; }

    public String getPrEnDt() { return prEnDt; }
    public void setPrEnDt(String prEnDt) { this.prEnDt = prEnDt; }

    public String getFrEnrStDt() { return frEnrStDt; }
    public void setFrEnrStDt(String frEnrStDt) { this.frEnrStDt = frEnrStDt; }

    public String getFrEnrLsDt() { return frEnrLsDt; }
    public void setFrEnrLsDt(String frEnrLsDt) { this.frEnrLsDt = frEnrLsDt; }

    public String getFrEnrlCDt() { return frEnrlCDt; }
    public void setFrEnrlCDt(String frEnrlCDt) { this.frEnrlCDt = frEnrlCDt; }

    public String getFrEnrCDtWORef() { return frEnrCDtWORef; }
    public void setFrEnrCDtWORef(String frEnrCDtWORef) { this.frEnrCDtWORef = frEnrCDtWORef; }

    public String getCrsPlan() { return CrsPlan; }
    public void setCrsPlan(String value) { this.CrsPlan = value; }
}
