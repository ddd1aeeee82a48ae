package com.milevel.camu.mycamuapp.models;

/**
 * One day of the monthly calendar strip: the date and day texts shown, its month-year, and
 * whether it is the selected day.
 */
public class CalendarMonth {
    private String date;
    private String day;
    private String monthyear;
    private boolean selected;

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

    public String getMonthyear() {
        return monthyear;
    }

    public void setMonthyear(String monthyear) {
        this.monthyear = monthyear;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
