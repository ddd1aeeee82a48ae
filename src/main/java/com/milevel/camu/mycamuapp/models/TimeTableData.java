/*
 * Groups a list of period entries and a list of holiday entries. Both start null, and the setters
 * store the given lists by reference, so callers should check for null as well as empty.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class TimeTableData {

    private List<TimeTablePeriodsData> Periods;
    private List<TimeTableHolidayData> Holiday;
    public List<TimeTablePeriodsData> getPeriods() {
        return Periods;
    }
    public void setPeriods(List<TimeTablePeriodsData> periods) {
        Periods = periods;
    }
    public List<TimeTableHolidayData> getHoliday() {
        return Holiday;
    }
    public void setHoliday(List<TimeTableHolidayData> holiday) {
        Holiday = holiday;
    }
}
