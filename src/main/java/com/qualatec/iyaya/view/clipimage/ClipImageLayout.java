/*
 * Lets the user pan and pinch-zoom a bitmap behind a dimmed square window, then cuts that square
 * out. One Matrix is shared by the initial fit, the scale listener and the drag handling, and each
 * change is pushed to the matrix-mode ImageView. dispatchDraw dims everything outside a centered
 * square four fifths of the shorter side, and clip() crops that same square, so what is shown
 * clear is what is returned.
 */
package com.qualatec.iyaya.view.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Picture cropping for avatars: the picture is moved and zoomed under a square frame, and clip()
 * returns what the frame shows.
 */
public class ClipImageLayout extends RelativeLayout {

    private final ImageView imageView;
    /**
     * The picture's whole transform; scale and drag changes are post-concatenated, so each applies
     * in screen coordinates on top of the earlier ones.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    private int frameSize() {
        // Integer math: a 1000 x 1500 layout gives 1000 * 4 / 5 = 800 px, and a layout not yet
        // measured gives 0.
        return Math.min(getWidth(), getHeight()) * 4 / 5;
    }

    public void setImageDrawable(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        if (bitmap == null) {
            return;
        }
        // Deferred to the message queue rather than run inside this call, so the fit reads the
        // layout size at run time.
        post(new Runnable() {
            @Override
            public void run() {
                Bitmap b = bitmap;
                // The larger ratio makes the picture cover the frame on both axes; with frame 800
                // and a 400 x 1600 bitmap, max(2, 0.5) = 2 gives 800 x 3200. setScale also
                // discards any earlier pan or zoom.
                float scale = Math.max(frameSize() / (float) b.getWidth(), frameSize() / (float) b.getHeight());
                matrix.setScale(scale, scale);
                // Centers the scaled picture in the layout, which is also where the frame sits.
                matrix.postTranslate((getWidth() - b.getWidth() * scale) / 2, (getHeight() - b.getHeight() * scale) / 2);
                imageView.setImageMatrix(matrix);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Only one-finger moves pan; during a pinch the scale listener changes the matrix instead.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            imageView.setImageMatrix(matrix);
        }
        // When the first finger lifts, the other finger (index 1) becomes the reference point, so
        // the next move does not jump by the distance between the fingers.
        int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(i);
        lastY = event.getY(i);
        // Consumes every event so the rest of the gesture keeps coming to this view.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the mask lies over the picture.
        super.dispatchDraw(canvas);
        int size = frameSize();
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        paint.setColor(0xaa000000);
        // Four bands cover the view (top, bottom, and left and right strips at the frame's
        // height), leaving only the square clear.
        canvas.drawRect(0, 0, getWidth(), top, paint);
        canvas.drawRect(0, top + size, getWidth(), getHeight(), paint);
        canvas.drawRect(0, top, left, top + size, paint);
        canvas.drawRect(left + size, top, getWidth(), top + size, paint);
    }

    /**
     * The part of the picture inside the frame.
     */
    public Bitmap clip() {
        // Renders the image view as currently transformed; each side is at least 1 px because
        // createBitmap rejects a zero size.
        Bitmap all = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        imageView.draw(new Canvas(all));
        int size = Math.max(1, frameSize());
        // Same centering arithmetic as dispatchDraw, so the crop matches the clear square.
        return Bitmap.createBitmap(all, (all.getWidth() - size) / 2, (all.getHeight() - size) / 2, size, size);
    }
}
