/*
 * Builds tap-to-dismiss guide overlays on the dialog_guide layout. Builder places an arrow image
 * just below a target view's on-screen position and an alert image under the arrow, or centres the
 * alert on screen when there is no arrow. Image sizes come from GuideManager.getImageSize, which
 * decodes the drawables. FeedSpecail places a single full-width alert image 44 dp below the top.
 * Both builders return the dialog without showing it.
 */
package com.qualatec.cloudbaby_p.ui.iyaya;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.iyaya.utils.UIUtils;

public class GuideDialog extends Dialog {

    public GuideDialog(Context context) {
        // Every guide uses the Guide_Dialog style.
        super(context, R.style.Guide_Dialog);
    }

    public static class Builder {
        private Context context;
        /**
         * View the arrow points at. When it is null, its location and size stay zero, so the arrow
         * is placed against the screen's top-left corner.
         */
        private View targetView;
        /**
         * Alert drawable; 0 means no alert is added.
         */
        private int resAlert;
        /**
         * Arrow drawable. 0 means no arrow, and in that case the alert is centred vertically
         * instead.
         */
        private int resArrow = R.drawable.img_arrow;

        /**
         * Extra gap in dp added between the arrow and the alert.
         */
        private float heightOffsetDPI = 0;
        private OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Positional arguments: index 0 is the target View (ignored if it is not a View), index 1
         * is the alert resource, and index 2 is the arrow resource, where null means no arrow.
         * Entries past index 2 are ignored, and leaving out index 2 keeps the default arrow.
         */
        public Builder(Context context, Object... param) {
            this.context = context;
            if (null == param || param.length <= 0)
                return;
            for (int i = 0; i < param.length; i++) {
                Object obj = param[i];
                if (i == 0) {
                    if (obj != null && obj instanceof View)
                        this.targetView = (View) obj;
                } else if( 1 == i){
                    if (obj != null )
                        this.resAlert = (Integer) obj;
                } else if( 2 == i){
                    if (obj != null )
                        this.resArrow = (Integer) obj;
                    else
                        this.resArrow = 0;
                }
            }
        }

        public void setHeightOffsetDPI(float heightOffsetDPI) {
            this.heightOffsetDPI = heightOffsetDPI;
        }

        public void setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
        }

        @SuppressWarnings("deprecation")
        public GuideDialog create() {
            int width = UIUtils.getScreenWidth((Activity) context);
            int height = UIUtils.getScreenHeight((Activity) context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final GuideDialog dialog = new GuideDialog(context);
            if (null != onDismissListener) {
                dialog.setOnDismissListener(onDismissListener);
            }
            View layout = inflater.inflate(R.layout.dialog_guide, null);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            int[] location = new int[2];
            int[] size = new int[2];
            if (null != targetView) {
                // Coordinates are absolute on the screen, and the target needs to have been laid
                // out for its width and height to be non-zero.
                targetView.getLocationOnScreen(location);
                size[0] = targetView.getWidth();
                size[1] = targetView.getHeight();
            }

            AbsoluteLayout absLayout = (AbsoluteLayout) layout
                    .findViewById(R.id.layout_absolute);

            int[] imgSize = GuideManager.getImageSize(context,resArrow);
            AbsoluteLayout.LayoutParams abLayoutParams = new AbsoluteLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // Places the arrow so its right edge sits at the target's horizontal centre. For a
            // target at x=600 that is 100 wide, with a 200-wide arrow, x = 600-(200-50) = 450, and
            // the right edge is 650. When the right edge would pass the screen width, x is
            // recomputed from the screen width instead of the target's left.
            int x = location[0] - (imgSize[0] - size[0] / 2);
            if( x + imgSize[0] > width) {
                x = width - (imgSize[0] - size[0] / 2);
            }
            abLayoutParams.x = x;
            // The arrow's top is a third of the way down the target.
            abLayoutParams.y = location[1] + size[1] / 3;

            ImageView imgArrow = new ImageView(context);
            if (resArrow > 0) {
                imgArrow.setImageResource(resArrow);
                absLayout.addView(imgArrow, abLayoutParams);
            }

            if( resAlert > 0 ) {
                // The alert is centred horizontally using its decoded width.
                int[] alertSize = GuideManager.getImageSize(context,resAlert);
                AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                // 根据图片实际高度来计算在哪一个像素开始放置
                layoutParams.x = (width - alertSize[0])/2;
                // With no arrow, the alert is centred vertically. Otherwise it sits below the
                // arrow's bottom, plus 10 dp, plus heightOffsetDPI.
                if( resArrow == 0) {
                    layoutParams.y = (height  - alertSize[1])/2;
                } else {
                    layoutParams.y = abLayoutParams.y + imgSize[1]+ UIUtils.dp2px(context,10)
                            + UIUtils.dp2px(context,heightOffsetDPI);
                }

                ImageView imgAlert = new ImageView(context);
                imgAlert.setImageResource(resAlert);
                absLayout.addView(imgAlert, layoutParams);
            }
            dialog.setContentView(layout);

            // The dialog is returned unshown; the caller must call show().
            return dialog;
        }
    }

    /* 无箭头的提示 */
    public static class FeedSpecail {
        private Context context;
        private int resAlert;

        public FeedSpecail(Context context) {
            this.context = context;
        }

        public FeedSpecail(Context context, int resAlert){
            this.context = context;
            this.resAlert = resAlert;
        }

        /**
         * The alert is set as a background at MATCH_PARENT width, so it stretches across the
         * screen and starts 44 dp from the top.
         */
        public GuideDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final GuideDialog dialog = new GuideDialog(context);
            View layout = inflater.inflate(R.layout.dialog_guide, null);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            AbsoluteLayout absLayout = (AbsoluteLayout) layout
                    .findViewById(R.id.layout_absolute);

            // With resAlert 0, as after the one-argument constructor, the overlay is empty and
            // only dismisses on a tap.
            if ( resAlert > 0 ) {
                AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                layoutParams.x = 0;
                layoutParams.y = UIUtils.dp2px(context, 44);

                final ImageView imgAlert = new ImageView(context);
                imgAlert.setBackgroundResource(resAlert);
                absLayout.addView(imgAlert, layoutParams);
            }
            dialog.setContentView(layout);

            return dialog;
        }
    }
}
