/*
 * Public content string and long id, null and zero by default.
 */
package com.qualatec.cloudbaby_p.data.event;

/**
 * 推荐资讯
 */
public class EventNewsPop {
    public String content;
    public long id;

}
