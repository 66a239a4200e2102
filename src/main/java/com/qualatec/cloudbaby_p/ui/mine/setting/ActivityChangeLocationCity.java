/*
 * Shows the opened cities of the province passed in the "province" extra, as the middle step of
 * the location picker. onInitData reads the extra, builds an adapter over the shared cities list
 * and asks the server for that province's cities. onInitView binds the list view to that adapter
 * and shows the province name. The response callback fills the list in place and refreshes the
 * adapter. Tapping a row posts the chosen city on the event bus, opens the district screen with
 * that city and closes this one.
 */
package com.qualatec.cloudbaby_p.ui.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventSelectCity;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.CommonBaseAdapter;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.parentschool.GetOpenedCityReq;
import com.qualatec.ybb.thrift.family.parentschool.GetOpenedCityRsp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 该页面一次查询所有城市，没做分页的逻辑处理
 */
public class ActivityChangeLocationCity extends ActivityBase {

	/**
	 * Created in onInitData and handed to the list in onInitView, so both use one instance;
	 * onInitView needs onInitData to have run first or the list gets a null adapter.
	 */
	private BaseAdapter adapter;
	private String province;
	private ListView lv_cities;
	/**
	 * The adapter and each ViewHolder read this same list object, so it is refilled in place with
	 * clear and addAll rather than replaced.
	 */
	private List<String> cities = new ArrayList<String>();
	private GetOpenedCityRsp mGetOpenedCityRsp;
	/**
	 * Non-null only while a request is in flight; both callbacks set it back to null so a later
	 * call can send again.
	 */
	private GetOpenedCityReq req;
	private TextView tv_province;

	@Override
	public void onInitView() {
		lv_cities = (ListView) findViewById(R.id.lv_cities);
		lv_cities.setAdapter(adapter);
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_province.setText(province);
	}

	@Override
	public int getContentView() {
		return R.layout.activity_change_location_city;
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		province = getIntent().getStringExtra("province");
		adapter = new CommonBaseAdapter(ActivityChangeLocationCity.this,
				cities, R.layout.item_select_kindergarten) {
			@Override
			protected ViewHolder getViewHolder(View viewRoot, int position) {
				return new ActivityChangeLocationCity.ViewHolder(viewRoot);
			}
		};
		requestCitiesFromProvince(province);
	}

	private void requestCitiesFromProvince(String province) {
		// A call made while a request is still pending does nothing, so at most one request and
		// one progress dialog exist at a time.
		if (req == null) {
			req = new GetOpenedCityReq();
			req.setProvince(province);
			DialogUtils.getInstance().showProgressDialog("加载中...",
					getSupportFragmentManager());
			ThriftRequest<GetOpenedCityRsp> request = new ThriftRequest<GetOpenedCityRsp>(
					req,
					new SimpleResponseAdapter<GetOpenedCityRsp>() {
						@Override
						public void onResponse(
								ThriftRequest<GetOpenedCityRsp> request,
								GetOpenedCityRsp mGetOpenedCityRsp) {
							req = null;
							DialogUtils.getInstance().dismissProgressDialog();
							ActivityChangeLocationCity.this.mGetOpenedCityRsp = mGetOpenedCityRsp;
							// An empty list leaves the current rows untouched, so on first load
							// the page simply stays empty.
							if (mGetOpenedCityRsp.getCityList().size() > 0) {
								cities.clear();
								cities.addAll(mGetOpenedCityRsp.getCityList());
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
			tv_kindergarten.setText(cities.get(position));
			layout_root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Posts the picked city on the default EventBus, then passes the same name as
					// the "city" extra that the district screen reads; finish removes this screen,
					// so Back from the district list does not return here.
					EventBus.getDefault().post(
							new EventSelectCity(cities.get(position)));
					Intent intent = new Intent(ActivityChangeLocationCity.this,
							ActivityChangeLocationDistrict.class);
					intent.putExtra("city", cities.get(position));
					startActivity(intent);
					finish();
				}
			});
		}

	}
}
