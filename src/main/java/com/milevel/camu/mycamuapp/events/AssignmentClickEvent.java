package com.milevel.camu.mycamuapp.events;

import com.dd.processbutton.iml.ActionProcessButton;

/**
 * Posted by the assignment list: either a tapped row (position) or the load-more button, which
 * comes with the button so the subscriber can show its progress.
 */
public class AssignmentClickEvent {
    private int position;
    private boolean isLoadMore;
    private ActionProcessButton actionProcessButton;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public ActionProcessButton getActionProcessButton() {
        return actionProcessButton;
    }

    public void setActionProcessButton(ActionProcessButton actionProcessButton) {
        this.actionProcessButton = actionProcessButton;
    }
}
