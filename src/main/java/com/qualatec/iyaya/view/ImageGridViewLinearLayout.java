package com.qualatec.iyaya.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.qualatec.cloudbaby_p.ui.communicate.common.ImageViewPagerActivity;
import com.qualatec.iyaya.R;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;

import java.util.ArrayList;

/**
 * 内嵌ImageGridView的布局</br> 同时支持用一张图片时单独展示一张大图
 */
public class ImageGridViewLinearLayout extends LinearLayout {
	
	private static String TAG = ImageGridViewLinearLayout.class.getSimpleName();
	/**
	 * Last positive width seen in onMeasure. convert sizes cells from it, so it must be set before
	 * super.onMeasure measures the grid.
	 */
	private int width = 0;

	protected Context context;

	protected View stub;
	protected ImageGridView imageGridView;
	protected ImageView imageView;

	private ArrayList<String> thumbImageUrls;// 缩略图
	private ArrayList<String> originalImageUrls;// 原图

	public ImageGridViewLinearLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ImageGridViewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	
	public GridView getImageGridView(){
		return imageGridView;
	}
	
	public View getStub(){
		return stub;
	}

	/**
	 * Children in order are the grid (weight 2), a 1px stub (weight 1) and the single image, all
	 * hidden at first. When the stub is visible it takes a third of the width.
	 */
	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		imageGridView = new ImageGridView(context);
		LayoutParams layoutParmas = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2);
		imageGridView.setLayoutParams(layoutParmas);
		addView(imageGridView);
		imageGridView.setVisibility(View.GONE);
		stub = new View(context);
		LayoutParams stubLayoutParams = new LayoutParams(0, 1, 1);
		stub.setLayoutParams(stubLayoutParams);
		addView(stub);
		stub.setVisibility(View.GONE);
		imageView = (ImageView) View.inflate(context, R.layout.item_base_thumb_image, null);
		addView(imageView);
		imageView.setVisibility(View.GONE);

	}

	public void setOriginalImageUrls(ArrayList<String> imageUrls) {
		originalImageUrls = imageUrls;
	}

	public void setImageUrls(ArrayList<String> imageUrls) {
		if (imageUrls == null || imageUrls.size() == 0) {
			imageGridView.setVisibility(View.GONE);
			return;
		}

		// Not null here, since empty input returned above.
		ArrayList<String> thumbImageUrls = wrapImageUrl(imageUrls);
		this.thumbImageUrls = thumbImageUrls;

		imageGridView.setVisibility(View.VISIBLE);
		imageGridView.setPadding(DisplayUtils.dip2px(-1), DisplayUtils.dip2px(-1), 0, 0);
		imageGridView.setGravity(Gravity.CENTER);
		imageGridView.setHorizontalSpacing(DisplayUtils.dip2px(4));
		imageGridView.setVerticalSpacing(DisplayUtils.dip2px(4));
		imageGridView.setCacheColorHint(getResources().getColor(android.R.color.transparent));// 去除拖动时默认的黑色背景
		imageGridView.setSelector(android.R.color.transparent);// 去除item选中的背景
		imageGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		imageGridView.setVerticalScrollBarEnabled(false);

		if (thumbImageUrls.size() == 1) {
			imageView.setVisibility(View.VISIBLE);
			imageGridView.setVisibility(View.GONE);
			stub.setVisibility(View.GONE);
		} else if (thumbImageUrls.size() == 2 || thumbImageUrls.size() == 4) {
			imageGridView.setNumColumns(2);
			imageView.setVisibility(View.GONE);
			imageGridView.setVisibility(View.VISIBLE);
			stub.setVisibility(View.VISIBLE);
		} else {
			imageGridView.setNumColumns(3);
			imageView.setVisibility(View.GONE);
			imageGridView.setVisibility(View.VISIBLE);
			stub.setVisibility(View.GONE);
		}

		if (thumbImageUrls.size() == 1) {
			ImageLoader.getInstance().displayImage(thumbImageUrls.get(0), imageView,ImageManager.getThumbImageOptions());
		} else {
			imageGridView.setAdapter(new QuickAdapter<String>(context, R.layout.item_base_thumb_image, thumbImageUrls) {

				@Override
				protected void convert(BaseAdapterHelper helper, String item) {
					ImageView imageView = (ImageView) helper.getView();
					ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
					// Cell side is (width - 4dp) / 3, where width is this layout's width. For
					// example, 900px with 4dp = 12px gives 296px.
					layoutParams.width = (width - DisplayUtils.dip2px(4)) / 3;
					layoutParams.height = (width - DisplayUtils.dip2px(4)) / 3;
					imageView.setLayoutParams(layoutParams);
					ImageManager.displayThumbWithScale(item, layoutParams.width, layoutParams.height, imageView);
				}
			});
		}
		setImageGridViewClickListener();
		// Setting an adapter does not resize the grid. This makes onMeasure recompute its height.
		requestLayout();// 与onMeasure配合修正GridView高度

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 int width2 = MeasureSpec.getSize(widthMeasureSpec);
		 int size = thumbImageUrls == null ? 0 : thumbImageUrls.size();

		// Skipped for a single image, because the grid is hidden then.
		if (width2 > 0 && size > 1) {// 宽度有效且有多张图时修正GridView高度
				width = width2;              
				layoutGridView(size, width2);
		}
		 // The grid height must be set before this call, or this pass uses the old height.
		 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 布局图片
	 * 
	 * @param childrenSize
	 *            图片个数
	 * @param width
	 *            GridView的宽度
	 */
	private void layoutGridView(int childrenSize, int width) {
		LayoutParams layoutParams = (LayoutParams) imageGridView.getLayoutParams();
		if (layoutParams == null)
			layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 2);
		// Rows are size / 3 rounded up, even with two columns. Five images at width 900 give 2
		// rows, so the height is 600 + 12 = 612.
		int row = childrenSize / 3;
		if (childrenSize % 3 != 0)
			row = row + 1;
		layoutParams.height = width * row / 3 + DisplayUtils.dip2px(4) * (row - 1);
		imageGridView.setLayoutParams(layoutParams);
	}

	private void setImageGridViewClickListener() {
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ImageViewPagerActivity.class);
				// Original URLs are preferred when set. page_indicator is the tapped index; the
				// single image opens at 0.
				if (originalImageUrls != null) {
					intent.putStringArrayListExtra("page_images", originalImageUrls);
				} else {
					intent.putStringArrayListExtra("page_images", thumbImageUrls);
				}
				intent.putExtra("page_indicator", position);
				context.startActivity(intent);
			}
		});

		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageViewPagerActivity.class);
				if (originalImageUrls != null) {
					intent.putStringArrayListExtra("page_images", originalImageUrls);
				} else {
					intent.putStringArrayListExtra("page_images", thumbImageUrls);
				}
				intent.putExtra("page_indicator", 0);
				context.startActivity(intent);
			}
		});

		// 滑动过程中暂停加载图片
		imageGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	/**
	 * Returns null for null or empty input. Otherwise the result has the same size and order as
	 * the input.
	 */
	private ArrayList<String> wrapImageUrl(ArrayList<String> imageUrls) {
		ArrayList<String> thumbUrls = null;
		if (imageUrls != null && imageUrls.size() > 0) {
			thumbUrls = new ArrayList<String>(imageUrls.size());
			for (String url : imageUrls) {
				thumbUrls.add(ImageUtils.wrapImageUrl(url));
			}
		}
		return thumbUrls;
	}
}
