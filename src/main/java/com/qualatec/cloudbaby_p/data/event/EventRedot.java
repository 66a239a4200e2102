/*
 * Pairs an int index with a show flag, both set by the constructor and publicly writable.
 */
package com.qualatec.cloudbaby_p.data.event;

/**
 *
 * 红点事件
 */
public class EventRedot {
    /**
     * 标示
     */
    public int index;
    /**
     * 是否显示  true:显示红点
     */
    public boolean isShow;

    public EventRedot(int index, boolean isShow) {
        this.index = index;
        this.isShow = isShow;
    }
}
