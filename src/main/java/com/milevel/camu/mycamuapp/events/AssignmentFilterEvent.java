package com.milevel.camu.mycamuapp.events;

import com.milevel.camu.mycamuapp.models.AssignmentSubj;

import java.io.Serializable;
import java.util.List;

/**
 * The assignment filter: a date range (yyyy-MM-dd) and the subjects with their selected flags.
 * Passed to the filter screen as an Intent extra and posted back from it, so it is Serializable.
 */
public class AssignmentFilterEvent implements Serializable {
    private String start;
    private String end;
    private List<AssignmentSubj> subjects;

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

    public List<AssignmentSubj> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<AssignmentSubj> subjects) {
        this.subjects = subjects;
    }
}
