/*
 * One exam-type group: schedule id, type id and name, two string fields, a mark type and the list
 * of ExamsDetails under it. All fields are strings or a list and start null.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class ExamList {
    private String _id, SchdlId;
    /**
     * ReCrDt and MrkType are kept as raw strings, with no parsing or allowed-value check here.
     */
    private String ExTypeId, ExTypeNm, ReCrDt, MrkType;
    private String StFl;
    /**
     * Exams is null until setExams is called, so callers should check it before iterating.
     */
    private List<ExamsDetails> Exams;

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

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getReCrDt() {
        return ReCrDt;
    }

    public void setReCrDt(String reCrDt) {
        ReCrDt = reCrDt;
    }

    public String getStFl() {
        return StFl;
    }

    public void setStFl(String stFl) {
        StFl = stFl;
    }

    public List<ExamsDetails> getExams() {
        return Exams;
    }

    public void setExams(List<ExamsDetails> exams) {
        Exams = exams;
    }

    public String getMrkType() {
        return MrkType;
    }

    public void setMrkType(String mrkType) {
        MrkType = mrkType;
    }
}
