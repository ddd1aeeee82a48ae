/*
 * Container for a combined response: holidays and events, assignments, progression records, exam
 * schedules and attendance. Every field is null until set, so each getter's result needs a null
 * check.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class Data {
    Event HolidayEvnts;
    /**
     * The fields Assignment and Attendance share their type names. Java treats each name as a type
     * in declarations and as the field in expressions, so the accessors still compile.
     */
    List<Assignment> Assignment;
    List<Progression> ProgrData;
    /**
     * examScheduleSchdl is the only field starting lowercase, and its accessors are
     * getExamScheduleSchdl and setExamScheduleSchdl.
     */
    List<ExamSchedule> examScheduleSchdl;
    Attendance Attendance;

    public Attendance getAttendance() {
        return Attendance;
    }

    public void setAttendance(Attendance attendance) {
        Attendance = attendance;
    }

    public Event getHolidayEvnts() {
        return HolidayEvnts;
    }

    public void setHolidayEvnts(Event holidayEvnts) {
        HolidayEvnts = holidayEvnts;
    }

    public List<Assignment> getAssignment() {
        return Assignment;
    }

    public void setAssignment(List<Assignment> assignment) {
        Assignment = assignment;
    }

    public List<Progression> getProgrData() {
        return ProgrData;
    }

    public void setProgrData(List<Progression> progrData) {
        ProgrData = progrData;
    }

    public List<ExamSchedule> getExamScheduleSchdl() {
        return examScheduleSchdl;
    }

    public void setExamScheduleSchdl(List<ExamSchedule> examScheduleSchdl) {
        this.examScheduleSchdl = examScheduleSchdl;
    }
}
