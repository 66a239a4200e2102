/*
 * Fieldless class whose instances differ only by their runtime type.
 */
package com.qualatec.cloudbaby_p.data.event;

/**
 * 关闭登录界面
 */
public class EventFinishLogin {

    public EventFinishLogin() {
    }
}
