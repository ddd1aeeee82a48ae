package com.milevel.camu.mycamuapp.events;

/**
 * Posted by the message list to ask for the next page of messages.
 */
public class LoadMoreCamuMsgEvent {
}
