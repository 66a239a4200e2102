/*
 * Binds each family member to a row showing the account name, formatted through AccountManager,
 * and a relationship label. The label's suffix and colour depend on the member's status.
 * setMembers takes the caller's list by reference, so the presenter's later edits to that list
 * appear on the next refresh. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.qualatec.cloudbaby_p.ui.mine.family.familymember;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.account.UserState;

import java.util.ArrayList;

/**
 * 家庭成员
 */
public class FamilyMembersAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before the first setMembers call.
     */
    private ArrayList<UserBaseInfo> members=new ArrayList<UserBaseInfo>();

    private LayoutInflater layoutInflater ;

    public FamilyMembersAdapter(Context context){
        layoutInflater=LayoutInflater.from(context);
    }

    public void setMembers(ArrayList<UserBaseInfo> members){
        this.members=members;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the member; code that needs the member must index the
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and caches its two TextViews in the tag; a recycled row
        // reuses them. So every branch below sets both text and colour, or stale values from
        // another member would remain.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(
                    R.layout.item_family_members_set, null);
            viewHolder.tv_relation=(TextView)convertView.findViewById(R.id.tv_relation);
            viewHolder.tv_phone_number=(TextView)convertView.findViewById(R.id.tv_phone_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_phone_number.setText(AccountManager.getAccountNameIntimate(members.get(position).getAccountName()));//设置电话号码
        // The checks run in order: master flag, then pending activation, then current user. A
        // master account that is also the current user is therefore labelled 主帐号, not 我.
        if (members.get(position).isMasterAccount) {
            viewHolder.tv_relation.setText(String.format("%s(%s)",members.get(position).relationship,"主帐号"));//设置关系+主账号
            viewHolder.tv_relation.setTextColor(Color.rgb(0, 0, 0));
        } else if (members.get(position).getState() == UserState.Unused) {
            viewHolder.tv_relation.setText(String.format("%s(%s)",members.get(position).relationship,"待激活"));//设置关系+待激活
            // Grey marks a member not yet activated; the other three branches reset the colour to
            // black for recycled rows.
            viewHolder.tv_relation.setTextColor(Color.rgb(153, 153, 153));//设置“待激活”的字体颜色
        } else if (AccountManager.getInstance().getCurrentUser().getUser().getUserId()==members.get(position).getUserId()) {
            viewHolder.tv_relation.setText(members.get(position).relationship + "(我)");//设置关系+我
            viewHolder.tv_relation.setTextColor(Color.rgb(0, 0, 0));
        } else {
            viewHolder.tv_relation.setText(members.get(position).relationship);//设置关系
            viewHolder.tv_relation.setTextColor(Color.rgb(0, 0, 0));
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_relation;
        public TextView tv_phone_number;
    }
}
