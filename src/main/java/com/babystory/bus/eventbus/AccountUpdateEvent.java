package com.babystory.bus.eventbus;

/**
 * Posted when the story account (VIP state) may have changed.
 */
public class AccountUpdateEvent {
}
