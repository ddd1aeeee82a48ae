package com.milevel.camu.mycamuapp.models;

/**
 * One day offered in the appointment date picker: the date and day texts.
 */
public class DayandDateForPicker {
    private String date;
    private String day;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
