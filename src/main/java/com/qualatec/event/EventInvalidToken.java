package com.qualatec.event;

/**
 * Posted when the server refuses the current log-in token.
 */
public class EventInvalidToken {
}
