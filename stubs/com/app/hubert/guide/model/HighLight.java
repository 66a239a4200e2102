// Stand-in for NewbieGuide: a view a guide page points at.
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {
    public enum Shape { CIRCLE, RECTANGLE }

    public final View view;
    public final Shape shape;
    public final int round;

    public HighLight(View view, Shape shape, int round) {
        this.view = view;
        this.shape = shape;
        this.round = round;
    }
}
