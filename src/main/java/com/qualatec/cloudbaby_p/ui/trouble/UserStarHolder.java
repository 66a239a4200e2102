/*
 * Fills one ranked entry of a star view from a FamilySubTagStdInfo record and its rank number. The
 * constructor looks up the name, avatar, crown and rank child views and renders once, which hides
 * the view because no record is set yet. setFamilySubTagStdInfo stores the record and rank and
 * renders again, writing the name, loading the avatar through ImageLoaderManager with login_avatar
 * as the default drawable, and choosing the crown image and rank visibility from the rank.
 */
package com.qualatec.cloudbaby_p.ui.trouble;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.ybb.thrift.family.studyrank.FamilySubTagStdInfo;

/**
 * 排名 的视图持有者
 */
public class UserStarHolder {

    private TextView tv_name;
    private NetWorkOptionalImageView iv_avatar;
    private ImageView iv_crow;
    private TextView tv_rank;
    private FamilySubTagStdInfo familySubTagStdInfo;
    private int ranking;
    private View view;

    public UserStarHolder(View star) {
        view = star;
        tv_name = (TextView) star.findViewById(R.id.tv_name);
        iv_avatar = (NetWorkOptionalImageView) star.findViewById(R.id.iv_avatar);
        iv_crow = (ImageView) star.findViewById(R.id.iv_crown);
        tv_rank = (TextView) star.findViewById(R.id.tv_rank);
        // No record is set yet, so this leaves the view INVISIBLE: hidden, but still holding its
        // place in the layout.
        updateView();
    }

    public void setFamilySubTagStdInfo(FamilySubTagStdInfo familySubTagStdInfo, int ranking) {
        this.familySubTagStdInfo = familySubTagStdInfo;
        this.ranking = ranking;
        updateView();
    }

    /**
     * A null record hides the view again, so passing null to setFamilySubTagStdInfo hides the
     * entry.
     */
    private void updateView() {
        if (familySubTagStdInfo != null) {
            view.setVisibility(View.VISIBLE);
            showStarView();
            setUserName();
            setUserAvatar();
            setRanking();
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showStarView() {
        if (view.getVisibility() == View.GONE)
            view.setVisibility(View.VISIBLE);
    }

    private void setUserName() {
        tv_name.setText(familySubTagStdInfo.getName());
    }

    private void setUserAvatar() {
        ImageLoaderManager.displayImage(view.getContext(), iv_avatar, familySubTagStdInfo.getAvatar(),
                R.drawable.login_avatar);
    }

    /**
     * Ranks below 4, including zero or negatives, show the after3 crown; 4 and 5 show the before3
     * crown; 6 and above hide both crown and number. For example, rank 5 shows the before3 image
     * and the text "5".
     */
    private void setRanking() {
        if (ranking < 4) {
            tv_rank.setVisibility(View.VISIBLE);
            iv_crow.setVisibility(View.VISIBLE);
            iv_crow.setImageResource(R.drawable.p_icon_star_after3);
        } else if (ranking < 6) {
            tv_rank.setVisibility(View.VISIBLE);
            iv_crow.setVisibility(View.VISIBLE);
            iv_crow.setImageResource(R.drawable.p_icon_star_before3);
        } else {
            iv_crow.setVisibility(View.GONE);
            tv_rank.setVisibility(View.GONE);
        }

        // The number is written in every branch, even when the rank view is GONE.
        tv_rank.setText(ranking + "");

    }
}
