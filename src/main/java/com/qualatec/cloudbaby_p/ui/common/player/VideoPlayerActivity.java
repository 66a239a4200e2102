/*
 * Plays one video full screen: onInitData reads a PVideo and a parental flag from the launching
 * intent, onInitView inserts the player view and builds a GiraffePlayer, and startPlay picks the
 * intent's data path, a downloaded file or the URL as the source. Resume and pause are forwarded
 * to the player, and each pause hands the elapsed viewing span to endBehaviorReport. That method
 * writes the span and, for parental videos, a play state and play count to local databases. Back
 * press, finish and onDestroy each release the player, and stopPlayBack and StopRun clear the
 * field so later paths find it null. Dialog callbacks keyed by request code either close the
 * activity or allow mobile-data playback.
 */
package com.qualatec.cloudbaby_p.ui.common.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.dialogs.ISimpleDialogCancelListener;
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
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.util.NetState;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.ybb.thrift.common.course.Exercise;
import com.qualatec.ybb.thrift.common.course.UnitRes;
import com.qualatec.ybb.thrift.family.datacollection.PlayCountType;
import com.qualatec.ybb.thrift.family.parentschool.Video;
import com.qualatec.ybb.thrift.family.studycalendar.ModuleType;

public class VideoPlayerActivity extends ActivityBase implements MediaPlayer.OnInfoListener, IDialogListener,
        ISimpleDialogCancelListener {

  /**
   * Intent extra keys read by onInitData: the serialized PVideo and the parental flag, which
   * defaults to false when absent.
   */
  public static String PRAM_OBJ_T_PVIDEO = "video";
  public static String PRAM_BOOL_F_ISPARENTAL = "isparental";
  /**
   * Never null once onInitData has run, because a missing extra is replaced by a new PVideo.
   */
  private PVideo video;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Counting starts again here, so a span already saved at the last pause is not added twice.
    if (behaviorReport != null) {
      startTime = System.currentTimeMillis();
      behaviorReport.setStartTime(startTime);
    }
    if (player != null) {
      player.onResume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Saves the viewing span before the player is paused; onResume then starts a new span.
    endBehaviorReport();
    if (player != null) {
      player.onPause();
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Releasing after super.finish lets the activity close without waiting for the player
    // teardown, which runs on a worker thread.
    stopPlayBack();
  }

  /**
   * Runs on a background thread started by onBackPressed: it destroys the player, clears the
   * field, then calls finish, whose stopPlayBack finds no player left to release. Clearing stopRun
   * at the end lets a later back press start a new close.
   */
  private class StopRun implements Runnable {

    @Override
    public void run() {
      if (player != null) {
        player.onDestroy();
        player = null;
        finish();
      }
      stopRun = null;
    }

  }

  /**
   * Starts at most one StopRun at a time; while player is null the press only changes the message
   * and the activity stays open.
   */
  @Override
  public synchronized void onBackPressed() {
    sdl__message.setText("正在关闭视频...");
    if (player != null) {
      if (stopRun == null) {
        stopRun = new StopRun();
        new Thread(stopRun).start();
      }
    }
  }

  /**
   * Non-null only while a StopRun started by onBackPressed has not finished.
   */
  private Runnable stopRun;

  @Override
  protected void onDestroy() {
    DialogUtils.getInstance().dismissProgressDialog();
    super.onDestroy();
    if (player != null) {
      player.onDestroy();
    }
  }

  private void stopPlayBack() {
    if (player != null) {
      // The field is cleared before the worker starts, so onDestroy and StopRun find null and
      // leave this instance to the worker.
      final GiraffePlayer releasing = player;
      player = null;
      new Thread() {
        @Override
        public void run() {
          releasing.onDestroy();
        }
      }.start();
    }
  }

  private TextView sdl__message;

  @Override
  public void onInitData(Bundle savedInstanceState) {
    video = (PVideo) getIntent().getSerializableExtra(PRAM_OBJ_T_PVIDEO);
    isParentalVideo = getIntent().getBooleanExtra(PRAM_BOOL_F_ISPARENTAL, false);
    if (video == null) {
      video = new PVideo();
    }
  }

  private GiraffePlayer player;

  @Override
  public void onInitView() {
    RelativeLayout video_box = (RelativeLayout) findViewById(R.id.app_video_box);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    LayoutInflater layoutInflater = getLayoutInflater();
    View view = layoutInflater.inflate(R.layout.ijk_video_view, null);
    // Index 0 places the player view beneath the box's other children, and sdl__message is looked
    // up afterwards so the search covers the inserted layout.
    video_box.addView(view, 0, layoutParams);
    sdl__message = (TextView) findViewById(R.id.sdl__message);

    player = new GiraffePlayer(this, video);
    player.setTitle(video.getName());
    player.setDefaultRetryTime(5000L);
    player.setFullScreenOnly(true);
    player.setScaleType("fitXY");
    player.setShowNavIcon(true);
    checkCanPlayOnLine();

    // Stops book audio from BabyStoryManager before this video plays.
    BabyStoryManager.getInstance().doStopHearBook();
  }

  private boolean allow3GPlay = false;
  /**
   * Request codes for the error, mobile-play and playing-on-mobile dialogs; the positive handler
   * also accepts 9001 to 9003 for the same three actions.
   */
  private final int DIALOG_REQUEST_ERROR = 0;
  private final int DIALOG_REQUEST_MOBILEPLAY = 1;
  private final int DIALOG_REQUEST_PLAYING_MOBILE = 2;

  private void checkCanPlayOnLine() {
    NetState.getNetState(this);
    startPlay();
  }

  private boolean isParentalVideo = false;

  /**
   * Chooses the source in order: with no URL the video came as intent data, a downloaded item
   * plays its local path, and otherwise the URL is played when the video is not parental.
   */
  private void startPlay() {
    if (video.getUrl() == null) {
      video = new PVideo();
      // With no URL the intent must carry a data Uri; without one, getData returns null and
      // getPath throws.
      Uri videoUri = getIntent().getData();
      player.play(videoUri.getPath());
    } else if (video.isDownload()) {
      // A downloaded video must hold a DownloadItem as its object, or this cast throws
      // ClassCastException.
      final DownloadItem downloadItem = (DownloadItem) video.getObj();
      player.play(downloadItem.getPath());
    } else {
      if (isParentalVideo) {
        Uri uri = Uri.parse(video.getUrl());
        uri.getQueryParameter("VIDEO_ID");
        uri.getQueryParameter("USER_ID");
        uri.getQueryParameter("API_KEY");
      } else {
        player.play(video.getUrl());
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result, whatever its codes, rebuilds the view: another player view is inflated into the
    // box and a new GiraffePlayer replaces the field and starts playback.
    onInitView();
  }

  @Override
  public int getContentView() {
    return R.layout.activity_videoplayer_new;
  }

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

  @Override
  public void onPositiveButtonClicked(int requestCode) {

    // Codes 0 and 9001 close the activity, 1 and 9002 allow mobile data and call player.startPlay,
    // and 2 and 9003 only allow mobile data.
    switch (requestCode) {
      case DIALOG_REQUEST_ERROR:
      case 9001:
        finish();
        break;
      case DIALOG_REQUEST_MOBILEPLAY:
      case 9002:
        allow3GPlay();
        player.startPlay();
        break;
      case DIALOG_REQUEST_PLAYING_MOBILE:
      case 9003:
        allow3GPlay();
        break;
    }
  }

  @Override
  public void onNegativeButtonClicked(int requestCode) {
    // Each of the three local codes closes the activity, while 9001 to 9003 and any other code are
    // ignored here and in onCancelled.
    switch (requestCode) {
      case DIALOG_REQUEST_ERROR:
        finish();
        break;
      case DIALOG_REQUEST_MOBILEPLAY:
        finish();
        break;
      case DIALOG_REQUEST_PLAYING_MOBILE:
        finish();
        break;
    }
  }

  @Override
  public void onCancelled(int requestCode) {
    switch (requestCode) {
      case DIALOG_REQUEST_ERROR:
        finish();
        break;
      case DIALOG_REQUEST_MOBILEPLAY:
        finish();
        break;
      case DIALOG_REQUEST_PLAYING_MOBILE:
        finish();
        break;
    }
  }

  /**
   * Null until a new*BehaviorReport method runs; onResume and endBehaviorReport skip reporting
   * while it is null.
   */
  private BehaviorReport behaviorReport;

  private ParentalCoursePlayState mParentalCoursePlayState;
  private PlayCountReport mPlayCountReport;
  /**
   * Wall-clock millis when the current span began; zero means no span has begun, and
   * endBehaviorReport then skips saving.
   */
  private long startTime;


  void newBehaviorReport() {
    startTime = System.currentTimeMillis();

    if (video.isDownload()) {
      newOffLineBehaviorReport();
    } else {
      newOnLineBehaviorReport();
    }
  }

  /**
   * Chooses by the runtime type of the video's object, and any other type leaves behaviorReport as
   * it was. This path does not call startBehaviorReport, so the report's start time is first set
   * in onResume.
   */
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
    // Sources FROM_UNITRES, FROM_EXECISE and 1280 map to course, exercise and video reports. Only
    // the first two reach startBehaviorReport, and any other code leaves behaviorReport unchanged.
    switch (item.getDownloadFrom()) {
      case DownloadItem.FROM_UNITRES:
        newCourseBehaviorReport();
        break;
      case DownloadItem.FROM_EXECISE:
        newExeciseBehaviorReport();
        break;
      case 1280:
        newVideoBehaviorReport();
        return;

      default:
        return;
    }
    startBehaviorReport();
  }

  private void newCourseBehaviorReport() {
    behaviorReport = new BehaviorReport();
    behaviorReport.setDate(
            DateFormatUtil.getSimpleFormatTime(System.currentTimeMillis()).substring(0, 10));
    behaviorReport.setType(ModuleType.COURSE.getValue());
  }

  private void newExeciseBehaviorReport() {
    behaviorReport = new BehaviorReport();
    behaviorReport.setDate(
            DateFormatUtil.getSimpleFormatTime(System.currentTimeMillis()).substring(0, 10));
    behaviorReport.setType(ModuleType.EXERCISE.getValue());
  }

  private void newVideoBehaviorReport() {
    behaviorReport = new BehaviorReport();
    behaviorReport.setDate(
            DateFormatUtil.getSimpleFormatTime(System.currentTimeMillis()).substring(0, 10));
    behaviorReport.setType(ModuleType.PARENT_SCHOOL.getValue());
  }

  private void startBehaviorReport() {

    behaviorReport.updateLastUpdateTime();
    behaviorReport.setStartTime(System.currentTimeMillis());

  }


  private void endBehaviorReport() {
    // Example: resumed at 1,000,000 ms and paused at 1,025,000 ms gives 25,000 ms, which passes
    // the 10,000 ms floor. A 9,999 ms span is dropped, and the next onResume resets the start, so
    // that span is never counted.
    long videoPlayTime = System.currentTimeMillis() - startTime;

    if (behaviorReport == null || videoPlayTime < 10000 || startTime == 0) {
      return;
    }


    // Adds whole seconds by integer division from the report's start time, which onResume set to
    // the same moment as startTime: both 25,000 ms and 25,999 ms add 25.
    behaviorReport.setValue(
            behaviorReport.getValue() + (System.currentTimeMillis() -
                    behaviorReport.getStartTime()) / 1000);
    behaviorReport.updateLastUpdateTime();

    DBBehaviorReportUtil.getInstance().createOrUpdate(behaviorReport);
    endUpdateVideoState(videoPlayTime);
  }

  /**
   * Builds fresh play-state and play-count objects on every call but writes them only for parental
   * videos; the time and start checks repeat the ones endBehaviorReport already passed.
   */
  private void endUpdateVideoState(long videoPlayTime) {
    mParentalCoursePlayState = new ParentalCoursePlayState();
    mParentalCoursePlayState.setPlayTime(videoPlayTime);
    mPlayCountReport = new PlayCountReport();
    mPlayCountReport.setType(PlayCountType.PRAENT_SCHOOL.getValue());
    if (isParentalVideo && videoPlayTime >= 10000 && startTime != 0) {
      // An online video's object must be a Video, and a downloaded one's must be a DownloadItem
      // whose original id parses as a long, or the cast or Long.parseLong throws.
      if (!video.isDownload()) {
        Logger.d("已播放:" + (videoPlayTime / 1000));
        mParentalCoursePlayState.setLectureId(((Video) video.getObj()).getLectureId());
        mPlayCountReport.setResId(((Video) video.getObj()).getLectureId());
      } else {
        mParentalCoursePlayState
                .setLectureId(Long.parseLong(((DownloadItem) video.getObj()).getOrginalId()));
        mPlayCountReport.setResId(Long.parseLong(((DownloadItem) video.getObj()).getOrginalId()));
      }

      DBCoursePlayUtil.getInstance().createOrUpdate(mParentalCoursePlayState);
      DBPlayCountUtil.getInstance().createOrUpdate(mPlayCountReport);
    }
  }

}
