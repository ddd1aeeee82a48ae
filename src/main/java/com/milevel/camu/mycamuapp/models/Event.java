/*
 * Holds two lists of HolidayEvent, one named Events and one named Holidays. Both are null until
 * set.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class Event {
    List<HolidayEvent> Events;
    List<HolidayEvent> Holidays;

    public List<HolidayEvent> getEvents() {
        return Events;
    }

    public void setEvents(List<HolidayEvent> events) {
        Events = events;
    }

    public List<HolidayEvent> getHolidays() {
        return Holidays;
    }

    public void setHolidays(List<HolidayEvent> holidays) {
        Holidays = holidays;
    }
}
