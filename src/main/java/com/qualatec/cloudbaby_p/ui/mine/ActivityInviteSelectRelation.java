package com.qualatec.cloudbaby_p.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.framework.net.IResponseListener;
import com.qualatec.cloudbaby_p.framework.net.RequestUtil;
import com.qualatec.cloudbaby_p.framework.net.SimpleValidation;
import com.qualatec.cloudbaby_p.framework.net.ThriftRequest;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.CommonBaseAdapter;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.ybb.thrift.base.account.RelationshipNameReq;
import com.qualatec.ybb.thrift.base.account.RelationshipNameRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请选择身份界面
 */
public class ActivityInviteSelectRelation extends ActivityBase {

	/**被邀请人和孩子的关系*/
	public static final String RELATION_SHIP_NAME = "relation_ship_name";
	/**
	 * Rows are drawn by ViewHolder below, using members for the labels and relationNames for the
	 * enable rules.
	 */
	@ViewInject(R.id.lv_member)
	private XListView mListView;

	/**成员数据*/
	private List<String> members = new ArrayList<String>();
	private RelationshipNameRsp mRelationshipNameRsp;
	private RelationshipNameReq req;
	private ArrayList<String> relationNames = new ArrayList<String>();
	private String relationShip = "";

	/**成员适配器*/
	BaseAdapter adapter = new CommonBaseAdapter(this, members, R.layout.item_family_members) {
		@Override
		protected CommonBaseAdapter.ViewHolder getViewHolder(View viewRoot, int position) {
			return new ActivityInviteSelectRelation.ViewHolder(viewRoot);
		}
	};

	@Override
	public void onInitView() {
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The caller must pass "relationNames". The toast and the row rules read it without a null
		// check, so a missing extra throws.
		relationNames = intent.getStringArrayListExtra("relationNames");
		// 这个显示是已经邀请过的身份列表
		ToastUtils.showInCenter(relationNames.toString());
		requestRelationshipName();
	}

	private void requestRelationshipName() {
		// req is non-null only while a request is in flight. Both callbacks reset it, so repeated
		// calls send one request at a time.
		if (null == req) {
			req = new RelationshipNameReq();
			DialogUtils.getInstance().showProgressDialog("加载中...", getSupportFragmentManager());
			ThriftRequest<RelationshipNameRsp> request = new ThriftRequest<RelationshipNameRsp>(req, new IResponseListener<RelationshipNameRsp>() {

				@Override
				public void onResponse(ThriftRequest<RelationshipNameRsp> request, RelationshipNameRsp response) {
					req = null;
					DialogUtils.getInstance().dismissProgressDialog();
					// An empty list keeps the rows already shown instead of clearing them.
					if (null != response && response.getRelNameList().size() > 0) {
						members.clear();
						members.addAll(response.getRelNameList());
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onErrorResponse(String message, int code) {
					req = null;
					DialogUtils.getInstance().dismissProgressDialog();
					ToastUtils.show(message);
				}

				@Override
				public Class<RelationshipNameRsp> getResponseClass() {
					return RelationshipNameRsp.class;
				}
			}, new SimpleValidation<RelationshipNameRsp>());
			RequestUtil.sendRequest(request, this);
		}
	}

	@Override
	public int getContentView() {
		return R.layout.activity_invite;
	}

	class ViewHolder extends CommonBaseAdapter.ViewHolder {
		private View view;
		private TextView tv_relation;
		private RelativeLayout layout_root;
		private ImageView iv_tag;
		/**
		 * This is the last position bound by refresh. The click listener reads it because the
		 * holder is reused across rows.
		 */
		private int position;

		ViewHolder(View view) {
			this.view = view;
			layout_root = (RelativeLayout) view.findViewById(R.id.layout_root);
			tv_relation = (TextView) view.findViewById(R.id.textview_name);
			iv_tag = (ImageView) view.findViewById(R.id.imageview_selected);

			layout_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityInviteSelectRelation.this, ActivitySendInvite.class);
					intent.putExtra("requestCallName", members.get(position));
					startActivity(intent);
					// Finishing here means Back from ActivitySendInvite skips this list.
					finish();
				}
			});
		}

		@Override
		public void refresh(final int position) {
			this.position = position;
			iv_tag.setVisibility(View.GONE);

			// 成员名称
			tv_relation.setText(members.get(position));

			// Reset on every refresh because a reused row keeps the greyed, disabled state of the
			// item it showed before.
			layout_root.setEnabled(true);
			tv_relation.setTextColor(Color.rgb(0, 0, 0));

			// Example: relationNames [家长, 家长, 家长, 家长, 奶奶] greys both the 家长 row and the 奶奶 row.
			// With three 家长 entries, the 家长 row stays enabled.
			int familyNum = 0;//家长的数量
			for (int j = 0; j < relationNames.size(); j++) {
				if ("家长".equals(relationNames.get(j))) {
					familyNum++;
				}
				/**不能添加相同的身份，除了家长，家长只能添加四个*/
				if (members.get(position).equals(relationNames.get(j)) && !members.get(position).equals("家长")) {
					tv_relation.setTextColor(Color.rgb(153, 153, 153));
					layout_root.setEnabled(false);
				}
			}
			/**家长的数量大于等于4，并且当前添加的身份是家长就设置不能点击*/
			if (familyNum >= 4 && members.get(position).equals("家长")) {
				tv_relation.setTextColor(Color.rgb(153, 153, 153));
				layout_root.setEnabled(false);
			}

		}

	}

}
