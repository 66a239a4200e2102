/*
 * No fields; instances carry meaning only through their class type.
 */
package com.qualatec.cloudbaby_p.data.event;

/**
 *
 * <p>
 * 刷新用户列表数据事件
 */
public class EventRefreshUsers {

    public EventRefreshUsers() {
    }
}
