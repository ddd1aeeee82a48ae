package com.milevel.camu.mycamuapp.events;

/**
 * Posted when a bill's outstanding payers are asked for; carries the bill's position.
 */
public class ShowOutstandingPayerClickEvent {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
