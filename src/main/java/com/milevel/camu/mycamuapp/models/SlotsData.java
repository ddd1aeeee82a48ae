package com.milevel.camu.mycamuapp.models;

/**
 * One free appointment slot of a day; slot is the time text that is booked as the meeting time.
 */
public class SlotsData {
    private String slot;

    public String getSlot() {
        return slot;
    }
}
