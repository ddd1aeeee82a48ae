package com.milevel.camu.mycamuapp.events;

/**
 * Posted when a day is tapped in the monthly calendar strip: the chosen date text. The posters
 * also pass the day's row position, which no subscriber reads.
 */
public class AppntDatePickedEvent {
    private String dateChosen;

    public AppntDatePickedEvent(String dateChosen, int position) {
        this.dateChosen = dateChosen;
    }

    public String getDateChosen() {
        return dateChosen;
    }
}
