/*
 * First step of the location picker: fetches the opened provinces and lists them, with a header
 * showing the city passed in the "locationCity" extra. onInitData reads the extra, builds the
 * adapter over the provinces list and sends the request; onInitView binds that adapter and fills
 * the header. The request carries no filter, so the whole province list comes in one response and
 * replaces the rows in place. Tapping a province posts it on the event bus, opens the city screen
 * with it in the "province" extra and closes this screen.
 */
package com.qualatec.cloudbaby_p.ui.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventSelectProvince;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.CommonBaseAdapter;
import com.qualatec.cloudbaby_p.ui.view.FillFitListView;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.parentschool.GetOpenedProvinceReq;
import com.qualatec.ybb.thrift.family.parentschool.GetOpenedProvinceRsp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ActivityChangeLocationProvince extends ActivityBase {
	private BaseAdapter adapter;
	private String locationCity;
	private FillFitListView lv_provinces;
	/**
	 * Backing list shared by the adapter and ViewHolder; it is changed in place so the adapter
	 * never needs a new reference.
	 */
	private List<String> provinces = new ArrayList<String>();
	private GetOpenedProvinceRsp mGetOpenedProvinceRsp;
	/**
	 * Non-null only between sending and either callback, which both reset it.
	 */
	private GetOpenedProvinceReq req;
	private TextView tv_location_city;

	@Override
	public void onInitView() {
		lv_provinces = (FillFitListView) findViewById(R.id.lv_provinces);
		lv_provinces.setAdapter(adapter);
		tv_location_city = (TextView) findViewById(R.id.tv_location_city);
		tv_location_city.setText(locationCity);
	}

	@Override
	public int getContentView() {
		return R.layout.activity_change_location_province;
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		locationCity = getIntent().getStringExtra("locationCity");
		adapter = new CommonBaseAdapter(ActivityChangeLocationProvince.this,
				provinces, R.layout.item_select_kindergarten) {
			@Override
			protected ViewHolder getViewHolder(View viewRoot, int position) {
				return new ActivityChangeLocationProvince.ViewHolder(viewRoot);
			}
		};
		requestProvinces();
	}

	private void requestProvinces() {
		// Guards against a second request while one is pending, which would also stack progress
		// dialogs.
		if (req == null) {
			// Sent with no fields set, unlike the city and district requests, which carry the
			// chosen parent name.
			req = new GetOpenedProvinceReq();
			DialogUtils.getInstance().showProgressDialog("加载中...",
					getSupportFragmentManager());
			ThriftRequest<GetOpenedProvinceRsp> request = new ThriftRequest<GetOpenedProvinceRsp>(
					req,
					new SimpleResponseAdapter<GetOpenedProvinceRsp>() {
						@Override
						public void onResponse(
								ThriftRequest<GetOpenedProvinceRsp> request,
								GetOpenedProvinceRsp mGetOpenedProvinceRsp) {
							req = null;
							DialogUtils.getInstance().dismissProgressDialog();
							ActivityChangeLocationProvince.this.mGetOpenedProvinceRsp = mGetOpenedProvinceRsp;
							// An empty result keeps the current rows, so the list stays blank on
							// first load.
							if (mGetOpenedProvinceRsp.getProvinceList().size() > 0) {
								provinces.clear();
								provinces.addAll(mGetOpenedProvinceRsp
										.getProvinceList());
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

		public ViewHolder(View view) {
			tv_kindergarten = (TextView) view
					.findViewById(R.id.tv_kindergarten);
			layout_root = (ViewGroup) view.findViewById(R.id.layout_root);
		}

		@Override
		public void refresh(int position) {
			this.position = position;
			tv_kindergarten.setText(provinces.get(position));
			layout_root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The province is both posted on the event bus and passed as the "province"
					// extra read by the city screen; finish means Back from the city list skips
					// this one.
					EventBus.getDefault().post(
							new EventSelectProvince(provinces.get(position)));
					Intent intent = new Intent(
							ActivityChangeLocationProvince.this,
							ActivityChangeLocationCity.class);
					intent.putExtra("province", provinces.get(position));
					startActivity(intent);
					finish();
				}
			});
		}

	}
}
