/*
 * Carries the identifiers and the isFE flag for an exam schedule details lookup; values go in
 * through setters only, because the class has no getters.
 */
package com.milevel.camu.mycamuapp.models;

public class ExamScheduleDetailsRequest {
    String RepCrdID , CmSchdlID , StuID;
    boolean isFE = false;
    public void setIsFE(boolean isFE) {
        this.isFE = isFE;
    }

    public void setStuID(String stuID) {
        StuID = stuID;
    }

    public void setCmSchdlID(String cmSchdlID) {
        CmSchdlID = cmSchdlID;
    }

    public void setRepCrdID(String repCrdID) {
        RepCrdID = repCrdID;
    }
}
