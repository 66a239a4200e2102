package com.qualatec.event;

/**
 * Posted when the main screen closes, so the app's other parts stop.
 */
public class EventAppExit {
}
