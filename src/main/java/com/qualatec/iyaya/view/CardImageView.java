/*
 * Shows up to three fixed 60dp-square thumbnails in a row with 5dp spacers between them. init
 * builds the children once, and setImageUrls sets their visibility from the URL count and loads
 * images into them.
 */
package com.qualatec.iyaya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.appframework.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CardImageView extends LinearLayout {

	private ArrayList<String> mThumbImageUrls;
	private int mWidth = DisplayUtils.dip2px(60);
	private int mHeight = DisplayUtils.dip2px(60);

	public CardImageView(Context context) {
		super(context);
		init();
	}

	public CardImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Builds five children in the order image, spacer, image, spacer, image; the early return
	 * skips a spacer after the third image, so the images sit at indexes 0, 2 and 4.
	 */
	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < 3; i++) {
			ImageView imageView = new ImageView(this.getContext());
			LinearLayout.LayoutParams lp = new LayoutParams(mWidth, mHeight);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			this.addView(imageView);
			if (i == 2) {
				return;
			}
			View stub = new View(this.getContext());
			lp = new LayoutParams(DisplayUtils.dip2px(5), mHeight);
			stub.setLayoutParams(lp);
			this.addView(stub);
		}
	}

	public void setImageUrls(List<String> imageUrls) {
		if (imageUrls == null || imageUrls.size() == 0) {
			this.setVisibility(View.VISIBLE);
			return;
		}
		List<String> wrapImageUrls = ImageUtils.wrapImageUrl(imageUrls);
		// All children are made visible first, so views hidden for a shorter earlier list are
		// shown again.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		if (wrapImageUrls.size() == 1) {
			// A single picture hides indexes 1 to 4 and loads without the fixed-size scaling used
			// below.
			for (int i = 1; i <= 4; i++) {
				getChildAt(i).setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(wrapImageUrls.get(0), (ImageView) getChildAt(0), ImageManager.getThumbImageOptions());
		} else if (wrapImageUrls.size() == 2) {
			getChildAt(3).setVisibility(View.GONE);
			getChildAt(4).setVisibility(View.GONE);
			ImageManager.displayThumbWithScale(wrapImageUrls.get(0), mWidth, mHeight, (ImageView) getChildAt(0));
			ImageManager.displayThumbWithScale(wrapImageUrls.get(1), mWidth, mHeight, (ImageView) getChildAt(2));
		} else {
			// Three or more URLs fill all three slots; any URL past the third is not shown.
			ImageManager.displayThumbWithScale(wrapImageUrls.get(0), mWidth, mHeight, (ImageView) getChildAt(0));
			ImageManager.displayThumbWithScale(wrapImageUrls.get(1), mWidth, mHeight, (ImageView) getChildAt(2));
			ImageManager.displayThumbWithScale(wrapImageUrls.get(2), mWidth, mHeight, (ImageView) getChildAt(4));
		}
	}
}
