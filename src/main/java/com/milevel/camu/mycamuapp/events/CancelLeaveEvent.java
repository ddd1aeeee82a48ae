package com.milevel.camu.mycamuapp.events;

/**
 * Leave list event: an _id asks to cancel that leave; otherwise clearFilter drops the filter, or
 * start/end (dd-MM-yyyy) and a status filter the list.
 */
public class CancelLeaveEvent {
    private String _id;
    private String clearFilter;
    private String start;
    private String end;
    private String stus;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getClearFilter() {
        return clearFilter;
    }

    public void setClearFilter(String clearFilter) {
        this.clearFilter = clearFilter;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getStus() {
        return stus;
    }

    public void setStus(String stus) {
        this.stus = stus;
    }
}
