/*
 * Exam schedule entry with dates, report-card ids, publish dates, view flags and the exams under
 * it. Many fields have getters but no setters here, so they stay null or false unless filled in by
 * field access. Setters exist only for isView, the three *IsView strings, isShowReportCard and
 * RepCrdID.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.List;

public class ExamSchedule implements Serializable {
    String _id, CmSchdlID,cceRepCrdID,ccePubDt,ExTypeNa,AcYr;
    /**
     * Start, end and publish dates are strings, never parsed in this class.
     */
    String StDate,EdDate,RepCrdID,RepPublishedDt,resultReportCrdID, resultReCrDt;

    public String getIsView() {
        return isView;
    }

    public void setIsView(String isView) {
        this.isView = isView;
    }

    private String isView;
    /**
     * The view flags are strings, not booleans, and are tested as text by callers.
     */
    private String cceRptIsView;
    private String rptCrdIsView;
    private String exmRsltIsView;

    public String getCceRptIsView() {
        return cceRptIsView;
    }

    public void setCceRptIsView(String cceRptIsView) {
        this.cceRptIsView = cceRptIsView;
    }

    public String getRptCrdIsView() {
        return rptCrdIsView;
    }

    public void setRptCrdIsView(String rptCrdIsView) {
        this.rptCrdIsView = rptCrdIsView;
    }

    public String getExmRsltIsView() {
        return exmRsltIsView;
    }

    public void setExmRsltIsView(String exmRsltIsView) {
        this.exmRsltIsView = exmRsltIsView;
    }

    public boolean isShowReportCard() {
        return isShowReportCard;
    }

    /**
     * The setter is setIsShowReportCard while the getter is isShowReportCard, so the names do not
     * form a matching bean pair.
     */
    public void setIsShowReportCard(boolean isShowReportCard) {
        this.isShowReportCard = isShowReportCard;
    }

    /**
     * All three booleans start false. isGrade and shwSubExm have no setter in this class.
     */
    boolean isGrade =false,isShowReportCard = false, shwSubExm = false;

    public String get_id() {
        return _id;
    }

    public String getCmSchdlID() {
        return CmSchdlID;
    }

    public String getStDate() {
        return StDate;
    }

    public String getExTypeNa() {
        return ExTypeNa;
    }

    public String getEdDate() {
        return EdDate;
    }

    public String getAcYr() {
        return AcYr;
    }


    /**
     * Exams holds ExamSubject items and has only a getter here, so it reads null unless set by
     * field access.
     */
    List<ExamSubject> Exams;

    public List<ExamSubject> getExams() {
        return Exams;
    }


    public String getRepCrdID() {
        return RepCrdID;
    }

    public void setRepCrdID(String repCrdID) {
        RepCrdID = repCrdID;
    }

    public String getRepPublishedDt() {
        return RepPublishedDt;
    }

    public boolean isGrade() {
        return isGrade;
    }

    public String getCceRepCrdID() {
        return cceRepCrdID;
    }

    public String getCcePubDt() {
        return ccePubDt;
    }

    /**
     * resultReportCrdID and resultReCrDt have getters only.
     */
    public String getResultReportCrdID() {
        return resultReportCrdID;
    }

    public String getResultReCrDt() {
        return resultReCrDt;
    }

    public boolean isShwSubExm() {
        return shwSubExm;
    }
}
