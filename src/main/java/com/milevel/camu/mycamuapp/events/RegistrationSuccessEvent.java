package com.milevel.camu.mycamuapp.events;

/**
 * Posted after a successful registration.
 */
public class RegistrationSuccessEvent {
}
