/*
 * Draws a day's modules as a row of equal-width vertical color blocks that span the view's full
 * height. setTCalendarOfDay stores the day and schedules a redraw. onDraw then reads the current
 * size, and drawModules splits the width by module count, with drawModule choosing each block's
 * color from its module type. Nothing is drawn until a day has been set.
 */
package com.qualatec.cloudbaby_p.ui.trouble.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.ybb.thrift.family.studycalendar.FamilyCalendarOfDay;
import com.qualatec.ybb.thrift.family.studycalendar.Module;

/**
 * Draws one colored block per module of a calendar day, colored by module type.
 */
public class ColorBlockView extends View {
    /**
     * Shared by every block, so its color is reset before each rectangle is drawn.
     */
    Paint paint;
    /**
     * Filled in the constructor in a fixed order, and drawModule's type cases index that order
     * directly.
     */
    private int[] colors;
    private FamilyCalendarOfDay mTCalendarOfDay;
    private int width;
    private int height;

    public ColorBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colors = new int[]{getResources().getColor(R.color.color_block_course_blue),
                getResources().getColor(R.color.color_block_activity_green),
                getResources().getColor(R.color.color_block_exercise_red),
                getResources().getColor(R.color.color_block_read_yellow)};
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only stores the day and asks for a redraw; postInvalidate may be called from a non-UI
     * thread. Passing null leaves the view blank on the next draw.
     */
    public void setTCalendarOfDay(FamilyCalendarOfDay mTCalendarOfDay) {
        this.mTCalendarOfDay = mTCalendarOfDay;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Read on every draw so the blocks follow the view's current size after layout changes.
        width = getWidth();
        height = getHeight();
        super.onDraw(canvas);
        drawModules(canvas);

    }

    private void drawModules(Canvas canvas) {
        if (mTCalendarOfDay != null) {
            // With zero modules the loop never runs and nothing is drawn.
            int modulesSize = mTCalendarOfDay.getModulesSize();
            for (int i = 0; i < modulesSize; i++) {
                Module module = mTCalendarOfDay.getModules().get(i);
                // i cycles through the four-entry colors array, so any number of modules gets a
                // color. The type switch below overrides this color for known types.
                paint.setColor(colors[i % colors.length]);
                // Both edges come from the same formula, so block i's right edge equals block
                // i+1's left edge and no gaps appear. For example, width 100 with 3 modules gives
                // 0-33, 33-66 and 66-100.
                int left = (int) (width * i * 1.0f / modulesSize);
                int right = (int) (width * 1.0f * (i + 1) / modulesSize);
                RectF rectF = new RectF(left, 0, right, height);
                drawModule(module, rectF, canvas);
            }
        }
    }

    private void drawModule(Module module, RectF rectF, Canvas canvas) {
        switch (module.getModuleType()) {
            case UNIT_HANDBOOK:
                paint.setColor(colors[0]);
                break;
            case ACTIVITY:
                paint.setColor(colors[1]);
                break;
            case EXERCISE:
                paint.setColor(colors[2]);
                break;
            case READ:
                paint.setColor(colors[3]);
                break;
            default:
                break;
        }
        canvas.drawRect(rectF, paint);
    }
}
