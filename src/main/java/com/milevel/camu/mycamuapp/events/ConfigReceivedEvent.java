package com.milevel.camu.mycamuapp.events;

/**
 * Posted once the file-storage configuration request has finished.
 */
public class ConfigReceivedEvent {
}
