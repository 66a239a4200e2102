/*
 * Lets the user pick their family relationship from a server-supplied list and saves the choice to
 * their account. Two independent requests fill shared state: the relationship-name request fills
 * members, and the family-members request fills relationNames with the relationships already held.
 * Each response calls notifyDataSetChanged, and ViewHolder.refresh re-checks both lists for every
 * row. It highlights the current relationship and disables names other members already use; "家长"
 * is disabled only once four members hold it. Tapping a row calls setRelationShip, which updates
 * the server and the cached account, posts EventRelationShip and closes the screen.
 */
package com.qualatec.cloudbaby_p.ui.mine.accountinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.common.adapter.CommonBaseAdapter;
import com.qualatec.cloudbaby_p.ui.mine.EventRelationShip;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;
import com.qualatec.ybb.thrift.base.account.RelationshipNameReq;
import com.qualatec.ybb.thrift.base.account.RelationshipNameRsp;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.addrbook.GetFamilyMembersReq;
import com.qualatec.ybb.thrift.base.addrbook.GetFamilyMembersRsp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TBase;

public class ActivityUserinfoSetRelation extends ActivityBase
{
    @ViewInject(R.id.lv_member)
    private XListView mListView;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Intent extra key carrying the user's current relationship name, which refresh highlights
     * with the main colour and the tag icon.
     */
    public static final String RELATION_SHIP_NAME = "relation_ship_name";

    /**
     * Relationship names offered as rows; the adapter is built over this list and ViewHolder
     * indexes it by position, so it is only replaced in place (clear plus addAll).
     */
    private List<String> members = new ArrayList<>();

    private BaseAdapter adapter;

    /**
     * Non-null while a relationship-name request is in flight; both callbacks reset it, so calls
     * made meanwhile are ignored.
     */
    private RelationshipNameReq req;

    private GetFamilyMembersReq familyMembersReq;

    private RelationshipNameRsp mRelationshipNameRsp;

    private GetFamilyMembersRsp mGetFamilyMembersRsp;

    /**
     * Holds the members from the last non-empty family response; relationNames is rebuilt from it
     * in the same order.
     */
    private List<UserBaseInfo> familyMembers = new ArrayList<>();

    /**
     * Relationship of each family member, duplicates kept, so refresh can count how many hold
     * "家长".
     */
    private ArrayList<String> relationNames = new ArrayList<>();

    private String relationShip = "";

    @Override
    public void onInitView()
    {
        CommonTitleBar mTitleBar = new CommonTitleBar(this, "设置关系");
        // Both pull gestures are off; the rows come only from the two requests started in
        // onInitData.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onInitData(Bundle savedInstanceState)
    {
        requestFamilyMembers();
        // If the extra is absent getStringExtra returns null, and the equals checks in refresh
        // then match no row, so nothing is highlighted.
        relationShip = getIntent().getStringExtra(RELATION_SHIP_NAME);
        // The rows use item_family_members; each row view gets an inner ViewHolder, which reads
        // the activity's members and relationShip directly.
        adapter = new CommonBaseAdapter(this, members, R.layout.item_family_members)
        {
            @Override
            protected ViewHolder getViewHolder(View viewRoot, int position)
            {
                return new ActivityUserinfoSetRelation.ViewHolder(viewRoot);
            }
        };
        requestRelationshipName();
    }

    private void requestRelationshipName()
    {
        if (req == null) {
            this.req = new RelationshipNameReq();
            DialogUtils.getInstance().showProgressDialog("加载中...", getSupportFragmentManager());
            ThriftRequest<RelationshipNameRsp> request = new ThriftRequest<RelationshipNameRsp>(req, new SimpleResponseAdapter<RelationshipNameRsp>() {
                @Override
                public void onResponse(ThriftRequest<RelationshipNameRsp> request, RelationshipNameRsp mRelationshipNameRsp) {
                    req = null;
                    DialogUtils.getInstance().dismissProgressDialog();
                    // A null or empty response leaves the current rows untouched instead of
                    // clearing the list.
                    if (mRelationshipNameRsp != null && mRelationshipNameRsp.getRelNameList().size() > 0) {
                        members.clear();
                        members.addAll(mRelationshipNameRsp.getRelNameList());
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    req = null;
                    DialogUtils.getInstance().dismissProgressDialog();
                    // On error the progress dialog is dismissed and the server message is toasted;
                    // the list keeps whatever it had.
                    ToastUtils.show(msg);
                }
            }, new SimpleValidation());
            RequestUtil.sendRequest(request, this);
        }
    }

    /**
     * Bound to one row view and reused as that view is recycled; position is rewritten on each
     * refresh, so the click listener set once in the constructor always uses the row currently
     * shown.
     */
    class ViewHolder extends CommonBaseAdapter.ViewHolder
    {
        private RelativeLayout layout_root;
        private TextView tv_relation;
        private ImageView iv_tag;

        private int position;

        ViewHolder(View view)
        {
            layout_root = (RelativeLayout) view.findViewById(R.id.layout_root);
            tv_relation = (TextView) view.findViewById(R.id.textview_name);
            iv_tag = (ImageView) view.findViewById(R.id.imageview_selected);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Sends the name at the position last set by refresh, not the position the
                    // view was created for.
                    setRelationShip(members.get(position));
                }
            });
        }

