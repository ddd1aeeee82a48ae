/*
 * Carries a due date and a schedule status as two unparsed strings, each with a plain getter and
 * setter.
 */
package com.milevel.camu.mycamuapp.models;

public class StudOverDueAval {
    String DueDate;
    String SchdStatus;

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public String getSchdStatus() {
        return SchdStatus;
    }

    public void setSchdStatus(String schdStatus) {
        SchdStatus = schdStatus;
    }
}
