/*
 * Plays one video passed in the intent, from a downloaded file or from the network, and records
 * how long it was watched. onInitData reads the video; onInitView builds the controller and either
 * plays a download at once or checks the network first. Confirm and prompt dialogs come back
 * through the three dialog callbacks, keyed by request code. Once the player is prepared a
 * behavior report is created, and each pause adds the time played to it and saves it.
 * Parental-school videos also save a play state and a play count.
 */
package com.qualatec.cloudbaby_p.ui.common.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.dialogs.ISimpleDialogCancelListener;
import com.qualatec.appframework.view.gif.Gif;
import com.qualatec.appframework.view.gif.MovieView;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby_common.data.bean.family.BehaviorReport;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.data.bean.family.ParentalCoursePlayState;
import com.qualatec.cloudbaby_common.data.bean.family.PlayCountReport;
import com.qualatec.cloudbaby_common.utils.DateFormatUtil;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.db.DBBehaviorReportUtil;
import com.qualatec.cloudbaby_p.data.db.DBCoursePlayUtil;
import com.qualatec.cloudbaby_p.data.db.DBPlayCountUtil;
import com.qualatec.cloudbaby_p.download.manager.DownloadItemFactory;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralManager;
import com.qualatec.cloudbaby_p.util.NetState;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.ybb.thrift.common.course.Exercise;
import com.qualatec.ybb.thrift.common.course.UnitRes;
import com.qualatec.ybb.thrift.common.score.OperationType;
import com.qualatec.ybb.thrift.family.datacollection.PlayCountType;
import com.qualatec.ybb.thrift.family.parentschool.Video;
import com.qualatec.ybb.thrift.family.studycalendar.ModuleType;

import java.io.File;

/**
 * 视频播放
 */
