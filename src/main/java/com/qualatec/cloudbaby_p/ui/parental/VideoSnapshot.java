/*
 * RelativeLayout that inflates item_expand_course into itself and shows a video's cover, formatted
 * play count, lecturer, description and title. A completion icon is added beside the title when
 * the video is full. Tapping the play icon plays the video online with no permission check.
 * Tapping the item opens EduVideoDetailActivity with the lecture id.
 */
package com.qualatec.cloudbaby_p.ui.parental;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.util.DigitUtil;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.download.source.VideoDecorate;
import com.qualatec.cloudbaby_p.ui.parental.eduvideodetail.EduVideoDetailActivity;
import com.qualatec.cloudbaby_p.ui.view.download.PlayUtil;
import com.qualatec.ybb.thrift.family.parentschool.Video;

public class VideoSnapshot extends RelativeLayout {
    private TextView tv_count, tv_expert, tv_describe,tv_course_name, tv_next_tag;
    private ImageView iv_play;
    private NetWorkOptionalImageView iv_photo;
    private Video video;

    public VideoSnapshot(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadView();
    }

    public VideoSnapshot(Context context) {
        super(context);
        loadView();
    }

    private void loadView() {
        // Inflating with this as root attaches the children to this layout, which is why the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.item_expand_course, this);
        iv_photo = (NetWorkOptionalImageView) findViewById(R.id.iv_photo);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_expert = (TextView) findViewById(R.id.tv_expert);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        tv_next_tag = (TextView) findViewById(R.id.tv_next_tag);
        iv_play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap before any video is set does nothing.
                if (video != null) {
                    PlayUtil.playOnLine(new VideoDecorate(video), getContext());
                }

            }
        });
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EduVideoDetailActivity.class);
                intent.putExtra("id", video.getLectureId());
                getContext().startActivity(intent);
            }
        });
    }

    public void setVideo(Video video) {
        // Compares by reference: passing the same instance again skips the redraw even if its
        // fields changed, while a different instance with equal content redraws.
        if(this.video!=video){
            this.video = video;
            refreshView();
        }

    }
    
    
    /**
     * Only ever makes the tag visible; refreshView leaves its visibility unchanged.
     */
    public void showNextCourseTag(){
        tv_next_tag.setVisibility(View.VISIBLE);
    }

    private void refreshView() {
        ImageLoaderManager.displayImage(getContext(), iv_photo, video.getCoverUrl(), -1);
        tv_count.setText("" + DigitUtil.convertToMyRaid(video.getPlayCount()));
        tv_expert.setText("专家：" + video.getLectorer());
        tv_describe.setText(video.getDesc());
        tv_course_name.setText(video.getTitle());
        
        if(video.isIsFull()){
            //在文本控件右边添加一个图标
        	Drawable delImg = getContext().getResources().getDrawable(R.drawable.p_icon_childindex_complete);
        	//必须实现这句代码，否则控件不会显示
        	delImg.setBounds(0, 0, delImg.getMinimumWidth() , delImg.getMinimumHeight());
        	// setCompoundDrawables uses the bounds set just above rather than computing its own.
        	tv_course_name.setCompoundDrawables(null, null, delImg, null);
        }else{
        	// Clears the icon so a view reused for a video that is not full does not keep it.
        	tv_course_name.setCompoundDrawables(null, null, null, null);
        }
        
    }
}
