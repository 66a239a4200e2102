/*
 * Lists the opened districts of the city passed in the "city" extra, as the last step of the
 * location picker. onInitData reads the extra, builds the adapter over the districts list and
 * requests that city's districts; onInitView binds the adapter and shows the city name. A
 * non-empty response replaces the list contents in place and refreshes the adapter. Tapping a row
 * posts the chosen district on the event bus and closes the screen without opening another one.
 */
package com.qualatec.cloudbaby_p.ui.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventSelectDistrict;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.CommonBaseAdapter;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.parentschool.GetOpenedDistrictReq;
import com.qualatec.ybb.thrift.family.parentschool.GetOpenedDistrictRsp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ActivityChangeLocationDistrict extends ActivityBase {

	private BaseAdapter adapter;
	private String city;
	private ListView lv_districts;
	/**
	 * Same list object the adapter was built with, so it is refreshed with clear and addAll and
	 * never reassigned.
	 */
	private List<String> districts = new ArrayList<String>();
	private GetOpenedDistrictRsp mGetOpenedDistrictRsp;
	/**
	 * Serves as an in-flight flag: set when a request is sent, cleared in both the success and the
	 * error callback.
	 */
	private GetOpenedDistrictReq req;
	private TextView tv_city;

	@Override
	public void onInitView() {
		lv_districts = (ListView) findViewById(R.id.lv_districts);
		lv_districts.setAdapter(adapter);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setText(city);
	}

	@Override
	public int getContentView() {
		return R.layout.activity_change_location_district;
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		city = getIntent().getStringExtra("city");
		adapter = new CommonBaseAdapter(ActivityChangeLocationDistrict.this,
				districts, R.layout.item_select_kindergarten) {
			@Override
			protected ViewHolder getViewHolder(View viewRoot, int position) {
				return new ActivityChangeLocationDistrict.ViewHolder(viewRoot);
			}
		};
		requestDistrictsFromCity(city);
	}

	private void requestDistrictsFromCity(String city) {
		// Skips the call while a request is pending, so no second dialog or request is started.
		if (req == null) {
			req = new GetOpenedDistrictReq();
			req.setCity(city);
			DialogUtils.getInstance().showProgressDialog("加载中...",
					getSupportFragmentManager());
			ThriftRequest<GetOpenedDistrictRsp> request = new ThriftRequest<GetOpenedDistrictRsp>(
					req,
					new SimpleResponseAdapter<GetOpenedDistrictRsp>() {
						@Override
						public void onResponse(
								ThriftRequest<GetOpenedDistrictRsp> request,
								GetOpenedDistrictRsp mGetOpenedDistrictRsp) {
							req = null;
							DialogUtils.getInstance().dismissProgressDialog();
							ActivityChangeLocationDistrict.this.mGetOpenedDistrictRsp = mGetOpenedDistrictRsp;
							// A response with no districts keeps the existing rows; the progress
							// dialog is dismissed either way.
							if (mGetOpenedDistrictRsp.getDistrictList().size() > 0) {
								districts.clear();
								districts.addAll(mGetOpenedDistrictRsp
										.getDistrictList());
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onErrorResponse(String msg, int retCode) {
							req = null;
							DialogUtils.getInstance().dismissProgressDialog();
						}
					}, new SimpleValidation());
			RequestUtil.sendRequest(request, this);
		}
	}

	class ViewHolder extends CommonBaseAdapter.ViewHolder {
		private TextView tv_kindergarten;
		private ViewGroup layout_root;
		private int position;
		private ImageView iv_right_arrow;

		public ViewHolder(View view) {
			tv_kindergarten = (TextView) view
					.findViewById(R.id.tv_kindergarten);
			layout_root = (ViewGroup) view.findViewById(R.id.layout_root);
			iv_right_arrow = (ImageView) view.findViewById(R.id.iv_right_arrow);
			// The arrow is hidden because a tap here ends the flow rather than opening a further
			// list.
			iv_right_arrow.setVisibility(View.GONE);
		}

		@Override
		public void refresh(int position) {
			this.position = position;
			tv_kindergarten.setText(districts.get(position));
			layout_root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the district name leaves this screen, through the event bus; finish
					// then returns to whatever screen lies below.
					EventBus.getDefault().post(
							new EventSelectDistrict(districts.get(position)));
					finish();
				}
			});
		}

	}
}
