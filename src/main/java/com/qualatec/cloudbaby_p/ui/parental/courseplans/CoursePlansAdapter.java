/*
 * Feeds a list view with videos, one snapshot row each, from the list passed to the constructor.
 * setData and addData change that list in place, so it must be modifiable.
 */
package com.qualatec.cloudbaby_p.ui.parental.courseplans;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualatec.cloudbaby_p.ui.parental.VideoSnapshot;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import java.util.List;

/**
 * The videos of the course plan, each shown as a video snapshot row.
 */
public class CoursePlansAdapter extends BaseAdapter {
    private Context context;
    private List<Video> videos;

    public CoursePlansAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setData(List<Video> list) {
        // setData clears first and then reuses addData, so a null list leaves the adapter empty
        // and still triggers a refresh.
        videos.clear();
        addData(list);
    }

    public void addData(List<Video> list) {
        if (list != null) {
            videos.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is already a VideoSnapshot; anything else is
        // replaced by a new one.
        VideoSnapshot view = convertView instanceof VideoSnapshot ? (VideoSnapshot) convertView : new VideoSnapshot(context);
        view.setVideo(videos.get(position));
        return view;
    }
}
