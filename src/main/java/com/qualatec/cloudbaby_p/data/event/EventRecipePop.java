/*
 * Single public int position, zero until a caller assigns it.
 */
package com.qualatec.cloudbaby_p.data.event;

/**
 * 推荐食谱
 */
public class EventRecipePop {
    public int position;
}
