/*
 * Shows the works of one category in two tabs, newest and hottest, each backed by its own
 * FragmentGenreDetail. onInitData reads the category and store values from the launching intent's
 * extras. onInitView gives each fragment a copy of those extras plus a ReadTagType, so it relies
 * on mBundle having been set first. Tab clicks swap the matching fragment into fl_content, and
 * index remembers which one is showing.
 */
package com.qualatec.cloudbaby_p.ui.happiness.genre;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.happiness.FragmentGenreDetail;
import com.qualatec.ybb.thrift.common.read.ReadTagType;

/**
 * Description:作品分类
 */
public class ActivityGenreDetail extends ActivityBase implements View.OnClickListener{

	public static final String KEY_CLASSIFYID = "classifyId";
	public static final String KEY_CLASSIFYNAME = "classifyName";
	public static final String KEY_CLASSIFYCODE = "classifyCode";
	public static final String KEY_TAGTYPE = "tagType";// 最新最热标记
	public static final String KEY_STOREID = "storeId";
	private LinearLayout ll_new, ll_hot;
	private TextView tv_new, tv_hot;
	private TextView tv_title;
	FragmentGenreDetail frag_newst, frag_host;
	private int index;// 0表示未打开多个,1表示frag_newest,2表示frag_hostst
	private long storeId;// 上个界面传过来的参数
	private long classifyId;
	private String classifyName;
	private String classifyCode;
	Bundle mBundle;

	public ActivityGenreDetail() {
		index = 0;
	}

	@Override
	public void onInitView() {
		ll_new = (LinearLayout) findViewById(R.id.ll_new);
		ll_hot = (LinearLayout) findViewById(R.id.ll_hot);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		frag_newst = new FragmentGenreDetail();
		Bundle mBundleNewst = new Bundle();
		// Copying all extras lets both fragments read storeId, classifyId, classifyCode and
		// classifyName under the same keys this activity uses.
		mBundleNewst.putAll(mBundle);
		mBundleNewst.putSerializable(KEY_TAGTYPE, ReadTagType.Newest);
		frag_newst.setArguments(mBundleNewst);
		frag_host = new FragmentGenreDetail();
		Bundle mBundleHost = new Bundle();
		mBundleHost.putAll(mBundle);
		mBundleHost.putSerializable(KEY_TAGTYPE, ReadTagType.Hottest);
		frag_host.setArguments(mBundleHost);
		
		ll_new.setOnClickListener(this);
		ll_hot.setOnClickListener(this);
		// Runs onClick for the newest tab once both listeners are set, so the screen opens on the
		// newest list and index moves from 0 to 1.
		ll_new.performClick();

		tv_new = (TextView) findViewById(R.id.tv_new);
		tv_hot = (TextView) findViewById(R.id.tv_hot);
		// Concatenating with an empty string turns a missing name into the text "null" instead of
		// passing null to setText.
		tv_title.setText("" + classifyName);
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		mBundle = getIntent().getExtras();
		if(mBundle == null){
			mBundle = new Bundle();
		}
		// Absent ids default to -1, while a missing code or name stays null.
		storeId = mBundle.getLong(KEY_STOREID, -1);
		classifyId = mBundle.getLong(KEY_CLASSIFYID, -1);
		classifyCode = mBundle.getString(KEY_CLASSIFYCODE);
		classifyName = mBundle.getString(KEY_CLASSIFYNAME);

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_new:			
			ll_new.setSelected(true);
			ll_hot.setSelected(false);
			// Clicking the tab that is already shown only updates the selected states and skips a
			// new replace transaction.
			if (index != 1) {
				index = 1;
				getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, frag_newst).commit();
			}

			break;
		case R.id.ll_hot:

			ll_hot.setSelected(true);
			ll_new.setSelected(false);
			if (index != 2) {
				index = 2;
				getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, frag_host).commit();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getContentView() {
		return R.layout.activity_genre_detail;
	}

}
