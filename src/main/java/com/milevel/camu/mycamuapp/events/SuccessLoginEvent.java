package com.milevel.camu.mycamuapp.events;

/**
 * Posted after a successful sign-in.
 */
public class SuccessLoginEvent {
}
