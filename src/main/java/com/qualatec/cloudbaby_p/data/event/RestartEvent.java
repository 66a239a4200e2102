/*
 * Carries a kicking flag, false when built with the no-argument constructor.
 */
package com.qualatec.cloudbaby_p.data.event;

/**
 * 重新启动更新UI
 */
public class RestartEvent {
    public boolean kicking;
    public RestartEvent() {
    }
    public RestartEvent(boolean kicking) {
        this.kicking = kicking;
    }
}
