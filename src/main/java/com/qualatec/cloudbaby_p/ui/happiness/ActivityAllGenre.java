package com.qualatec.cloudbaby_p.ui.happiness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.framework.net.IResponseListener;
import com.qualatec.cloudbaby_p.framework.net.RequestUtil;
import com.qualatec.cloudbaby_p.framework.net.SimpleValidation;
import com.qualatec.cloudbaby_p.framework.net.ThriftRequest;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.happiness.genre.ActivityGenreDetail;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.ybb.thrift.common.read.GetAllClassifyListReq;
import com.qualatec.ybb.thrift.common.read.GetAllClassifyListRsp;
import com.qualatec.ybb.thrift.common.read.ReadAllClassify;
import com.qualatec.ybb.thrift.common.read.ReadClassify;

import java.util.ArrayList;

/**
 * 所有类型
 */
public class ActivityAllGenre extends ActivityBase {
	private ListView lv_list;
	private float dp_unit;
	private ArrayList<ReadAllClassify> mAllClassifyList = new ArrayList<>();
	private ArrayList<ReadClassify> mClassifyList = new ArrayList<>();
	private GetAllClassifyListRsp getAllClassifyListRsp;
	@Override
	public void onInitView() {
		dp_unit = getResources().getDimension(R.dimen.dp_1);
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(adapter);
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		GetAllClassifyListReq getAllClassifyListReq = new GetAllClassifyListReq();
		ThriftRequest<GetAllClassifyListRsp> thriftRequest = new ThriftRequest<>(
				getAllClassifyListReq, mGetAllClassifyListRspListener,
				new SimpleValidation<GetAllClassifyListRsp>());
		// The request goes out first. Both the success and the error callbacks close the dialog
		// shown next.
		RequestUtil.sendRequest(thriftRequest, this);
		DialogUtils.getInstance().showProgressDialog("正在加载数据",getSupportFragmentManager());
	}

	@Override
	public int getContentView() {
		return R.layout.activity_all_genre;
	}

	/**
	 * The success path replaces the group list and redraws; the error path only closes the dialog
	 * and shows a message.
	 */
	IResponseListener<GetAllClassifyListRsp> mGetAllClassifyListRspListener = new IResponseListener<GetAllClassifyListRsp>() {
		@Override
		public void onResponse(ThriftRequest<GetAllClassifyListRsp> request,
				GetAllClassifyListRsp response) {
			getAllClassifyListRsp = response;

			Logger.d("全部分类的数据：" + new Gson().toJson(response));
			// Clear before addAll, so a repeated response replaces the groups instead of appending
			// duplicates.
			mAllClassifyList.clear();
			mAllClassifyList.addAll(response.allClassifyList);
			adapter.notifyDataSetChanged();
			DialogUtils.getInstance().dismissProgressDialog();
		}

		@Override
		public void onErrorResponse(String message, int retCode) {
			DialogUtils.getInstance().dismissProgressDialog();
			DialogUtils.getInstance().showConfirmDialog(getSupportFragmentManager(), "数据获取失败~(>_<)~");
		}

		@Override
		public Class<GetAllClassifyListRsp> getResponseClass() {
			return GetAllClassifyListRsp.class;
		}
	};