public class ActivityVideoPlayer extends ActivityBase implements MediaPlayer.OnInfoListener,
        IDialogListener, ISimpleDialogCancelListener {
    private String VIDEO_ID = "YOUR_VIDEO_ID";
    /**
     * USER_ID and API_KEY are what startPlay passes to openVideo when a parental URL has no
     * VIDEO_ID query parameter.
     */
    private String USER_ID = "YOUR_USER_ID";
    private String API_KEY = "YOUR_API_KEY";
    private NetWorkOptionalImageView iv_video_cover;

    // 缓冲进度条类，起缓冲提示作用。
    private LinearLayout ll_progress;

    // 视频容器
    private MiniVideoView videoView;

    // 伤处容器，在视频上层，放置缓冲条，降功能展示，以及其他需要的控件
    private MiniPlayController controller;
    private long videoId = -1L;
    private BehaviorReport behaviorReport;
    private PlayCountReport mPlayCountReport;
    private ParentalCoursePlayState mParentalCoursePlayState;
    /**
     * Intent extra keys. The video extra must be present, because onInitData calls getUrl on it
     * straight away.
     */
    public static String PRAM_OBJ_T_PVIDEO = "video";
    public static String PRAM_BOOL_F_ISPARENTAL = "isparental";
    private PVideo video;
    /**
     * Start in milliseconds of the span now being counted; 0 means no span has started, and
     * endBehaviorReport then saves nothing.
     */
    private long startTime;
    /**
     * Request codes that let the shared dialog callbacks tell which prompt was answered.
     */
    private final int DIALOG_REQUEST_ERROR = 10;
    private final int DIALOG_REQUEST_MOBILEPLAY = 11;
    private final int DIALOG_REQUEST_PLAYING_MOBILE = 12;
    /**
     * Set only when onPause stopped a playing video, so onResume restarts only what the user was
     * watching.
     */
    private boolean needResume;

    /**
     * 是否允许使用移动网络播放
     */
    private boolean allow3GPlay = false;

    /**
     * 是否正在使用电信网络播放的提示对话框
     */
    private boolean allowDialogShowing = false;

    /**
     * 是否正在显示没有网络的提示对话框
     */
    private boolean noNetDialogShowing = false;

    // 是否是家长学堂里的视频
    private boolean isParentalVideo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A score for playing a video is posted only when the integral manager allows it for this
        // operation type.
        if (BabyIntegralManager.isShowIntegralToast(OperationType.PlayVideo.getValue())) {
            BabyIntegralManager.postScore(ActivityVideoPlayer.this, OperationType.PlayVideo.getValue());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counting starts again here, so a span already saved at the last pause is not added twice.
        if (behaviorReport != null) {
            startTime = System.currentTimeMillis();
            behaviorReport.setStartTime(startTime);
        }

        if (needResume) {
            videoView.start();
            needResume = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause. onResume moves startTime on, so each pause saves only the
        // time played since the last start.
        endBehaviorReport();

        if (videoView.isPlaying()) {
            videoView.pause();
            needResume = true;
        }
    }

    @Override
    public void finish() {
        // The controller is dismissed before the activity finishes, on every exit path:
        // completion, errors and refused dialogs.
        controller.dismiss();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The shared progress dialog is closed before teardown so it does not outlive the
        // activity; playback is stopped after super.onDestroy.
        DialogUtils.getInstance().dismissProgressDialog();
        super.onDestroy();
        videoView.stopPlayback();
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        video = (PVideo) getIntent().getSerializableExtra(PRAM_OBJ_T_PVIDEO);
        isParentalVideo = getIntent().getBooleanExtra(PRAM_BOOL_F_ISPARENTAL, false);

        // The flag is finally set from the URL itself: any URL not starting with "http" is treated
        // as a parental video and goes through openVideo in startPlay.
        isParentalVideo = !video.getUrl().startsWith("http");

    }

    @Override
    public void onInitView() {
        iv_video_cover = (NetWorkOptionalImageView) findViewById(R.id.iv_video_cover);
        // The cover is loaded only for a non-blank URL; it stays on screen until onPrepared hides
        // it.
        if (video.getCover() != null && !"".equals(video.getCover().trim())) {
            ImageLoaderManager.displayImage(this, iv_video_cover, video.getCover(), -1);
        }
        videoView = (MiniVideoView) findViewById(R.id.mvv_);

        controller = new MiniPlayController(ActivityVideoPlayer.this);
        controller.setTitle(video.getName());
        controller.setDes("这是测试的视频");

        videoView.setMediaController(controller);

        // 已下载的视频直接播放，在线视频先检查网络
        if (video.isDownload()) {
            startPlay();
        } else {
            checkCanPlayOnLine();
        }
        BabyStoryManager.getInstance().doStopHearBook();
    }

    private void checkCanPlayOnLine() {
        // State 1 gets the mobile-data confirmation and -1 the no-network prompt. Any other value
        // plays at once; playback then continues only through onPositiveButtonClicked.
        int state = NetState.getNetState(this);
        if (state == 1) {
            DialogUtils.getInstance().setRequstCode(DIALOG_REQUEST_MOBILEPLAY).showConfirmDialog(getSupportFragmentManager(), "是否确定使用移动网络播放该视频?", "取消播放", "确定播放");
        } else if (state == -1) {
            DialogUtils.getInstance().setRequstCode(DIALOG_REQUEST_ERROR).showPromptDialog(getSupportFragmentManager(), "当前没有网络，请检查网络后重试");
        } else {
            startPlay();
        }
    }


    private void startPlay() {
        // startPlay can run more than once, after the mobile-data dialog is confirmed, so
        // everything it sets up is simply set again.
        ll_progress = (LinearLayout) findViewById(R.id.sdl__progressPanel);
        Gif gif = new Gif(R.drawable.loading, 0, Integer.MAX_VALUE);
        MovieView movieView = (MovieView) findViewById(R.id.sdl__progress);
        movieView.setMovie(gif);
        movieView.startMovie();
        ll_progress.setVisibility(View.VISIBLE);

        if (!video.isDownload()) {
            // The download button turns the video's object into a DownloadItem and queues it.
            // Success hides the button. UnsupportedClassVersionError from the factory means the
            // content type cannot be downloaded; any other exception is reported as a failed
            // download.
            controller.setOnDownloadListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object obj = video.getObj();
                    try {
                        DownloadItem item = DownloadItemFactory.createDLFromRes(obj);
                        if (DownloadManger.executeDownloadItem(item)) {
                            ToastShow.ShowLongMessage("添加到本地下载成功", ActivityVideoPlayer.this);
                            controller.hideDownloadView();
                        } else {
                            ToastShow.ShowLongMessage("添加到本地下载失败", ActivityVideoPlayer.this);
                        }
                    } catch (UnsupportedClassVersionError e) {
                        e.printStackTrace();
                        ToastShow.ShowLongMessage("当前播放的内容暂时不支持下载", ActivityVideoPlayer.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastShow.ShowLongMessage("添加到本地下载失败", ActivityVideoPlayer.this);
                    }
                }
            });
        } else {
            controller.hideDownloadView();

        }

        videoView.setOnInfoListener(this);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // These listeners are set before the source is opened, so the prepare, buffering and error
        // events of this source reach them.
        videoView.setOnPreparedListener(onPreparedListener);
        videoView.setOnBufferingUpdateListener(onBufferingUpdateListener);
        videoView.setOnErrorListener(onErrorListener);
        videoView.setOnInfoListener(onInfoListener);
        videoView.setOnCompletionListener(onCompletionListener);

        if (video.isDownload()) {
            // A downloaded video's object must be a DownloadItem whose path points to the local
            // file.
            DownloadItem item = (DownloadItem) video.getObj();
            videoView.setVideoURI(Uri.fromFile(new File(item.getPath())));
        } else {
            videoId = video.getVideoId();
            // Parental URLs carry their IDs as query parameters. When VIDEO_ID is absent, the
            // whole URL goes in as the video id, together with the USER_ID and API_KEY fields.
            if (isParentalVideo) {
                Uri uri = Uri.parse(video.getUrl());
                String video_id = uri.getQueryParameter("VIDEO_ID");
                String user_id = uri.getQueryParameter("USER_ID");
                String api_key = uri.getQueryParameter("API_KEY");
                if (video_id == null) {
                    videoView.openVideo(video.getUrl(), USER_ID, API_KEY);
                } else {
                    videoView.openVideo(video_id, user_id, api_key);
                }
            } else {
                videoView.setVideoURI(Uri.parse(video.getUrl()));
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result rebuilds the views and goes through the play-or-check path again.
        onInitView();
    }

    MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.d("Video " + video.getName() + " onPrepared");
            // Playback starts here, not in onInitView, because the source is only ready after
            // preparing.
            mp.start();
            ll_progress.setVisibility(View.INVISIBLE);

            // startTime is set before the report is created, so the first pause counts from the
            // moment playback began.
            startTime = System.currentTimeMillis();
            newBehaviorReport();
            controller.show();
            iv_video_cover.setVisibility(View.GONE);
            DialogUtils.getInstance().dismissProgressDialog();
        }
    };
    MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Logger.d("Video " + video.getName() + " onBufferingUpdate " + percent);
            int state = NetState.getNetState(ActivityVideoPlayer.this);
            if (state == 1) {
                // Asks at most once while playing on mobile data with the buffer under 100%. The
                // position is stored on the video and playback paused until the user answers;
                // confirming sets allow3GPlay, so later updates skip this branch.
                if (!isAllow3GPlay() && percent < 100 && !allowDialogShowing && videoView.isPlaying()) {
                    allowDialogShowing = true;
                    DialogUtils.getInstance().setRequstCode(DIALOG_REQUEST_PLAYING_MOBILE).showConfirmDialog(getSupportFragmentManager(), "是否确定使用移动网络播放该视频?", "取消播放", "确定播放");
                    video.setCurrentDuration(mp.getCurrentPosition());
                    videoView.pause();
                }
            } else if (state == -1 && !noNetDialogShowing) {
                // The flag keeps later buffering updates without a network from showing this
                // prompt again.
                noNetDialogShowing = true;
                DialogUtils.getInstance().setRequstCode(DIALOG_REQUEST_ERROR).showPromptDialog(getSupportFragmentManager(), "当前没有网络，请检查网络后重试");
            }

        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_video_player;
    }

    MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Logger.d("what = " + what + "   -   " + extra);
            // The loading panel follows the player's buffering start and end events; returning
            // false leaves these events unhandled for the player.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    ll_progress.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    ll_progress.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            return false;
        }

    };

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    private boolean isAllow3GPlay() {
        return allow3GPlay;
    }

    private void disable3GPlay() {
        allow3GPlay = false;
    }

    private void allow3GPlay() {
        allow3GPlay = true;
    }

    MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.d("Video " + video.getName() + " onError what = " + what + "  extra = " + extra);
            // Every playback error shows the same failure prompt; any answer or cancel finishes
            // the activity.
            DialogUtils.getInstance().setRequstCode(DIALOG_REQUEST_ERROR).showPromptDialog(getSupportFragmentManager(), getString(R.string.error_playfaild));
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, which would finish the activity under the prompt.
            return true;
        }
    };

    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Reaching the end of the video closes the player.
            finish();
        }
    };

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case DIALOG_REQUEST_ERROR:
                finish();
                break;
            case DIALOG_REQUEST_MOBILEPLAY:
                // Confirming mobile playback before it starts sets allow3GPlay first, so buffering
                // updates from the new source do not ask again.
                allow3GPlay();
                startPlay();
                break;
            case DIALOG_REQUEST_PLAYING_MOBILE:
                // Confirming mid-playback clears allowDialogShowing so a later buffering update
                // can ask again if allow3GPlay is ever cleared, and resumes the paused video.
                allow3GPlay();
                allowDialogShowing = false;
                videoView.start();
                break;
            default:
                break;
        }

    }


    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Declining any prompt closes the player; for the mid-playback prompt the showing flag is
        // cleared first.
        switch (requestCode) {
            case DIALOG_REQUEST_ERROR:
                finish();
                break;
            case DIALOG_REQUEST_MOBILEPLAY:
                finish();
                break;
            case DIALOG_REQUEST_PLAYING_MOBILE:
                allowDialogShowing = false;
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCancelled(int requestCode) {
        // A cancelled dialog is handled exactly like a negative answer.
        switch (requestCode) {
            case DIALOG_REQUEST_ERROR:
                finish();
                break;
            case DIALOG_REQUEST_MOBILEPLAY:
                finish();
                break;
            case DIALOG_REQUEST_PLAYING_MOBILE:
                allowDialogShowing = false;
                finish();
                break;
            default:
                break;
        }

    }

    private void newBehaviorReport() {
        // Downloaded videos are sorted by where the download came from, online ones by the class
        // of their object. An object of any other class leaves behaviorReport unchanged.
        if (video.isDownload()) {
            newOffLineBehaviorReport();
        } else {
            newOnLineBehaviorReport();
        }
    }

    private void newOnLineBehaviorReport() {
        if (video.getObj() instanceof UnitRes) {
            newCourseBehaviorReport();
        } else if (video.getObj() instanceof Exercise) {
            newExeciseBehaviorReport();
        } else if (video.getObj() instanceof Video) {
            newVideoBehaviorReport();
        }
    }

    private void newOffLineBehaviorReport() {
        DownloadItem item = (DownloadItem) video.getObj();
        // Only course and exercise downloads get a start time from startBehaviorReport; the 1280
        // case builds a report but returns before that, and unknown origins build none.
        switch (item.getDownloadFrom()) {
            case DownloadItem.FROM_UNITRES: {
                newCourseBehaviorReport();
                break;
            }
            case DownloadItem.FROM_EXECISE: {
                newExeciseBehaviorReport();
                break;
            }
            case 1280: {
                newVideoBehaviorReport();
                return; // 不需要上报
            }
            default:
                return;
        }
        startBehaviorReport();
    }

    private void newCourseBehaviorReport() {
        behaviorReport = new BehaviorReport();
        // The date is the first 10 characters of the formatted current time; the three report
        // builders differ only in module type.
        behaviorReport.setDate(DateFormatUtil.getSimpleFormatTime(System
                .currentTimeMillis()).substring(0, 10));
        behaviorReport.setType(ModuleType.COURSE.getValue());
    }

    private void newExeciseBehaviorReport() {
        behaviorReport = new BehaviorReport();
        behaviorReport.setDate(DateFormatUtil.getSimpleFormatTime(System
                .currentTimeMillis()).substring(0, 10));
        behaviorReport.setType(ModuleType.EXERCISE.getValue());
    }

    private void newVideoBehaviorReport() {
        behaviorReport = new BehaviorReport();
        behaviorReport.setDate(DateFormatUtil.getSimpleFormatTime(System
                .currentTimeMillis()).substring(0, 10));
        behaviorReport.setType(ModuleType.PARENT_SCHOOL.getValue());
    }

    private void startBehaviorReport() {
        behaviorReport.updateLastUpdateTime();
        behaviorReport.setStartTime(System.currentTimeMillis());
    }

    private void endBehaviorReport() {


        // The span is measured from startTime, which onPrepared or onResume set.
        long videoPlayTime = System.currentTimeMillis() - startTime;


        // Spans under 10 seconds are dropped. For example, a pause 8000 ms after resuming saves
        // nothing and adds nothing, and the next onResume starts a new span.
        if (behaviorReport != null && videoPlayTime >= 10 * 1000 && startTime != 0) {
            // Seconds are added to the stored value. For example, with a value of 0 and a start
            // time 30000 ms ago, the new value is 0 + 30000 / 1000 = 30.
            behaviorReport.setValue(behaviorReport.getValue()
                    + (System.currentTimeMillis() - behaviorReport
                    .getStartTime()) / 1000);
            behaviorReport.updateLastUpdateTime();
            // The report is written through createOrUpdate on every counted pause, so repeated
            // pauses update the same stored report.
            DBBehaviorReportUtil.getInstance().createOrUpdate(behaviorReport);
            endUpdateVideoState(videoPlayTime);

        }
    }

    private void endUpdateVideoState(long time) {
        // A new play state and play count are built each time. Both are saved only for parental
        // videos played for at least 10 seconds, with the type always set to the parent-school
        // value.
        mParentalCoursePlayState = new ParentalCoursePlayState();
        mParentalCoursePlayState.setPlayTime(time);

        mPlayCountReport = new PlayCountReport();
        mPlayCountReport.setType(PlayCountType.PRAENT_SCHOOL.getValue());

        //下载和播放的浏览不同类型
        if (isParentalVideo && time >= 10 * 1000 && startTime != 0) {//家长学堂单独记录；且至少播放10秒
            // Online videos take the lecture id from their Video object. Downloads parse the
            // item's original id as a long, which throws NumberFormatException if it is not
            // numeric.
            if (!video.isDownload()) {
                Logger.d("已播放:" + (time / 1000));
                mParentalCoursePlayState.setLectureId(((Video) video.getObj()).getLectureId());
                mPlayCountReport.setResId(((Video) video.getObj()).getLectureId());
            } else {
                mParentalCoursePlayState.setLectureId(Long.parseLong(((DownloadItem) video.getObj()).getOrginalId()));
                mPlayCountReport.setResId(Long.parseLong(((DownloadItem) video.getObj()).getOrginalId()));
            }
            DBCoursePlayUtil.getInstance().createOrUpdate(mParentalCoursePlayState);
            DBPlayCountUtil.getInstance().createOrUpdate(mPlayCountReport);
        }
    }


}
