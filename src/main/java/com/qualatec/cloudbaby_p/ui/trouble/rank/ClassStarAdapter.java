/*
 * Fills list rows from a caller-supplied list of FamilySubTagStdInfo entries, showing avatar,
 * name, display value and ranking. Rows are recycled through a ViewHolder kept in each view's tag.
 * Each bind also sets the rank badge background and the crown visibility from the entry's ranking.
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

public class ClassStarAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference, not copied. Changes the caller makes to it show
     * after notifyDataSetChanged.
     */
    private List<FamilySubTagStdInfo> classStarList = null;
    private Context context;
    private LayoutInflater inflater;

    public ClassStarAdapter(Context context, List<FamilySubTagStdInfo> classStarList) {
        this.context = context;
        this.classStarList = classStarList;
    }

    public int getCount() {
        return classStarList.size();
    }

    /**
     * Returns the boxed position rather than the entry, so callers that need the data must index
     * the list themselves.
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
            // The inflater is only obtained when no recycled row is available, using the parent's
            // context.
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.rank_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_photo = (CiycleImageView) view.findViewById(R.id.iv_photo);
            viewHolder.iv_crown = (ImageView) view.findViewById(R.id.iv_crown);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_score = (TextView) view.findViewById(R.id.tv_score);
            viewHolder.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final FamilySubTagStdInfo classStar = classStarList.get(position);
        // 设置图片
        ImageLoaderManager.displayImage(context, viewHolder.iv_photo, classStar.getAvatar(), R.drawable.login_avatar);
        viewHolder.tv_name.setText(classStar.getName());
        viewHolder.tv_score.setText(classStar.getDisplayValue());
        // Appending an empty string makes the argument text. Passing the int alone would select
        // the setText overload that takes a string resource id.
        viewHolder.tv_rank.setText(classStar.getRanking() + "");
        // 名次大于3，设置为灰色，隐藏皇冠
        if (classStar.getRanking() > 3) {
            // Both branches set the background and the crown visibility, so a recycled row never
            // keeps the previous entry's badge. For example, ranking 4 gives a gray badge and a
            // hidden crown; INVISIBLE still reserves the crown's space.
            viewHolder.tv_rank.setBackgroundResource(R.drawable.rank_circle_bg_gray);
            viewHolder.iv_crown.setVisibility(View.INVISIBLE);
        } else {
            // Any ranking of 3 or below, including 0, takes this branch: a yellow badge with the
            // crown shown.
            viewHolder.tv_rank.setBackgroundResource(R.drawable.rank_circle_bg_yellow);
            viewHolder.iv_crown.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Caches the row's child views so a recycled row is not searched again with findViewById.
     */
    static class ViewHolder {
        public CiycleImageView iv_photo;
        public ImageView iv_crown;
        public TextView tv_name;
        public TextView tv_score;
        public TextView tv_rank;
    }

}
