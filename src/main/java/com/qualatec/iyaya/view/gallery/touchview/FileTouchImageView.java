package com.qualatec.iyaya.view.gallery.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A full-size picture of the viewers; a double tap zooms in and out.
 */
public class FileTouchImageView extends RelativeLayout {

    protected final ImageView imageView;
    private String url;

    public FileTouchImageView(Context context) {
        this(context, null);
    }

    public FileTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A clickable view keeps the whole touch stream, so the detector sees each up and finds a
        // double tap; click and long-click listeners set by callers still run.
        imageView.setClickable(true);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = imageView.getScaleX() > 1f ? 1f : 2f;
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
                return true;
            }
        });
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * A local path or a web address.
     */
    public void setUrl(String url) {
        this.url = url;
        ImageLoader.getInstance().displayImage(url.contains("://") ? url : "file://" + url, imageView);
    }

    public String getUrl() {
        return url;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
