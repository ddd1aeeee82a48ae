package com.milevel.camu.mycamuapp.events;

/**
 * Posted when an attendance row is tapped; carries its position.
 */
public class AttendanceSelectionEvent {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
