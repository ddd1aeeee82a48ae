/*
 * Pairs a DtRng string with a list of PeriodTime entries; the list is stored and returned by
 * reference, and serializing an instance succeeds only if the list and its elements are
 * serializable.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.List;

public class ScheduleSlots implements Serializable{

    private String DtRng;

    private List<PeriodTime> daySchdl;

    public List<PeriodTime> getDaySchdl() {
        return daySchdl;
    }

    public void setDaySchdl(List<PeriodTime> daySchdl) {
        this.daySchdl = daySchdl;
    }

    public String getDtRng() {
        return DtRng;
    }

    public void setDtRng(String value) {
        this.DtRng = value;
    }

}
