package com.milevel.camu.mycamuapp.models;

/**
 * A holiday falling on the requested timetable day; only its presence is used.
 */
public class TimeTableHolidayData {
}
