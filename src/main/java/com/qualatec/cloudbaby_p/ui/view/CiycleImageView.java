/*
 * Network image view that is always square and shows its bitmap through a CircleDrawable.
 * Measuring derives one side from the width spec and uses it for both dimensions, and any non-null
 * bitmap is wrapped before it is set.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.iyaya.view.CircleDrawable;

public class CiycleImageView extends NetWorkOptionalImageView {

    public CiycleImageView(Context context) {
        super(context);
    }

    public CiycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CiycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height spec is never read. For example, an EXACTLY width of 200 px gives 200 by 200
     * whatever height the parent asks for.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int w =getSuggestedMinimumWidth();

        switch (View.MeasureSpec.getMode(widthMeasureSpec)) {

            case View.MeasureSpec.AT_MOST:
                w= Math.min(w, View.MeasureSpec.getSize(widthMeasureSpec));
                break;
            case View.MeasureSpec.EXACTLY:
                w= View.MeasureSpec.getSize(widthMeasureSpec);
                break;
            // With no width constraint the drawable's intrinsic width is used, falling back to the
            // suggested minimum when no drawable is set.
            case View.MeasureSpec.UNSPECIFIED:
                if (d != null)
                    w = d.getIntrinsicWidth();
                else
                    w = getSuggestedMinimumWidth();
                break;
            default:
                break;
        }

        setMeasuredDimension(w,w);
    }
    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap skips the wrapping and goes to the base implementation unchanged.
        if(bm!=null){
            CircleDrawable cd = new CircleDrawable(bm);
            this.setImageDrawable(cd);
        }else{
            super.setImageBitmap(bm);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
