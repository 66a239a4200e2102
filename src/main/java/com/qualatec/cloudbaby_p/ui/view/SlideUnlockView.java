/*
 * Draws a slide-to-unlock control: a text label painted with a moving gradient highlight, plus a
 * slider drawable the user drags to the right. A Handler loop posts MSG_REDRAW every DRAW_INTERVAL
 * ms to shift the gradient's matrix; the loop stops while dragging or detached and restarts
 * afterwards. Touch events pass through startSlider, moveSlider and endSlider, which track the
 * offset mMoveX and fade the text. On release, an animator carries the slider either to
 * mSlidableLength, where it calls SlideListener.onDone, or back to zero. reset returns the control
 * to its resting state.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.iyaya.utils.Logger;

public class SlideUnlockView extends View {

    /**
     * Redraw message id and its delay in ms; 50 ms gives about 20 gradient steps per second.
     */
    private final static int MSG_REDRAW = 1;
    private final static int DRAW_INTERVAL = 50;

    private String mText;
    private int mTextSize, mTextLeft, mTextTop;
    private int mSlider, mSliderLeft, mSliderTop;
    private Rect mSliderRect;
    private Drawable drawable;

    private float mMoveX;

    /**
     * mSlidableLength is the furthest the slider can move and also the gradient width;
     * mEffectiveLength and mEffectiveVelocity (px/s) are the distance or speed beyond which a
     * release counts as done.
     */
    private int mSlidableLength;
    private int mEffectiveLength;
    private float mEffectiveVelocity;

    private LinearGradient mGradient;
    private int[] mGradientColors;
    /**
     * Pixels the gradient shifts per tick; the constructor replaces this value with
     * mSlidableLength / 50.
     */
    private int STEP_LENGTH = 10;
    private int mGradientIndex;

    private Paint mPaint;
    private Matrix mMatrix;

    private boolean sliding = false;

    private float mStartX, mStartY, mLastX;

    private VelocityTracker mVelocityTracker;
    private int mMaxVelocity;
    private Interpolator mInterpolator;
    private ValueAnimator mValueAnimator;

    private SlideListener mSlideListener;
    /**
     * Self-rescheduling shimmer loop: each message translates the gradient by mGradientIndex,
     * redraws, advances the index and posts the next tick. It uses mMatrix and mGradient, which
     * the constructor creates before the first delayed message arrives.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REDRAW:
                    mMatrix.setTranslate(mGradientIndex, 0);
                    mGradient.setLocalMatrix(mMatrix);
                    Logger.e(this,mGradientIndex + " ---- ");
                    invalidate();

                    mGradientIndex += STEP_LENGTH;
                    // The index wraps when it reaches a multiple of mSlidableLength; with a length
                    // of 500 and a step of 10, that happens after 50 ticks, about 2.5 s.
                    if (mGradientIndex % mSlidableLength == 0) {
                        mGradientIndex = 0;
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_REDRAW, DRAW_INTERVAL);
                    break;
            }
        }
    };

    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
        mInterpolator = new AccelerateDecelerateInterpolator();
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.SlideUnlockView);
        mText = typeArray.getString(R.styleable.SlideUnlockView_maskText);
        mTextSize = typeArray.getDimensionPixelSize(R.styleable.SlideUnlockView_maskTextSize, getResources().getDimensionPixelSize(R.dimen.mask_text_size));
        mTextLeft = typeArray.getDimensionPixelSize(R.styleable.SlideUnlockView_maskTextMarginLeft, getResources().getDimensionPixelSize(R.dimen.mask_text_margin_left));
        mTextTop = typeArray.getDimensionPixelSize(R.styleable.SlideUnlockView_maskTextMarginTop, getResources().getDimensionPixelSize(R.dimen.mask_text_margin_top));
        // Each attribute falls back to a dimension or drawable resource when it is not set in XML.
        mSlider = typeArray.getResourceId(R.styleable.SlideUnlockView_slider, R.mipmap.applogo_s);
        mSliderLeft = typeArray.getDimensionPixelSize(R.styleable.SlideUnlockView_sliderMarginLeft, getResources().getDimensionPixelSize(R.dimen.slider_margin_left));
        mSliderTop = typeArray.getDimensionPixelSize(R.styleable.SlideUnlockView_sliderMarginTop, getResources().getDimensionPixelSize(R.dimen.slider_margin_top));
        drawable = getResources().getDrawable(mSlider);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The touch hit area is the slider's resting position, sized from the drawable's intrinsic
        // bounds; it does not move with mMoveX.
        mSliderRect = new Rect(mSliderLeft, mSliderTop, mSliderLeft + drawable.getIntrinsicWidth(), mSliderTop + drawable.getIntrinsicHeight());
        mSlidableLength = typeArray.getDimensionPixelSize(R.styleable.SlideUnlockView_slidableLength, getResources().getDimensionPixelSize(R.dimen.slidable_length));
        mEffectiveLength = typeArray.getDimensionPixelSize(R.styleable.SlideUnlockView_effectiveLength, getResources().getDimensionPixelSize(R.dimen.effective_length));
        mEffectiveVelocity = typeArray.getDimensionPixelSize(R.styleable.SlideUnlockView_effectiveVelocity, getResources().getDimensionPixelSize(R.dimen.effective_velocity));
        typeArray.recycle();
        mGradientColors = new int[]{Color.argb(255, 120, 120, 120), Color.argb(255, 255, 209, 2), Color.argb(255, 120, 120, 120)};
        // Grey-highlight-grey stops span one slidable length and are mirrored beyond it, so
        // translating the matrix makes the highlight sweep across the text.
        mGradient = new LinearGradient(0, 0, mSlidableLength, 0, mGradientColors, new float[]{0.25f, 0.50f, 0.75f}, Shader.TileMode.MIRROR);
        STEP_LENGTH = mSlidableLength / 50;
        mGradientIndex = 0;
        mPaint = new Paint();
        mMatrix = new Matrix();
        mPaint.setTextSize(mTextSize);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // Starts the shimmer loop; onAttachedToWindow removes and reposts it so that only one
        // chain of messages runs.
        mHandler.sendEmptyMessageDelayed(MSG_REDRAW, DRAW_INTERVAL);
    }

    public void setSlideListener(SlideListener slideListener) {
        this.mSlideListener = slideListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.removeMessages(MSG_REDRAW);
        mHandler.sendEmptyMessageDelayed(MSG_REDRAW, DRAW_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the handler does not keep posting after the view leaves the window.
        mHandler.removeMessages(MSG_REDRAW);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint alpha set during dragging fades only the label; the slider drawable is drawn
        // with its own state, shifted right by mMoveX.
        mPaint.setShader(mGradient);
        Logger.e(mPaint.getAlpha() + " +alpha");
        canvas.drawText(mText, mTextLeft, mTextTop, mPaint);
        canvas.save();
        canvas.translate(mSliderLeft+mMoveX,mSliderTop);
        drawable.draw(canvas);
        canvas.restore();
    }

    public void reset() {
        // Cancels any running slide animation, returns the slider to zero, makes the text opaque
        // and restarts the shimmer immediately rather than after a delay.
        if(mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        mMoveX = 0;
        mPaint.setAlpha(255);
        mHandler.removeMessages(MSG_REDRAW);
        mHandler.sendEmptyMessage(MSG_REDRAW);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.e(this,event.getAction() + "");
        boolean handle;
        // Masking strips the pointer index bits, so secondary-pointer actions fall through to the
        // default handling.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                handle = startSlider(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handle = moveSlider(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = endSlider(event);
                break;
            default:
                handle = super.onTouchEvent(event);
                break;
        }
        return handle;
    }

    private boolean startSlider(MotionEvent event) {
        boolean handle;
        mStartX = event.getX();
        mStartY = event.getY();
        mLastX = mStartX;
        // A drag starts only when the down event lands inside the resting slider; in that case the
        // shimmer pauses and velocity tracking begins.
        if (mSliderRect.contains((int) mStartX, (int) mStartY)) {
            sliding = true;
            acquireVelocityTrackerAndAddMovement(event);
            mHandler.removeMessages(MSG_REDRAW);
            handle = true;
        } else {
            handle = super.onTouchEvent(event);
        }
        return handle;
    }

    private boolean moveSlider(MotionEvent event) {
        boolean handle;
        if (!sliding) {
            handle = super.onTouchEvent(event);
        } else {
            mLastX = event.getX();
            // The offset is clamped to 0..mSlidableLength, and text alpha falls linearly with it;
            // with a length of 500, a 250 px drag gives 255 - 127 = 128.
            mMoveX = mLastX - mStartX;
            mMoveX = mMoveX < 0 ? 0 : mMoveX;
            mMoveX = mMoveX > mSlidableLength ? mSlidableLength : mMoveX;
            int alpha = 255-(int)(mMoveX * 255 / mSlidableLength);
            if(alpha > 1) {
                mPaint.setAlpha(alpha);
            } else {
                mPaint.setAlpha(0);
            }
            acquireVelocityTrackerAndAddMovement(event);
            invalidate();
            handle = true;
        }
        return handle;
    }

    private boolean endSlider(MotionEvent event) {
        boolean handle;
        if (!sliding) {
            handle = super.onTouchEvent(event);
        } else {
            // Velocity is in pixels per second, capped at the system's maximum fling velocity.
            mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
            float velocityX = mVelocityTracker.getXVelocity();
            float startX = Math.max(0, Math.min(mLastX - mStartX, mSlidableLength));
            // The slide succeeds if the raw drag passed mEffectiveLength or the rightward fling
            // was fast enough; otherwise the slider animates from its clamped position back to
            // zero.
            if ((mLastX - mStartX > mEffectiveLength) || velocityX > mEffectiveVelocity) {
                startAnimator(startX, mSlidableLength, velocityX,true);
            } else {
                startAnimator(startX, 0, velocityX,false);
            }
            // Resumes the shimmer and drops the tracker so the next down event obtains a fresh
            // one.
            mHandler.sendEmptyMessageDelayed(MSG_REDRAW, DRAW_INTERVAL);
            releaseVelocityTracker();
            sliding = false;
            handle = true;
        }
        return handle;
    }

    private void startAnimator(float start, float end, float velocity, boolean isRightMoving) {
        // Speed is floored at mEffectiveVelocity, so slow or leftward flings use that speed
        // instead; duration in ms is distance over speed, e.g. from 300 to 500 at 400 px/s gives
        // 1000*200/400 = 500 ms.
        velocity = velocity < mEffectiveVelocity ? mEffectiveVelocity : velocity;
        int duration = (int) (1000 * Math.abs(end - start) / velocity);
        mValueAnimator = ValueAnimator.ofFloat(start, end);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveX = (Float) animation.getAnimatedValue();
                // During the animation the text fades by 3 alpha per pixel and reaches zero near
                // 85 px, unlike the proportional fade used while dragging.
                int alpha = (int) (255 - mMoveX*3);
                if(alpha > 1) {
                    mPaint.setAlpha(alpha);
                } else {
                    mPaint.setAlpha(0);
                }
                SlideUnlockView.this.invalidate();
            }
        });
        mValueAnimator.setDuration(duration);
        mValueAnimator.setInterpolator(mInterpolator);
        // Only the forward animation gets a listener, so onDone fires when the slider finishes
        // reaching mSlidableLength.
        if(isRightMoving) {
            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(mSlideListener != null) {
                        mSlideListener.onDone();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        mValueAnimator.start();
    }

    /**
     * Obtains the tracker lazily on the first tracked event, then feeds every later drag event
     * into it.
     */
    private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * Changes the label and redraws it; the text position still comes from the attributes.
     */
    public void setMaskText(String text) {
        mText = text;
        invalidate();
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Callback raised when a forward slide animation ends.
     */
    public static interface SlideListener {
        public void onDone();
    }

}
