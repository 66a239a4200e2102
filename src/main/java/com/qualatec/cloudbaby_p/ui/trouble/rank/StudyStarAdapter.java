/*
 * Adapter for the study-star ranking list. It reads a list supplied by the caller and held by
 * reference. Each row is bound by a ViewHolder that is stored in the recycled view's tag and
 * refreshed per position. refresh fills the name, the display value and the avatar. It then sets
 * the crown and rank badge from the row's list position, replacing the server ranking for the
 * first five rows.
 */
package com.qualatec.cloudbaby_p.ui.trouble.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.view.CiycleImageView;
import com.qualatec.ybb.thrift.family.studyrank.FamilySubTagStdInfo;

import java.util.List;

/**
 * 學之星 Adapter
 */
public class StudyStarAdapter extends BaseAdapter {

    private List<FamilySubTagStdInfo> studyStarList = null;
    private Context context;
    private LayoutInflater inflater;


    public StudyStarAdapter(Context context, List<FamilySubTagStdInfo> studyStarList) {
        this.context = context;
        this.studyStarList = studyStarList;
    }

    public int getCount() {
        return studyStarList.size();
    }

    /**
     * Returns the boxed position rather than the entry.
     */
    public Object getItem(int position) {

        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.rank_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.refresh(position);

        return view;
    }

    /**
     * An inner (non-static) class, so refresh can read studyStarList and context directly.
     */
    class ViewHolder {
        private CiycleImageView iv_photo;
        private ImageView iv_crown;
        private TextView tv_name;
        private FamilySubTagStdInfo info;
        private TextView tv_score;
        private TextView tv_rank;

        private int position;

        public ViewHolder(View view) {
            this.iv_photo = (CiycleImageView) view.findViewById(R.id.iv_photo);
            this.iv_crown = (ImageView) view.findViewById(R.id.iv_crown);
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
            this.tv_score = (TextView) view.findViewById(R.id.tv_score);
            this.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
        }

        private void refresh(int pos) {
            this.position = pos;
            // pos must be below getCount.
            this.info = studyStarList.get(pos);

            tv_name.setText(info.getName());
            tv_score.setText(info.getDisplayValue());
            // This text is overwritten by refreshCrown for the first five rows and hidden for the
            // rest, so refreshCrown must run after it.
            tv_rank.setText(info.getRanking() + "");
            ImageLoaderManager.displayImage(context, iv_photo, info.getAvatar(), R.drawable.login_avatar);
            refreshRanking();
            refreshCrown();
        }

        private void refreshCrown() {
            // Badges follow list position, not getRanking. Positions 0 to 2 get p_icon_star_after3
            // and show 1 to 3; positions 3 and 4 get p_icon_star_before3 and show 4 and 5.
            // Position 5 onward hides both. Every branch sets visibility so recycled rows are
            // reset.
            if (position < 3) {
                iv_crown.setImageResource(R.drawable.p_icon_star_after3);
                tv_rank.setText((position + 1) + "");
                iv_crown.setVisibility(View.VISIBLE);
                tv_rank.setVisibility(View.VISIBLE);
            } else if (position < 5) {
                iv_crown.setImageResource(R.drawable.p_icon_star_before3);
                tv_rank.setText((position + 1) + "");
                iv_crown.setVisibility(View.VISIBLE);
                tv_rank.setVisibility(View.VISIBLE);
            } else {
                iv_crown.setVisibility(View.INVISIBLE);
                tv_rank.setVisibility(View.INVISIBLE);
            }
        }

        private void refreshRanking() {
        }
    }

}
