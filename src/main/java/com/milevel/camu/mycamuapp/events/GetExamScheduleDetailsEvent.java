package com.milevel.camu.mycamuapp.events;

/**
 * Posted when an exam schedule row is tapped; carries its position.
 */
public class GetExamScheduleDetailsEvent {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
