package com.milevel.camu.mycamuapp.events;

/**
 * Posted when an appointment slot is picked; the slot text is sent as the meeting time.
 */
public class AppointmentSlotSelectionEvent {
    private String selectedSlot;

    public AppointmentSlotSelectionEvent(String selectedSlot) {
        this.selectedSlot = selectedSlot;
    }

    public String getSelectedSlot() {
        return selectedSlot;
    }
}
