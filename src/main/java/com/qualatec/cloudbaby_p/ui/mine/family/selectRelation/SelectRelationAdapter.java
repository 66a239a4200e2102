/*
 * Renders each relation name as a row and greys out and disables the rows that cannot be chosen. A
 * relation held by a current member is blocked, except "家长", which is blocked only once four or
 * more members hold it. setMembers supplies the data, and getView recomputes each row's state from
 * alreadyRelation on every bind. Tapping a row opens SendInviteActivity with the chosen name and
 * the member list, then finishes the hosting activity.
 */
package com.qualatec.cloudbaby_p.ui.mine.family.selectRelation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.mine.family.sendinvite.SendInviteActivity;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;

import java.util.ArrayList;

public class SelectRelationAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private ArrayList<String> relations = new ArrayList<>();
    private ArrayList<String> alreadyRelation = new ArrayList<>();
    private ArrayList<UserBaseInfo> members = new ArrayList<>();

    public SelectRelationAdapter(Context context) {
        this.context = context;
        // The context must be an Activity, because a tap finishes it after launching the invite
        // screen.
        this.activity = (Activity) context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps both lists as given and appends each member's relationship to alreadyRelation, which
     * getView then scans for every row.
     */
    public void setMembers(ArrayList<String> relations, ArrayList<UserBaseInfo> members) {
        this.relations = relations;
        this.members = members;
        for (UserBaseInfo userBaseInfo : members) {
            alreadyRelation.add(userBaseInfo.getRelationship());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count follows the relation names only; the members affect only whether a row is
        // enabled.
        return relations.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the relation string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_family_members, null);
            viewHolder.tv_relation = (TextView) convertView.findViewById(R.id.textview_name);
            viewHolder.iv_tag = (ImageView) convertView.findViewById(R.id.imageview_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Resets the row to its enabled, black default first, because a recycled convertView may
        // carry the disabled grey state of another row.
        viewHolder.iv_tag.setVisibility(View.GONE);
        viewHolder.tv_relation.setText(relations.get(position));
        convertView.setEnabled(true);
        viewHolder.tv_relation.setTextColor(Color.rgb(0, 0, 0));
        // Counts the members holding "家长" in the same pass that checks for an exact match.
        int count = 0;
        for (int i = 0; i < alreadyRelation.size(); i++) {
            if ("家长".equals(alreadyRelation.get(i))) {
                count++;
            }

            // A relation already held by a member is greyed to (153,153,153) and disabled, so taps
            // on it are ignored; "家长" is exempt because several members may share it.
            if (relations.get(position).equals(alreadyRelation.get(i)) && !relations.get(position).equals("家长")) {
                viewHolder.tv_relation.setTextColor(Color.rgb(153, 153, 153));
                convertView.setEnabled(false);
            }
        }

        // For example, four "家长" entries in alreadyRelation disable the "家长" row, while three
        // leave it selectable.
        if (count >= 4 && relations.get(position).equals("家长")) {
            viewHolder.tv_relation.setTextColor(Color.rgb(153, 153, 153));
            convertView.setEnabled(false);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SendInviteActivity.class);
                // The keys "roleName" and "members" match SendInviteContact.PARAM_ROLE_NAME and
                // PARAM_MEMBERS, which SendInvitePresenter.start reads.
                intent.putExtra("roleName", relations.get(position));
                intent.putExtra("members", members);
                context.startActivity(intent);
                // Finishing the host removes the relation list from the back stack once a role is
                // chosen.
                activity.finish();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's two child views on the inflated view, so a recycled row skips findViewById;
     * iv_tag is hidden on every bind.
     */
    private class ViewHolder {
       public ImageView iv_tag;
       public TextView tv_relation;
    }
}
