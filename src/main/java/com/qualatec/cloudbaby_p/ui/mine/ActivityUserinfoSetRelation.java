package com.qualatec.cloudbaby_p.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.qualatec.iyaya.account.AccountManager;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;
import com.qualatec.ybb.thrift.base.account.RelationshipNameReq;
import com.qualatec.ybb.thrift.base.account.RelationshipNameRsp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TBase;

/**
 * ClassName: ActivityUserinfoSetRelation
 * Function:  设置用户关系
 */
public class ActivityUserinfoSetRelation extends ActivityBase {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_member)
    private XListView mListView;

    private BaseAdapter adapter;
    private List<String> members = new ArrayList<>();
    public static final String RELATION_SHIP_NAME = "relation_ship_name";

    @Override
    public int getContentView() {
        return R.layout.activity_invite;
    }



    @Override
    public void onInitView() {
        tv_title.setText("设置关系");
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setAdapter(adapter);
    }

    private String relationShip = "";

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // The current relationship, used to highlight its row. If the extra is absent it is null
        // and no row is highlighted.
        relationShip = getIntent().getStringExtra(RELATION_SHIP_NAME);

        // The adapter reads the shared members list, which is refilled in place so
        // notifyDataSetChanged picks up new rows.
        adapter = new CommonBaseAdapter(this, members, R.layout.item_family_members) {
            @Override
            protected CommonBaseAdapter.ViewHolder getViewHolder(View viewRoot, int position) {
                return new ActivityUserinfoSetRelation.ViewHolder(viewRoot);
            }
        };
        requestRelationshipName();
    }

    private RelationshipNameReq req;
    private RelationshipNameRsp mRelationshipNameRsp;

    private void requestRelationshipName() {
        // A non-null req means a load is in flight, so repeated calls do not send duplicates.
        if (req == null) {
            req = new RelationshipNameReq();
            DialogUtils.getInstance().showProgressDialog("加载中...", getSupportFragmentManager());
            ThriftRequest<RelationshipNameRsp> request = new ThriftRequest<RelationshipNameRsp>(req, new IResponseListener<RelationshipNameRsp>() {
                @Override
                public void onResponse(ThriftRequest<RelationshipNameRsp> request, RelationshipNameRsp response) {
                    req = null;
                    DialogUtils.getInstance().dismissProgressDialog();

                    if (response != null) {
                        // An empty list from the server keeps whatever rows are already shown.
                        if (response.getRelNameList().size() > 0) {
                            members.clear();
                            members.addAll(response.getRelNameList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    req = null;
                    DialogUtils.getInstance().dismissProgressDialog();
                    ToastUtils.show(msg);
                }

                @Override
                public Class<RelationshipNameRsp> getResponseClass() {
                    return RelationshipNameRsp.class;
                }
            }, new SimpleValidation<RelationshipNameRsp>());
            RequestUtil.sendRequest(request, this);
        }
    }

    class ViewHolder extends CommonBaseAdapter.ViewHolder {
        private TextView tv_relation;
        private ImageView iv_tag;
        /**
         * Rebound in refresh, so the click listener, created once per view, always acts on the row
         * the recycled view currently shows.
         */
        private int position;


        ViewHolder(View view) {
            tv_relation = (TextView) view.findViewById(R.id.textview_name);
            iv_tag = (ImageView) view.findViewById(R.id.imageview_selected);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setRelationShip(members.get(position));
                }
            });
        }

        @Override
        public void refresh(int position) {
            this.position = position;
            tv_relation.setText(members.get(position));
            // Only the row equal to the relationship passed in is highlighted. It is not updated
            // after a new choice because the screen finishes on success.
            if (members.get(position).equals(relationShip)) {
                tv_relation.setTextColor(getResources().getColor(R.color.main_color));
                iv_tag.setVisibility(View.VISIBLE);
            } else {
                tv_relation.setTextColor(getResources().getColor(R.color.black));
                iv_tag.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setRelationShip(final String relationShip) {
        NetManager.getInstance().changeUserInfoRequest(new NetManager.Listener() {

            @Override
            public void onResponse(TBase response) {
                AccountManager.getInstance().getCurrentUser().user.relationship = relationShip;
                // The display name is rebuilt as familyName followed by the new relationship, and
                // both are persisted before the event is sent.
                AccountManager.getInstance().getCurrentUser().user.name = AccountManager.getInstance().getCurrentUser().familyName + relationShip;
                AccountManager.getInstance().saveAccountInfoBeanToDB();
                // Posted before finish so ActivityUserInfo refreshes its relationship label from
                // the saved account.
                EventBus.getDefault().post(new EventRelationShip());//设置关系之后发出事件
                finish();
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                ToastUtils.show(msg);
            }
        }, ChangeUserInfoType.RelationShip, relationShip, "", "", 0L);
    }
}
