/*
 * Holds one exam entry as private fields, each with a getter and a setter: identifier and name
 * strings, the date, the mark and grade strings, and two boolean flags. Nothing is computed or
 * validated. Each getter returns exactly what its setter last stored, or null or false before any
 * setter runs.
 */
package com.milevel.camu.mycamuapp.models;

public class ExamsDetails {
    private String ExCode, MExNm, SchdlId, SubjId,ExTypeId,ExTypeNm,MExId,ExSubjId,ExDate,ExSubjNm;
    /**
     * Marks are kept as strings, so any arithmetic or comparison needs parsing by the caller, and
     * an unset mark is null rather than zero.
     */
    private String Mark,Grade ;
    private boolean IsAbs,Ineligible;
    /**
     * Grd is a separate field from Grade, and setting one leaves the other unchanged.
     */
    private String MaxMark, Grd;

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String mark) {
        Mark = mark;
    }

    public String getExTypeId() {
        return ExTypeId;
    }

    public void setExTypeId(String exTypeId) {
        ExTypeId = exTypeId;
    }

    public String getExTypeNm() {
        return ExTypeNm;
    }

    public void setExTypeNm(String exTypeNm) {
        ExTypeNm = exTypeNm;
    }

    public String getSchdlId() {
        return SchdlId;
    }

    public void setSchdlId(String schdlId) {
        SchdlId = schdlId;
    }

    public String getSubjId() {
        return SubjId;
    }

    public void setSubjId(String subjId) {
        SubjId = subjId;
    }

    public String getMExId() {
        return MExId;
    }

    public void setMExId(String MExId) {
        this.MExId = MExId;
    }

    public String getMExNm() {
        return MExNm;
    }

    public void setMExNm(String MExNm) {
        this.MExNm = MExNm;
    }

    public String getExSubjId() {
        return ExSubjId;
    }

    public void setExSubjId(String exSubjId) {
        ExSubjId = exSubjId;
    }

    public String getExSubjNm() {
        return ExSubjNm;
    }

    public void setExSubjNm(String exSubjNm) {
        ExSubjNm = exSubjNm;
    }

    /**
     * The accessors are named isAbs and setAbs, so bean introspection reports this property as abs
     * rather than IsAbs; it reads false until setAbs is called.
     */
    public boolean isAbs() {
        return IsAbs;
    }

    public void setAbs(boolean abs) {
        IsAbs = abs;
    }

    public String getExDate() {
        return ExDate;
    }

    public void setExDate(String exDate) {
        ExDate = exDate;
    }

    public String getExCode() {
        return ExCode;
    }

    public void setExCode(String exCode) {
        ExCode = exCode;
    }

    public boolean isIneligible() {
        return Ineligible;
    }

    public void setIneligible(boolean ineligible) {
        Ineligible = ineligible;
    }

    public String getMaxMark() {
        return MaxMark;
    }

    public void setMaxMark(String maxMark) {
        MaxMark = maxMark;
    }

    public String getGrd() {
        return Grd;
    }

    public void setGrd(String grd) {
        Grd = grd;
    }
}
