package com.milevel.camu.mycamuapp.events;

/**
 * Posted when a day is tapped in the monthly calendar strip: the chosen date text and the row
 * position of the day.
 */
public class AppntDatePickedEvent {
    private String dateChosen;
    private int position;

    public AppntDatePickedEvent(String dateChosen, int position) {
        this.dateChosen = dateChosen;
        this.position = position;
    }

    public String getDateChosen() {
        return dateChosen;
    }
}