        @Override
        public void refresh(int position)
        {
            this.position = position;
            tv_relation.setText(members.get(position));
            // Enabled state and default colour are reset first because a recycled view may still
            // carry the greyed, disabled look of an earlier row.
            layout_root.setEnabled(true);
            tv_relation.setTextColor(Color.rgb(34, 34, 34));
            if (members.get(position).equals(relationShip))
            {
                tv_relation.setTextColor(getResources().getColor(R.color.main_color));
                iv_tag.setVisibility(View.VISIBLE);
            } else {
                tv_relation.setTextColor(getResources().getColor(R.color.black));
                iv_tag.setVisibility(View.INVISIBLE);
            }

            // Relations already taken by other family members are disabled; "家长" may be used up to four times
            int count = 0;
            for (int i = 0; i < relationNames.size(); i++) {
                if ("家长".equals(relationNames.get(i))) ++count;
                // Example: relationNames ["爸爸", "家长", "家长"]; row "爸爸" turns grey and is disabled,
                // while "家长" matches but is skipped here and the loop counts 2 for it.
                if (members.get(position).equals(relationNames.get(i)) && !members.get(position).equals("家长")) {
                    tv_relation.setTextColor(Color.rgb(153, 153, 153));

                    layout_root.setEnabled(false);
                    // If the disabled name is the user's own current relationship, the highlight
                    // colour and tag are put back, so it shows as selected though disabled.
                    if (members.get(position).equals(relationShip)) {
                        tv_relation.setTextColor(getResources().getColor(R.color.main_color));
                        iv_tag.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Runs after the loop because count is only complete then; with four or more "家长"
            // entries that row is greyed and disabled too.
            if (count >= 4 && members.get(position).equals("家长")){
                tv_relation.setTextColor(Color.rgb(153,153,153));
                layout_root.setEnabled(false);
            }
        }

    }

    /**
     * On success the cached account takes the new relationship, and its name becomes familyName
     * with the relationship appended. The account is then saved to the database and
     * EventRelationShip is posted before the screen finishes. On error only the message is toasted
     * and the screen stays open.
     */
    private void setRelationShip(final String relationShip){
        NetManager.getInstance().changeUserInfoRequest(new NetManager.Listener<TBase>() {
            @Override
            public void onResponse(TBase response) {
                AccountManager.getInstance().getCurrentUser().user.relationship = relationShip;
                AccountManager.getInstance().getCurrentUser().user.name = AccountManager.getInstance().getCurrentUser().familyName + relationShip;
                AccountManager.getInstance().saveAccountInfoBeanToDB();
                EventBus.getDefault().post(new EventRelationShip());
                finish();
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                ToastUtils.show(msg);
            }
        }, ChangeUserInfoType.RelationShip, relationShip, "", "", 0L);
    }

    private void requestFamilyMembers()
    {
        // Same in-flight guard as requestRelationshipName; familyMembersReq is cleared in both callbacks.
        if (familyMembersReq == null) {
            this.familyMembersReq = new GetFamilyMembersReq();
            DialogUtils.getInstance().showProgressDialog("加载中...", getSupportFragmentManager());
            ThriftRequest<GetFamilyMembersRsp> request = new ThriftRequest<>(familyMembersReq, new SimpleResponseAdapter<GetFamilyMembersRsp>() {
                @Override
                public void onResponse(ThriftRequest<GetFamilyMembersRsp> request, GetFamilyMembersRsp mGetFamilyMembersRsp) {
                    familyMembersReq = null;
                    DialogUtils.getInstance().dismissProgressDialog();
                    ActivityUserinfoSetRelation.this.mGetFamilyMembersRsp = mGetFamilyMembersRsp;
                    if (mGetFamilyMembersRsp.getFamilyMembers().size() > 0) {
                        familyMembers.clear();
                        relationNames.clear();
                        familyMembers.addAll(mGetFamilyMembersRsp.getFamilyMembers());
                        for (UserBaseInfo userBaseInfo : familyMembers)
                            relationNames.add(userBaseInfo.getRelationship());
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    familyMembersReq = null;
                    // Besides dismissing the dialog, the error path stops the list's refresh
                    // indicator; no message is shown to the user.
                    mListView.stopRefresh();
                    DialogUtils.getInstance().dismissProgressDialog();
                }
            }, new SimpleValidation());
            RequestUtil.sendRequest(request, this);
        }
    }

    @Override
    public int getContentView()
    {
        return R.layout.activity_invite;
    }

}
