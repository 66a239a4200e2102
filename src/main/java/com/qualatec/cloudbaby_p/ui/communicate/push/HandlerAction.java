/*
 * Single-method contract for push handling, implemented by HandlerPush.
 */
package com.qualatec.cloudbaby_p.ui.communicate.push;

/**
 * Notice's HandlerAction
 */
public interface HandlerAction {
    void action();
}
