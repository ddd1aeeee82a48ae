/*
 * Attendance summary for one student, held as plain fields with getters and setters. It nests one
 * list of AttendanceType and one list of AttendanceSubject, and both of those classes also
 * implement Serializable, so the whole tree can go through Java serialization. Both list fields
 * stay null until their setters are called.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.List;

public class Attendance implements Serializable {
    List<AttendanceType> AttenTy;
    String StuID;
    boolean isPerAttPrst;
    /**
     * Both percentages start at 0.0. CurMnthPrcntg is initialised from OvrAllPrcntg, but Double is
     * immutable, so a later setter call on one never changes the other.
     */
    Double OvrAllPrcntg=0.0,CurMnthPrcntg=OvrAllPrcntg;
    List<AttendanceSubject> subjectList;

    public List<AttendanceSubject> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<AttendanceSubject> subjectList) {
        this.subjectList = subjectList;
    }

    /**
     * The getter is named getIsPerAttPrst, not isPerAttPrst, and the setter is setIsPerAttPrst.
     */
    public boolean getIsPerAttPrst() {
        return isPerAttPrst;
    }

    public void setIsPerAttPrst(boolean perAttPrst) {
        isPerAttPrst = perAttPrst;
    }

    public List<AttendanceType> getAttenTy() {
        return AttenTy;
    }

    public void setAttenTy(List<AttendanceType> attenTy) {
        AttenTy = attenTy;
    }

    public String getStuID() {
        return StuID;
    }

    public void setStuID(String stuID) {
        StuID = stuID;
    }

    public Double getOvrAllPrcntg() {
        return OvrAllPrcntg;
    }

    public void setOvrAllPrcntg(Double ovrAllPrcntg) {
        OvrAllPrcntg = ovrAllPrcntg;
    }

    public Double getCurMnthPrcntg() {
        return CurMnthPrcntg;
    }

    public void setCurMnthPrcntg(Double curMnthPrcntg) {
        CurMnthPrcntg = curMnthPrcntg;
    }
}
