package com.milevel.camu.mycamuapp.models;

/**
 * A day heading row in the timetable list.
 */
public class TimetableHead {
    private String name;

    public String getName() {
        return name;
    }
}
