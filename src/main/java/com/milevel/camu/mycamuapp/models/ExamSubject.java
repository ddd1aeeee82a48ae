package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

/**
 * One exam of an exam schedule or CCE report: main exam name, sub-exam name and code, date (server
 * date string), start/end times and, once results are out, absence, grade with its colour, or mark
 * and maximum mark. Held by the Serializable ExamSchedule, so it is Serializable.
 */
public class ExamSubject implements Serializable {
    private String MExNm;
    private String ExSubjNm;
    private String ExCode;
    private String ExDate;
    private String ExStTime;
    private String ExEdTime;
    private boolean isAbs;
    private String Grade;
    private String Colour;
    private String Mark;
    private String MaxMark;

    public String getMExNm() {
        return MExNm;
    }

    public String getExSubjNm() {
        return ExSubjNm;
    }

    public String getExCode() {
        return ExCode;
    }

    public String getExDate() {
        return ExDate;
    }

    public String getExStTime() {
        return ExStTime;
    }

    public String getExEdTime() {
        return ExEdTime;
    }

    public boolean isAbs() {
        return isAbs;
    }

    public String getGrade() {
        return Grade;
    }

    public String getColour() {
        return Colour;
    }

    public String getMark() {
        return Mark;
    }

    public String getMaxMark() {
        return MaxMark;
    }
}
