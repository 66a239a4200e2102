package com.qualatec.cloudbaby_p.ui.trouble.course;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.ybb.thrift.family.studyrank.FamilyClassStarStdInfo;

import java.util.List;

/**
 * The class's study stars of a course: avatar, name and place, the first three crowned.
 */
public class StarRankAdapter extends BaseAdapter {
    private Context context;
    private List<FamilyClassStarStdInfo> list;

    public StarRankAdapter(Context context, List<FamilyClassStarStdInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_star_rank, null);
        }
        FamilyClassStarStdInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 1));
        convertView.findViewById(R.id.iv_crown).setVisibility(position < 3 ? View.VISIBLE : View.GONE);
        ImageLoaderManager.displayImage(context, (NetWorkOptionalImageView) convertView.findViewById(R.id.iv_avatar),
                info.getAvatar(), R.drawable.login_avatar);
        return convertView;
    }
}
