/*
 * Shows a full-screen pager of four intro images. onInitView builds one page per ICONS entry, and
 * the last page carries an enter button; the adapter serves these prebuilt views and the circle
 * indicator follows the pager. The enter button opens the main tabs if an account is logged in, or
 * the login screen otherwise, then finishes this activity so Back does not return to it.
 */
package com.qualatec.cloudbaby_p.ui.iyaya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_common.view.indicator.CirclePageIndicator;
import com.qualatec.cloudbaby_common.view.indicator.IconPagerAdapter;
import com.qualatec.cloudbaby_common.view.indicator.PageIndicator;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;

import java.util.ArrayList;
import java.util.List;

public class IntroduceActivity extends BaseActivity {
	
	/**
	 * Page images in order. getCount uses this array's length while the pages come from mViews, so
	 * both must stay the same size.
	 */
	private static final int[] ICONS = new int[] { R.drawable.introduce1,R.drawable.introduce2,R.drawable.introduce3,R.drawable.introduce4};
	
	private List<View> mViews = new ArrayList<View>(ICONS.length);
	
	private PageIndicator mIndicator;
	private ViewPager mPager;
	private PagerAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceStrate) {
		// Hides the status bar for the whole intro; the flag is applied before super.onCreate
		// runs.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceStrate);
	}

	@Override
	public int getContentView() {
		return R.layout.activity_introduce;
	}

	@Override
	public void onInitData(Bundle extras) {

	}

	@Override
	public void onInitView() {
		View view = getLayoutInflater().inflate(
				R.layout.activity_introduce_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		img.setImageResource(ICONS[0]);
		mViews.add(view);
		
		View view2 = getLayoutInflater().inflate(
				R.layout.activity_introduce_item, null);
		ImageView img2 = (ImageView) view2.findViewById(R.id.img);
		img2.setImageResource(ICONS[1]);
		mViews.add(view2);
		
		View view3 = getLayoutInflater().inflate(
				R.layout.activity_introduce_item, null);
		ImageView img3 = (ImageView) view3.findViewById(R.id.img);
		img3.setImageResource(ICONS[2]);
		mViews.add(view3);
		
		// The last page uses a different layout because it holds btn_enter.
		View view4 = getLayoutInflater().inflate(
				R.layout.activity_introduce_item3, null);
		ImageView img4 = (ImageView) view4.findViewById(R.id.img);
		img4.setImageResource(ICONS[3]);
		Button btn_enter = (Button)view4.findViewById(R.id.btn_enter);
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccountManager.getInstance().isLogin() ) {
					startMainActivity();
				} else {
					startLoginActivity();
				}
				// Finishing after either start removes the intro from the back stack.
				IntroduceActivity.this.finish();
			}
		});

		mViews.add(view4);
		
		mAdapter = new IntroducePagerAdapter(mViews);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		
		
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
	}

	private void startMainActivity() {
		Intent intent = new Intent(this,ActivityMainTab.class);
		startActivity(intent);
	}

    private void startLoginActivity() {
        ActivityLoginYbb.startLogin(this);
    }


	/**
	 * Serves the fixed, prebuilt page views. instantiateItem adds a page's view and returns that
	 * view as its key, isViewFromObject compares by identity, and destroyItem removes the view
	 * while the list still holds it for reuse.
	 */
	public class IntroducePagerAdapter extends PagerAdapter implements
			IconPagerAdapter {
		private List<View> mViews;

		public IntroducePagerAdapter(List<View> views) {
			mViews = views;
		}

		@Override
		public int getIconResId(int index) {
			// Gives the page indicator the same drawable id as the page at that index.
			return ICONS[index];
		}

		@Override
		public int getCount() {
			return ICONS.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position), 0);
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

}
