package com.qualatec.cloudbaby_p.ui.parental;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.download.source.VideoDecorate;
import com.qualatec.cloudbaby_p.ui.parental.eduvideodetail.EduVideoDetailActivity;
import com.qualatec.cloudbaby_p.ui.view.download.PlayUtil;
import com.qualatec.cloudbaby_p.util.ToastShow;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.ybb.thrift.family.parentschool.Video;
import com.qualatec.ybb.thrift.family.parentschool.VideoDes;

public class VideoCourseSnapshot {

    private Context context;

    private View layoutView ;

    private TextView tv_read_count ;
    private TextView tv_lesson_name ;
    private ImageView iv_play;
    private NetWorkOptionalImageView iv_cover ;
    private ImageView iv_isfinish;
    private TextView tv_lesson_stage ;
    private TextView tv_duraion ;
    private TextView tv_sketch_title ;
    private TextView tv_sketch_content ;
    private Video video;

    public VideoCourseSnapshot(Context context , View view) {

        this.context=context;
        this.layoutView = view;

        tv_read_count = (TextView) findViewById(R.id.tv_read_count);
        tv_lesson_name = (TextView) findViewById(R.id.tv_lesson_name);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_isfinish = (ImageView) findViewById(R.id.iv_isfinish);
        iv_cover = (NetWorkOptionalImageView) findViewById(R.id.iv_cover);
        tv_lesson_stage = (TextView) findViewById(R.id.tv_lesson_stage);
        tv_duraion = (TextView) findViewById(R.id.tv_duraion);
        tv_sketch_title = (TextView) findViewById(R.id.tv_sketch_title);
        tv_sketch_content = (TextView) findViewById(R.id.tv_sketch_content);
        setPlayListener();
        setDetailListener();
    }

    private View.OnClickListener playOnLineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (VideoPowerVerify.getInstatnce().canPlayAndDownload(video)) {
                PlayUtil.playOnLine(new VideoDecorate(video), v.getContext());
            } else {
                ToastShow.ShowLongMessage("暂无权限观看该视频", v.getContext());
            }
        }
    };



    private void setDetailListener(){
        layoutView.setOnClickListener(onDetailListener);
    }

    private View.OnClickListener onDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, EduVideoDetailActivity.class);
            intent.putExtra("id", video.getLectureId());
            context.startActivity(intent);
        }
    };

    private void setPlayListener(){
        if (iv_play != null) {
            iv_play.setOnClickListener(playOnLineListener);
        }
        if (iv_cover != null) {
            iv_cover.setOnClickListener(playOnLineListener);
        }
    }


    public void setVideo(Video video) {
        this.video = video;
        refreshView();
    }


    private void refreshView(){
        if(video==null) return;
        if(isMainThread()){
            setReadCount();
            setLessonName();
            setCover();
            setLessonStage();
            setDuraion();
            setSketchTitle();
            setSketchContent();
            setIsFinish();
        }else{//如果是在其他线程里面就切换到主线程执行
            layoutView.post(new Runnable() {
                @Override
                public void run() {
                    refreshView();
                }
            });

        }
    }

    private void setIsFinish(){
        if(iv_isfinish!=null){
            iv_isfinish.setVisibility(video.isFinish?View.VISIBLE:View.GONE);
        }
    }

    private void setReadCount(){
        if(tv_read_count!=null){
            tv_read_count.setText(""+video.getPlayCount());
        }
    }

    private void setLessonName(){
        if(tv_lesson_name!=null){
            tv_lesson_name.setText(video.getTitle());
        }
    }
    private void setLessonStage(){
        if(tv_lesson_stage!=null){
            tv_lesson_stage.setText(""+video.getSubTitle());
        }
    }

    private void setCover(){
        if(iv_cover!=null){
            ImageLoaderManager.displayImage(context,iv_cover, ImageUtils.wrapImageUrl(video.getCoverBigUrl()),-1);
        }
    }

    private void setDuraion(){
        if(tv_duraion!=null){
            tv_duraion.setText(""+video.getDuration());
        }
    }

    private void setSketchTitle(){
        if(tv_sketch_title!=null && video.isSetVideoDesList()){
            VideoDes videoDes = video.getVideoDesList().get(0);
            tv_sketch_title.setText("" + videoDes.getTile());
        }
    }
    private void setSketchContent(){
        if(tv_sketch_content!=null && video.isSetVideoDesList()){
            VideoDes videoDes = video.getVideoDesList().get(0);
            tv_sketch_content.setText("" + videoDes.getDesc());
        }
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private View findViewById(int id){
        return layoutView.findViewById(id);
    }
}
