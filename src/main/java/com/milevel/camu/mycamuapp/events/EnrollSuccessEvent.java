package com.milevel.camu.mycamuapp.events;

/**
 * Posted after an enrollment change so the enrollment list reloads.
 */
public class EnrollSuccessEvent {
    private boolean success;

    public EnrollSuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