	/**
	 * One row per top-level group. getItem returns the position, not the group object.
	 */
	BaseAdapter adapter=new BaseAdapter() {
		@Override
		public int getCount() {
			return mAllClassifyList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityAllGenre.this).inflate(R.layout.all_genre_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				// Reused rows keep their holder in the tag, so refresh() only rebinds data.
				viewHolder = (ViewHolder ) convertView.getTag();
			}
			viewHolder.refresh(position);
			return convertView;
		}
	};
	class ViewHolder{
		public ImageView iv_logo;
		public TextView tv_name;
		public GridView gv_categorys;



		ViewHolder(View view) {
			iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			gv_categorys = (GridView) view.findViewById(R.id.gv_categorys);
		}

		public void refresh( int position) {
			ReadAllClassify mAllClassify = mAllClassifyList.get(position);
			tv_name.setText(mAllClassify.getClassifyName());
			// Each bind gets a new grid adapter, because the grid shows the children of whichever
			// group this row holds.
			gv_categorys.setAdapter(new MyAdapter(ActivityAllGenre.this,mAllClassify));
			// The icon is picked by exact match on the server-supplied group name. Any other name
			// falls back to the type icon.
			switch (mAllClassify.getClassifyName()){
				case "按类型划分":
					iv_logo.setImageResource(R.drawable.type);
					break;
				case "按主题划分":
					iv_logo.setImageResource(R.drawable.theme);
					break;
				case "按场景划分":
					iv_logo.setImageResource(R.drawable.scene);
					break;
				case "按品牌划分":
					iv_logo.setImageResource(R.drawable.brand);
					break;
				case "按地域划分":
					iv_logo.setImageResource(R.drawable.zone);
					break;
				default:
					iv_logo.setImageResource(R.drawable.type);
					break;
			}
		}



	}
	/**
	 * Grid adapter for one group's sub-categories. It does not reuse views; every call builds a
	 * new cell and holder.
	 */
	class  MyAdapter extends BaseAdapter{
		Context context;
		ReadAllClassify mAllClassify;
		public MyAdapter(Context context,ReadAllClassify mAllClassify){
			this.context = context;
			this.mAllClassify=mAllClassify;

		}

		@Override
		public int getCount() {
			return mAllClassify.getClassifyList().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LinearLayout ll = new LinearLayout(ActivityAllGenre.this);
			// With a non-null root, View.inflate attaches the layout to ll and returns ll. That
			// makes view and ll the same object, and the item's layout params apply inside ll.
			View view = View.inflate(ActivityAllGenre.this,R.layout.all_genre_gv_item, ll);
			// Logs the grid's usable width (width minus horizontal padding) once per group, at the
			// first cell.
			if (position == 0){
				Logger.d(mAllClassify.getClassifyName()+ "parent.getWidth() --------------" +(parent.getWidth()-parent.getPaddingLeft()-parent.getPaddingRight()));
			}
			ViewHolder1 viewHolder=new ViewHolder1(view);

			viewHolder.refresh(mAllClassify,position);

			return ll;
		}
	}

	/**
	 * Binds one grid cell. It keeps the group and position so the click handler can find the
	 * chosen sub-category.
	 */
	class ViewHolder1{
		private TextView tv_all_genre_item_name;
		private ImageView iv_item_hot;	 //热门标志
		private ReadAllClassify mAllClassify;
		private int position;

		ViewHolder1(View view) {
			tv_all_genre_item_name = (TextView) view.findViewById(R.id.tv_all_genre_item_name);
			iv_item_hot = (ImageView) view.findViewById(R.id.iv_item_hot);
			// The listener is attached once here. It reads mAllClassify and position when clicked,
			// so refresh() must run before any click.
			setOnItemClick(view);
		}

		public void refresh(ReadAllClassify mAllClassify, int position) {
			this.position = position;
			this.mAllClassify = mAllClassify;
			tv_all_genre_item_name.setText(mAllClassify.getClassifyList().get(position).getClassifyName());
			if (mAllClassify.getClassifyList().get(position).isHot) {
				iv_item_hot.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the badge's space, so cells with and without it
				// lay out alike.
				iv_item_hot.setVisibility(View.INVISIBLE);
			}
		}

		public void setOnItemClick(View view) {
			view.setBackgroundResource(R.drawable.text_selector);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ReadClassify mClassify = mAllClassify.getClassifyList().get(position);

					// These extra keys are what this screen passes to ActivityGenreDetail for the
					// chosen sub-category.
					Bundle bundle = new Bundle();
					bundle.putLong("classifyId", mClassify.getClassifyId());
					bundle.putString("classifyCode", mClassify.getClassifyCode());
					bundle.putString("classifyName", mClassify.getClassifyName());
					bundle.putLong("clickTotal", mClassify.getClickTotal());
					bundle.putString("coverUrl", mClassify.getCoverUrl());
					Intent intent = new Intent(ActivityAllGenre.this,
							ActivityGenreDetail.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}

}
