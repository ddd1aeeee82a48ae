package com.milevel.camu.mycamuapp.models;

import java.util.List;

/**
 * CCE report of an exam schedule: the exams with their marks or grades, the remarks, and whether
 * results are grades.
 */
public class CCEReport {
    private boolean isGrade;
    private List<ExamSubject> Exams;
    private String Remarks;

    public boolean isGrade() {
        return isGrade;
    }

    public List<ExamSubject> getExams() {
        return Exams;
    }

    public String getRemarks() {
        return Remarks;
    }
}
