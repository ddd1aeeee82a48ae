package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.List;

/**
 * The class hours of one day of a subject schedule. Held by the Serializable ScheduleSlots.
 */
public class PeriodTime implements Serializable {
    private String Day;
    private List<Hours> Hrs;

    public String getDay() {
        return Day;
    }

    public List<Hours> getHrs() {
        return Hrs;
    }
}
