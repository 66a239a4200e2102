/*
 * Binds ranking entries to rows showing name, place and avatar, with a crown on the top rows. The
 * place comes from the row position, so the list must already be in rank order.
 */
package com.qualatec.cloudbaby_p.ui.trouble.course;

import android.content.Context;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.ybb.thrift.family.studyrank.FamilyClassStarStdInfo;

import java.util.List;

/**
 * The class's study stars of a course: avatar, name and place, the first three crowned.
 */
public class StarRankAdapter extends QuickAdapter<FamilyClassStarStdInfo> {

    public StarRankAdapter(Context context, List<FamilyClassStarStdInfo> list) {
        super(context, R.layout.item_star_rank, list);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, FamilyClassStarStdInfo info) {
        helper.setText(R.id.tv_name, info.getName());
        // Positions start at 0, so row 0 reads "1", and the crown shows for positions 0 to 2 only.
        helper.setText(R.id.tv_rank, String.valueOf(helper.getPosition() + 1));
        helper.setVisible(R.id.iv_crown, helper.getPosition() < 3);
        // The avatar view must be a NetWorkOptionalImageView for this cast to succeed.
        ImageLoaderManager.displayImage(context, (NetWorkOptionalImageView) helper.getView(R.id.iv_avatar),
                info.getAvatar(), R.drawable.login_avatar);
    }
}
