package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

/**
 * A subject offered in the assignment filter: _id (sent in the filter), SubId (the code shown),
 * SubNa and whether it is ticked. Travels inside AssignmentFilterEvent, so it is Serializable.
 */
public class AssignmentSubj implements Serializable {
    private String _id;
    private String SubId;
    private String SubNa;
    private boolean selected;

    public AssignmentSubj() {
    }

    public AssignmentSubj(String subId, String subNa, boolean selected, String _id) {
        SubId = subId;
        SubNa = subNa;
        this.selected = selected;
        this._id = _id;
    }

    public String get_id() {
        return _id;
    }

    public String getSubId() {
        return SubId;
    }

    public String getSubNa() {
        return SubNa;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
