package com.qualatec.cloudbaby_p.ui.parental.eduvideodetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.model.parental.EduVideoDetailImp;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.parental.VideoSnapshot;
import com.qualatec.cloudbaby_p.ui.view.FitScaleNetWorkImageView;
import com.qualatec.cloudbaby_p.util.ToastShow;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.ybb.thrift.family.parentschool.Video;
import com.qualatec.ybb.thrift.family.parentschool.VideoDes;

import java.util.List;

/**
 * Detail screen for one video: header fields, description sections, and a recommendation strip
 * that can begin with a next-lesson entry.
 */
public class EduVideoDetailActivity extends ActivityBase implements EduVideoDetailContract.UI {
    public static final String PARM_LONG_ID = "id";
    public static final String PARM_LONG_CODE = "code";
    private RelativeLayout rl_root;
    private LinearLayout ll_descs;
    private LinearLayout ll_recommend;
    private TextView tv_lesson_stage;
    private TextView tv_read_count;
    private TextView tv_lesson_name;
    private TextView tv_time;
    private ImageView iv_play;
    private FitScaleNetWorkImageView iv_lesson_img;
    private EduVideoDetailContract.Presenter presenter;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The two containers only ever have views appended. They are cleared before the new
        // intent's request, or the previous video's sections and recommendations would stay on
        // screen.
        ll_descs.removeAllViews();
        ll_recommend.removeAllViews();
        presenter.start(intent);
    }

    @Override
    public void onInitView() {
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        ll_descs = (LinearLayout) this.findViewById(R.id.ll_descs);
        ll_recommend = (LinearLayout) this.findViewById(R.id.ll_recommend);

        tv_lesson_stage = (TextView) findViewById(R.id.tv_lesson_stage);
        tv_read_count = (TextView) findViewById(R.id.tv_read_count);
        tv_lesson_name = (TextView) findViewById(R.id.tv_lesson_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_lesson_img = (FitScaleNetWorkImageView) findViewById(R.id.iv_lesson_img);
        // Kept hidden until a detail arrives so empty fields never show. showRequestSuccess is the
        // only place that makes it visible.
        rl_root.setVisibility(View.INVISIBLE);

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.playVideo(EduVideoDetailActivity.this);
            }
        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // The activity builds its presenter here. presenter.start must follow, because the click
        // listener and onNewIntent both use this field.
        presenter = new EduVideoDetailPresenter(this, new EduVideoDetailImp(this));
        presenter.start(getIntent());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_education_video_detail;
    }

    private View onCreateDescView(VideoDes des) {
        View v = View.inflate(this, R.layout.item_parental_video_decs, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
        tv_title.setText(des.getTile());
        tv_content.setText(des.getDesc());
        return v;
    }

    @Override
    public void showStartRequest() {
        //显示加载进度条
        DialogUtils.getInstance().showProgressDialog("正在获取数据", getSupportFragmentManager());
    }

    @Override
    public void showRequestSuccess(Video courseDetail) {
        //显示从服务端取回来的数据
        DialogUtils.getInstance().dismissProgressDialog();
        rl_root.setVisibility(View.VISIBLE);
        tv_lesson_stage.setText(courseDetail.getSubTitle());
        tv_read_count.setText("阅读量:" + courseDetail.getPlayCount());
        tv_lesson_name.setText(courseDetail.getTitle());
        tv_time.setText(courseDetail.getDuration());
        ImageLoaderManager.displayImage(this, iv_lesson_img, courseDetail.getCoverBigUrl(), -1);
        // A null description list just leaves the section empty.
        if (courseDetail.getVideoDesList() != null)
            for (VideoDes des : courseDetail.getVideoDesList()) {
                View v = onCreateDescView(des);
                ll_descs.addView(v);
            }
    }

    @Override
    public void showRequestError(String msg) {
        //显示错误提示
        DialogUtils.getInstance().dismissProgressDialog();
        // The same local error string is shown whatever message the request returned.
        ToastShow.ShowLongMessage(this.getString(R.string.error_datefaild), this);
    }

    @Override
    public void showRecommend(List<Video> videos) {
        for (Video video : videos) {
            VideoSnapshot videoSnapshot = new VideoSnapshot(this);
            videoSnapshot.setVideo(video);
            ll_recommend.addView(videoSnapshot);
        }
    }

    @Override
    public void showNextVideo(Video video) {
        VideoSnapshot videoSnapshot = new VideoSnapshot(this);
        videoSnapshot.setVideo(video);
        videoSnapshot.showNextCourseTag();
        // Index 0 keeps the next-lesson entry ahead of any recommendations already added.
        ll_recommend.addView(videoSnapshot, 0);
    }

    @Override
    public void setPresenter(EduVideoDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
