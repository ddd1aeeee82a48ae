package com.milevel.camu.mycamuapp;

/**
 * The result card of an exam schedule (extras "examSchedule" and "ViewExamType"), from the results
 * per exam for the schedule's resultReportCrdID: shown like the report card of
 * ExamScheduleDetailActivity, one header per exam type and each exam's mark, grade or absence.
 */
public class ExamResultActivity extends ExamScheduleDetailActivity {

    @Override
    protected boolean isMarksView() {
        return true;
    }

    @Override
    protected String getMarksUrl() {
        return constants.getPOST_GET_EXAM_RESULT();
    }

    @Override
    protected String getMarksCardId() {
        return examSchedule.getResultReportCrdID();
    }
}
