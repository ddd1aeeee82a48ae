package com.milevel.camu.mycamuapp.events;

/**
 * Posted when a notification row is tapped; carries its position.
 */
public class NotificationEvent {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
