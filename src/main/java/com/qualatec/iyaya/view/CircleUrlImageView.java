package com.qualatec.iyaya.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.appframework.util.ImageUtils;

/**
 *	圆圈头像
 *
 */
public class CircleUrlImageView extends ImageView {

	private String url;

	public CircleUrlImageView(Context context) {
		super(context);
	}

	public CircleUrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleUrlImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The stored url changes only for a non-empty wrapped value that differs from it. The image is
	 * reloaded on every call, empty values included.
	 */
	public void setUrl(String url) {
		String imageUrl = ImageUtils.wrapImageUrl(url);
		if(!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(this.url)){
			this.url = imageUrl;
		}
		ImageLoader.getInstance().displayImage(imageUrl, this,ImageManager.getAvatorImageOptions());
	}
}
