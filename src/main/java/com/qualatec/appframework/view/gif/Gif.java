package com.qualatec.appframework.view.gif;

/** A GIF resource and how long it plays: loops (0 = endless) and a time limit in ms (0 = none). */
public class Gif {
    public final int resId;
    public final int loops;
    public final int limitMs;

    public Gif(int resId, int loops, int limitMs) {
        this.resId = resId;
        this.loops = loops;
        this.limitMs = limitMs;
    }
}
