/*
 * Supplies recommended videos to a list view, with one VideoSnapshot row per Video, and reuses a
 * recycled row when the list offers one. setData replaces the list and addData appends a further
 * page to it; both then tell the list to redraw.
 */
package com.qualatec.cloudbaby_p.ui.parental.home.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualatec.cloudbaby_p.ui.parental.VideoSnapshot;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import java.util.List;

/**
 * 推荐的视频薄
 */
public class ParentalVideoAdapter extends BaseAdapter {
    private Context context;
    private List<Video> recommendVideos;

    /**
     * The list must be non-null and mutable, because addData appends to it and getCount reads its
     * size.
     */
    public ParentalVideoAdapter(Context context, List<Video> recommendVideos) {
        this.context = context;
        this.recommendVideos = recommendVideos;
    }

    public void setData(List<Video> recommendVideos) {
        if (recommendVideos != null) {
            this.recommendVideos = recommendVideos;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends in place to whichever list setData last stored, so a later page follows the rows of
     * earlier ones.
     */
    public void addData(List<Video> recommendVideos) {
        if (recommendVideos != null) {
            this.recommendVideos.addAll(recommendVideos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return recommendVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoSnapshot videoSnapshot;
        if (convertView == null) {
            videoSnapshot = new VideoSnapshot(context);
        } else {
            // Recycled rows are VideoSnapshot views built by this method, so the cast holds, and
            // setVideo below then refills the row.
            videoSnapshot = (VideoSnapshot) convertView;
        }
        videoSnapshot.setVideo(recommendVideos.get(position));
        return videoSnapshot;
    }
}
