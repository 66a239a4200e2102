/*
 * Shows a growing list of free course videos, one row per video from the item_expand_course
 * layout. Callers append batches through updateData, which ignores null and then triggers a
 * redraw; rows are never removed. Each row's ViewHolder keeps the position it was last bound to,
 * so click listeners set once at creation act on the video now shown. Tapping the row opens
 * EduVideoDetailActivity with the lecture id, and tapping the play icon starts online playback.
 */
package com.qualatec.cloudbaby_p.ui.parental.courses.free;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.download.source.VideoDecorate;
import com.qualatec.cloudbaby_p.ui.parental.eduvideodetail.EduVideoDetailActivity;
import com.qualatec.cloudbaby_p.ui.view.download.PlayUtil;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import java.util.ArrayList;
import java.util.List;

public class FreeCourseAdapter extends BaseAdapter {

    /**
     * Accumulates every batch passed to updateData in arrival order, and row positions index
     * straight into it.
     */
    private List<Video> videoList = new ArrayList<>();

    private Context context;

    public FreeCourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces, so each page of results adds to the rows already shown; a null
     * batch changes nothing and sends no change notice.
     */
    public void updateData(List<Video> videoList) {
        if (videoList != null) {
            this.videoList.addAll(videoList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself; no per-video id is used.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A row is inflated and wired only when no recycled view is offered; a recycled view
        // brings its ViewHolder in the tag and is simply rebound below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_expand_course, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.refresh(position);
        return convertView;
    }

    class ViewHolder {

        private NetWorkOptionalImageView iv_photo;
        private ImageView iv_tag;
        private ImageView iv_play;
        private TextView tv_course_name, tv_expert, tv_count, tv_describe;
        /**
         * Position last bound by refresh; the listeners read it at click time, so a recycled row
         * acts on its current video and not on the one it was built for.
         */
        private int position;

        public ViewHolder(View view) {
            iv_photo = (NetWorkOptionalImageView) view.findViewById(R.id.iv_photo);
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            // The play icon is made visible on every row this adapter creates.
            iv_play.setVisibility(View.VISIBLE);
            tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
            tv_expert = (TextView) view.findViewById(R.id.tv_expert);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            tv_describe = (TextView) view.findViewById(R.id.tv_describe);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Video video = videoList.get(position);
                    Intent intent = new Intent(context, EduVideoDetailActivity.class);
                    intent.putExtra("id", video.getLectureId());
                    context.startActivity(intent);
                }
            });
            iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Video video = videoList.get(position);
                    PlayUtil.playOnLine(new VideoDecorate(video), v.getContext());
                }
            });
        }

        /**
         * Runs on every bind, before any click on the row can happen, and sets the position the
         * listeners use.
         */
        private void refresh(int position) {
            this.position = position;
            Video video = videoList.get(position);
            ImageLoaderManager.displayImage(context, iv_photo, video.getCoverUrl(), -1);
            tv_course_name.setText(video.getTitle());
            tv_expert.setText("专家:" + video.getLectorer());
            // The play count is shown as its plain number; for example a count of 1523 appears as
            // 1523.
            tv_count.setText(video.getPlayCount() + "");
            tv_describe.setText(video.getDesc());
        }


    }
}
