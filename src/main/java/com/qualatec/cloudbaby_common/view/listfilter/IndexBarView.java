package com.qualatec.cloudbaby_common.view.listfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The letters of a list's sections, top to bottom; touching one jumps the list there. */
public class IndexBarView extends View {
    private PinnedHeaderListView list;
    private List<String> items = new ArrayList<>();
    private List<Integer> sections = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBarView(Context context) {
        super(context);
        init();
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.GRAY);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** items holds a row text for each list row; sections the positions of the section rows. */
    public void setData(PinnedHeaderListView list, List<String> items, List<Integer> sections) {
        this.list = list;
        this.items = items;
        this.sections = sections;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(w, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sections.isEmpty()) return;
        float step = getHeight() / (float) sections.size();
        for (int i = 0; i < sections.size(); i++) {
            canvas.drawText(items.get(sections.get(i)), getWidth() / 2f, step * i + step / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (list == null || sections.isEmpty()) return false;
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            list.filterList(list.getFirstVisiblePosition(), null);
            return true;
        }
        int i = (int) (ev.getY() / (getHeight() / (float) sections.size()));
        i = Math.max(0, Math.min(sections.size() - 1, i));
        int pos = sections.get(i);
        list.filterList(pos, items.get(pos));
        return true;
    }
}
