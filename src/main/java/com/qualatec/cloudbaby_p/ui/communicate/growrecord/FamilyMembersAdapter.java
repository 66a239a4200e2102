/*
 * Shows family members as round avatars with a relationship label in a grid, in the order
 * FamilyMemberManager returns them, up to six. The member list is read again from
 * FamilyMemberManager on every count, item and view call, and no copy is held here. Each avatar is
 * a square one tenth of the screen width wide. It is pushed down by a top margin chosen by its
 * position, and these margins rise and then fall across the row.
 */
package com.qualatec.cloudbaby_p.ui.communicate.growrecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.mine.family.FamilyMemberManager;
import com.qualatec.cloudbaby_p.ui.view.CiycleImageView;
import com.qualatec.appframework.util.DisplayUtils;

public class FamilyMembersAdapter extends BaseAdapter{
    private Context context;
    
    private float screenWidth;
    
    // top margin (dp) of each avatar, one per shown position
    private int[] margins = {15,20,25,20,15,0};

    public FamilyMembersAdapter(Context context) {
        this.context = context;
        screenWidth = DisplayUtils.getWidthPx();
    }

    @Override
    public int getCount() {
        // The count is capped at six to match the six entries in margins: eight members give 6
        // items, and three give 3.
        return FamilyMemberManager.getFamilyMembersOrderBy().size() > 5 ? 6 : FamilyMemberManager.getFamilyMembersOrderBy().size();
    }


    @Override
    public Object getItem(int position) {
        return FamilyMemberManager.getFamilyMembersOrderBy().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.item_growth_log_family_members, null);
            viewHolder.imageView = (CiycleImageView) view.findViewById(R.id.item_growth_log_family_members_photo);
            viewHolder.textView = (TextView) view.findViewById(R.id.item_growth_log_family_members_relation);
            
            // The screen width is cast to int before dividing, so a 1080 px screen gives a 108 by
            // 108 px avatar.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)screenWidth/10,(int)screenWidth/10);
            // The margin is chosen by position and set only when the row is first inflated. At
            // position 2 it is 25 dp, the largest value.
            layoutParams.setMargins(0, DisplayUtils.dip2px(margins[position]), 0, 0);
            viewHolder.imageView.setLayoutParams(layoutParams);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // login_avatar is passed as the default image for the member's avatar.
        ImageLoaderManager.displayImage(context, viewHolder.imageView, FamilyMemberManager.getFamilyMembersOrderBy().get(position).getAvatar(), R.drawable.login_avatar);
        viewHolder.textView.setText(FamilyMemberManager.getFamilyMembersOrderBy().get(position).getRelationship());
        view.setClickable(false);
        return view;
    }

    private class ViewHolder {
        public CiycleImageView imageView;
        public TextView textView;
    }

}
