/*
 * Records a short video clip from the device camera into an app cache folder, makes a thumbnail
 * image of it, and returns both file paths to the caller as an activity result. onInitData opens
 * and configures the camera, the surface callback attaches the preview once the surface exists,
 * and a tap on the record button posts a delayed start message to the handler. The handler then
 * runs a one-second countdown until the time limit or a second tap stops recording. The click
 * handlers share the flags isRecording, isPreviewOn, hasStart and needDelete, and needDelete
 * decides on destroy whether the files on disk are removed.
 */
package com.qualatec.cloudbaby_p.ui.communicate.common;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.MicroVideoDraftActivity;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.appframework.util.ImageUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * @Title: RecorderForFeedActivity.java
 * @Description: 录制视频界面
 */
public class RecorderForFeedActivity extends BaseActivity implements IDialogListener {
    private static final String TAG = RecorderForFeedActivity.class.getSimpleName();

    /**
     * Message codes for the handler: COUNTDOWN carries the seconds left in msg.obj, while
     * START_RECORD carries nothing.
     */
    private static final int MESSAGE_WHAT_COUNTDOWN = 300001;
    private static final int MESSAGE_WHAT_START_RECORD = 300002;

    /**
     * Folder that holds the video and thumbnail files; it is resolved once, when the class loads,
     * from the application context.
     */
    public static final String LOCAL_PATH = FileUtils.getAppCacheDir(BaseApplication
            .getContext(), "micro_video").getAbsolutePath();

    @ViewInject(R.id.recorder_next)
    private Button mNextBtn;
    @ViewInject(R.id.recorder_run)
    private TextView mRecordingTv;
    @ViewInject(R.id.recorder_time)
    private TextView mTimeTv;
    @ViewInject(R.id.recorder_cancel)
    private Button mCancalBtn;
    @ViewInject(R.id.recorder_video)
    private Button mRecordBtn;
    @ViewInject(R.id.surfaceView)
    private SurfaceView mSurfaceView;
    @ViewInject(R.id.recorder_bottom)
    private RelativeLayout mBottomLayout;
    @ViewInject(R.id.recorder_preview)
    private FrameLayout mPreviewLayout;
    @ViewInject(R.id.imageview_preview_thumbnail)
    private ImageView mPreviewThumbnail;
    @ViewInject(R.id.recorder_surface_parent)
    private FrameLayout mSurfaceLayout;

    private int surfaceWidth;
    private int surfaceHeight;

    /*录制器*/
    private MediaRecorder mRecorder;
    /*输出路径*/
    private String mOutputPath = "";
    private String mThumbnailPath = "";

    /**
     * Base name shared by the video and thumbnail, drawn as a fresh random UUID for each activity
     * instance, so the two files pair up as "<uuid>.mp4" and "<uuid>.jpg".
     */
    private String fileName = getRecorderFileName();

    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Values in seconds: mDurationLimit caps the recording and is where the countdown starts,
     * mMinDuration must be exceeded before a manual stop, and mDuration counts the seconds
     * recorded so far.
     */
    private int mDurationLimit = 10;
    private int mMinDuration = 2;
    private int mDuration = 0;
    private Camera.Parameters mCameraParameters = null;
    /**
     * Index of the camera chosen by openCamera; -1 means no camera matched, and the default camera
     * is opened instead.
     */
    int defaultCameraId = -1;
    int defaultScreenResolution = -1;

    // default camera
    int cameraSelection = CameraInfo.CAMERA_FACING_BACK;

    /**
     * Guards startPreview and stopPreview so the camera preview is only started or stopped on a
     * real change of state.
     */
    private boolean isPreviewOn = false;

    /**
     * Requested preview size; initCamera replaces it with a supported size, and
     * prepareVideoRecorder reuses it as the video frame size.
     */
    private int previewWidth = 320;
    private int previewHeight = 240;

    private int frameRate = 30;
    private boolean isRecording = false;
    /**
     * hasStart marks that a clip exists, so Next returns a result instead of opening drafts;
     * needDelete tells onDestroy whether to delete the files.
     */
    private boolean hasStart = false;
    private boolean needDelete = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the global draft flag that jumpToDraft sets when it opens the draft screen.
        GlobalConfig.TO_DRAFT = false;
    }

    @Override
    public void onInitView() {
        // Stretches the window to the screen width and anchors it to the bottom, then raises the
        // bottom control bar above the surface.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DisplayUtils.getWidthPx();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        mBottomLayout.bringToFront();

        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(new Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                try {
                    mSurfaceHolder.addCallback(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // The camera is null if openCamera failed; the holder is kept because
                    // prepareVideoRecorder needs its surface.
                    if (mCamera != null) {
                        mSurfaceHolder = holder;
                        mCamera.setPreviewDisplay(holder);
                        startPreview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                try {
                    // Runs one autofocus pass whenever the surface changes and cancels it once it
                    // succeeds; any exception, such as a null camera, is caught and printed.
                    mCamera.autoFocus(new AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                camera.cancelAutoFocus();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Push buffers were required for camera preview surfaces on older Android versions; newer
        // versions ignore this setting.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // When the caller passes an existing video path, this screen takes that path and its
        // thumbnail and shows the preview if both files exist. It also sets hasStart, so Next
        // returns the paths.
        String previewPath = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        String previewThumbnail = getIntent().getStringExtra("EXTRA_VIDEO_THUMBNAIL_PATH");
        if (Check.isNotEmpty(previewPath)) {
            mOutputPath = previewPath;
            mThumbnailPath = previewThumbnail;
            jumpToPreview();
            mNextBtn.setBackgroundResource(R.drawable.button_save_media);
            hasStart = true;
        }

    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        try {
            // Both paths use the same fileName stem and differ only in their suffix, for example
            // LOCAL_PATH + "/" + "<uuid>.mp4" and "<uuid>.jpg".
            mOutputPath = LOCAL_PATH + File.separator + getRecorderFileName(fileName, RichMediaSuffix.MP4);
            mThumbnailPath = LOCAL_PATH + File.separator + getRecorderFileName(fileName, RichMediaSuffix.JPG);
            // If no camera can be opened, a prompt asks the user to allow camera use;
            // onPositiveButtonClicked finishes the activity.
            if (openCamera()) {
                initCamera();
            } else {
                DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), getAlertByBrand());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen ends whenever it leaves the foreground, and nothing reopens the camera on
        // resume; onDestroy releases the camera and recorder.
        finish();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_recorder_for_feed;
    }

    @OnClick(R.id.recorder_cancel)
    public void clickCancel(View v) {
        // Discards the recorded files, turns Next back into the draft button and returns to the
        // live camera preview.
        deleteMedia();
        mNextBtn.setBackgroundResource(R.drawable.button_draft);
        hasStart = false;
        startPreview();
    }

    @OnClick(R.id.recorder_video)
    public void clickRecorder(View v) {
        if (isRecording) {
            // A manual stop needs mDuration above mMinDuration. With a limit of 10 and a minimum
            // of 2, that first holds when the countdown shows 7, since mDuration = 10 - 7 = 3.
            if (mDuration > mMinDuration) {
                stopRecorder();
            } else {
                ToastUtils.show(R.string.chat_recorder_time_hint);
            }
        } else {
            // Makes sure the preview is running, then starts the recorder 100 ms later through the
            // handler.
            startPreview();
            handler.sendEmptyMessageDelayed(MESSAGE_WHAT_START_RECORD, 100);
        }
        // Sets the button image from isRecording as it stands at this moment.
        changeRecordView();
    }

    @OnClick(R.id.recorder_next)
    public void clickNext(View v) {
        // Returns the clip when one exists; otherwise it opens the draft picker.
        if (hasStart) {
            setResult();
        } else {
            jumpToDraft();
        }
    }

    @OnClick(R.id.imageview_preview_play)
    public void clickPlay(View v) {
        // Hands the clip to an external player. needDelete is cleared and the paths and duration
        // are stored in GlobalConfig with result 102, so the files outlive the finish that onPause
        // triggers when the player comes to the front.
        needDelete = false;
        GlobalConfig.SELECTED_DRAFT_PATH = mOutputPath;
        GlobalConfig.SELECTED_DRAFT_THUMBNAIL = mThumbnailPath;
        GlobalConfig.SELECTED_DRAFT_DURATION = mDuration;
        setResult(102, getIntent());
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        File file = new File(mOutputPath);
        intent.setDataAndType(Uri.fromFile(file), "video/mp4");
        startActivity(intent);
    }

    private boolean openCamera() {
        boolean result = false;
        try {
            // The camera-info APIs need a version above FROYO. The loop keeps the last camera
            // whose facing equals cameraSelection, which is the back camera by default.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                int numberOfCameras = android.hardware.Camera.getNumberOfCameras();

                CameraInfo cameraInfo = new CameraInfo();
                for (int i = 0; i < numberOfCameras; i++) {
                    android.hardware.Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == cameraSelection) {
                        defaultCameraId = i;
                    }
                }
            }
            // Any camera already held is stopped and released before a new one is opened. Any
            // exception leaves result false.
            stopPreview();
            if (mCamera != null) {
                mCamera.release();
            }
            if (defaultCameraId >= 0) {
                mCamera = Camera.open(defaultCameraId);
            } else {
                mCamera = Camera.open();
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Builds a MediaRecorder on the open camera and needs mCamera and mSurfaceHolder to be set
     * first; startRecorder then calls prepare and start.
     */
    private void prepareVideoRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        mRecorder = new MediaRecorder();

        // The camera must be unlocked before MediaRecorder can use it; releaseMediaRecorder locks
        // it again.
        mCamera.unlock();
        mRecorder.setCamera(mCamera);
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Starts from the 480p profile and overrides its values: 8 kHz audio at 32 kbit/s, and 400
        // kbit/s video at frameRate fps, sized to the preview size chosen in initCamera.
        CamcorderProfile info = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        info.audioSampleRate = 8000;
        info.audioBitRate = 32000;
        info.videoBitRate = 400000;
        info.videoFrameRate = frameRate;
        info.videoFrameHeight = previewHeight;
        info.videoFrameWidth = previewWidth;

        mRecorder.setProfile(info);
        mRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        mRecorder.setOutputFile(mOutputPath);
        // The limit of 10 s becomes 10000 ms, the same point at which the countdown reaches zero.
        mRecorder.setMaxDuration(mDurationLimit * 1000);

        // The orientation hint written into the file is 180 degrees for the front camera and 90
        // for any other camera.
        if (cameraSelection == CameraInfo.CAMERA_FACING_FRONT) {
            mRecorder.setOrientationHint(180);
        } else {
            mRecorder.setOrientationHint(90);
        }

        // On an error the recorder is released and set to null, so stopRecorder then skips stop()
        // and thumbnail creation.
        mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                mRecorder.release();
                mRecorder = null;
            }
        });

        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
            }
        });
    }

    private void setResult() {
        // With a preloaded clip no countdown ran, so the duration falls back to the value kept in
        // GlobalConfig.
        if (mDuration == 0) {
            mDuration = (int) GlobalConfig.SELECTED_DRAFT_DURATION;
        }
        Intent intent = new Intent();
        if (getIntent() != null) {
            intent.putExtras(getIntent());
        }
        intent.putExtra("EXTRA_VIDEO_PATH", mOutputPath);
        // The caller's own extras are copied back first. The duration is capped at the limit and
        // sent in milliseconds: 12 becomes 10000, and 6 becomes 6000.
        intent.putExtra("EXTRA_VIDEO_DURATION", (mDurationLimit < mDuration ? mDurationLimit : mDuration) * 1000);
        intent.putExtra("EXTRA_VIDEO_THUMBNAIL_PATH", mThumbnailPath);
        setResult(RESULT_OK, intent);
        // Keeps the files on disk for the caller after finish.
        needDelete = false;
        finish();
        overridePendingTransition(R.anim.recorder_activity_anim_in, R.anim.recorder_activity_anim_out);
    }

    /**
     * 初始化摄像机
     */
    private void initCamera() {
        if (mCamera != null) {
            mCameraParameters = mCamera.getParameters();

            // The rotation set here applies to captured pictures; camParams is a separate copy
            // that is used only to read the preview sizes.
            mCameraParameters.setRotation(90);
            Camera.Parameters camParams = mCamera.getParameters();
            List<Camera.Size> sizes = camParams.getSupportedPreviewSizes();
            // Sorts the supported sizes by pixel area, smallest first, and takes the first one at
            // least 320x240. For 176x144, 320x240 and 640x480 it picks 320x240; if every size is
            // smaller, it takes the largest.
            Collections.sort(sizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size lhs, Camera.Size rhs) {
                    return (lhs.width * lhs.height) - (rhs.width * rhs.height);
                }
            });
            for (int i = 0; i < sizes.size(); i++) {
                if ((sizes.get(i).width >= previewWidth && sizes.get(i).height >= previewHeight) || i == (sizes.size() - 1)) {
                    previewWidth = sizes.get(i).width;
                    previewHeight = sizes.get(i).height;
                    break;
                }
            }
            DLog.i(TAG, "previewWidth:" + previewWidth);
            DLog.i(TAG, "previewHeight:" + previewHeight);
            mCameraParameters.setPreviewSize(previewWidth, previewHeight);
            mCameraParameters.setPreviewFrameRate(frameRate);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                // Display orientation is derived from the sensor angle and the current screen
                // rotation; on older versions it is fixed at 90.
                mCamera.setDisplayOrientation(determineDisplayOrientation(this, defaultCameraId));

                // Prefers continuous picture focus, then continuous video focus, and falls back to
                // fixed focus.
                List<String> focusModes = mCameraParameters.getSupportedFocusModes();
                if (focusModes != null) {
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    } else {
                        mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                    }
                }
            } else {
                mCamera.setDisplayOrientation(90);
            }
            // Only the changes made to mCameraParameters are applied, all in this one call.
            mCamera.setParameters(mCameraParameters);
        } else {
            finish();
        }
    }

    /**
     * 开始预览
     */
    public void startPreview() {
        // Shows the live surface and hides the clip preview even when the camera preview is
        // already running.
        mSurfaceLayout.setVisibility(View.VISIBLE);
        mPreviewLayout.setVisibility(View.GONE);
        if (!isPreviewOn && mCamera != null) {
            isPreviewOn = true;
            mCamera.startPreview();
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        if (isPreviewOn && mCamera != null) {
            isPreviewOn = false;
            mCamera.stopPreview();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT_COUNTDOWN) {
                // leftTime counts down from mDurationLimit, and mDuration = limit - leftTime: a
                // leftTime of 7 gives 3. At 0, mDuration equals the limit and recording stops.
                int leftTime = (Integer) msg.obj;
                mDuration = mDurationLimit - leftTime;
                if (leftTime <= 0) {
                    stopRecorder();
                    handler.removeMessages(MESSAGE_WHAT_COUNTDOWN);
                } else {
                    hasStart = true;
                    isRecording = true;
                    mTimeTv.setText(String.valueOf(leftTime));
                    mTimeTv.bringToFront();
                    mRecordingTv.setVisibility(View.VISIBLE);
                    mRecordingTv.bringToFront();
                    // Each tick schedules the next one a second later, carrying one second less.
                    Message newMsg = new Message();
                    newMsg.what = MESSAGE_WHAT_COUNTDOWN;
                    newMsg.obj = leftTime - 1;
                    handler.sendMessageDelayed(newMsg, 1000);
                }
            }else if(MESSAGE_WHAT_START_RECORD == msg.what){
                startRecorder();
            }
        }

    };

    private void startRecorder() {
        try {
            if (!isRecording) {
                // Deletes any earlier files at the same paths before recording over them.
                deleteMedia();
                prepareVideoRecorder();
                if (mRecorder != null) {
                    mRecordingTv.setVisibility(View.VISIBLE);
                    mRecordingTv.bringToFront();
                    // prepare must come after all configuration and before start. The first
                    // countdown tick arrives a second later and carries the full limit.
                    mRecorder.prepare();
                    mRecorder.start();
                    isRecording = true;
                    mDuration = 0;
                    Message msg = new Message();
                    msg.what = MESSAGE_WHAT_COUNTDOWN;
                    msg.obj = mDurationLimit;
                    handler.sendMessageDelayed(msg, 1000);
                }
                // Hides Cancel and Next while recording and turns Next into the save button.
                mSurfaceLayout.setVisibility(View.VISIBLE);
                mPreviewLayout.setVisibility(View.GONE);
                mNextBtn.setBackgroundResource(R.drawable.button_save_media);
                mCancalBtn.setVisibility(View.INVISIBLE);
                mNextBtn.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // The prompt shown on failure asks the user to allow audio recording.
            e.printStackTrace();
            DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), getAudioAlertByBrand());
        }
    }

    private void stopRecorder() {
        try {
            // Restores the buttons and stops the countdown before stopping the recorder. It then
            // makes the thumbnail from the finished video and shows the preview, which appears
            // only if both files exist.
            if (isRecording) {
                mCancalBtn.setVisibility(View.VISIBLE);
                mNextBtn.setVisibility(View.VISIBLE);
                mSurfaceView.bringToFront();
                handler.removeMessages(MESSAGE_WHAT_COUNTDOWN);
                if (mRecorder != null) {
                    isRecording = false;
                    mRecordingTv.setVisibility(View.GONE);
                    mRecorder.stop();
                    ImageUtils.createThumbnail(mOutputPath, mThumbnailPath);
                }
                jumpToPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Files that are missing are skipped without error.
     */
    private void deleteMedia() {
        File video = new File(mOutputPath);
        if (video.exists()) {
            video.delete();
        }
        File img = new File(mThumbnailPath);
        if (img.exists()) {
            img.delete();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped first, so no countdown tick or delayed start can run
        // against a released recorder.
        handler.removeCallbacksAndMessages(null);
        if (needDelete) {
            deleteMedia();
        }
        super.onDestroy();
        // The recorder is released before the camera because releaseMediaRecorder locks the camera
        // again, which needs it still open.
        releaseMediaRecorder();
        releaseCamera();
    }

    private void releaseMediaRecorder() {
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * For the front camera the sum is mirrored: a sensor at 270 with rotation 0 gives 270, then
     * (360 - 270) % 360 = 90. For the back camera, a sensor at 90 with rotation 0 gives 90.
     */
    public int determineDisplayOrientation(Activity activity, int defaultCameraId) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(defaultCameraId, cameraInfo);
            int rotation = getRotationAngle(activity);
            int displayOrientation = 0;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                displayOrientation = (cameraInfo.orientation + rotation) % 360;
                displayOrientation = (360 - displayOrientation) % 360;
            } else {
                displayOrientation = (cameraInfo.orientation - rotation + 360) % 360;
            }
            return displayOrientation;
        } else {
            return 0;
        }
    }

    public static int getRotationAngle(Activity activity) {
        // Maps the display's rotation constant to degrees; any other value leaves 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    private void changeRecordView() {
        // The record button shows the shooting image while recording and the default image
        // otherwise.
        if (isRecording) {
            mRecordBtn.setBackgroundResource(R.drawable.recorder_btn_shooting);
        } else {
            mRecordBtn.setBackgroundResource(R.drawable.recorder_btn_shot_default);
        }
    }

    private void changeNextBtnView() {
        if (isRecording) {
            mRecordBtn.setBackgroundResource(R.drawable.recorder_btn_shooting);
        } else {
            mRecordBtn.setBackgroundResource(R.drawable.recorder_btn_shot_default);
        }
    }

    private void jumpToPreview() {
        final File fileVideo = new File(mOutputPath);
        final File fileThumbnail = new File(mThumbnailPath);
        if (fileVideo.exists() && fileThumbnail.exists()) {
            mSurfaceLayout.setVisibility(View.GONE);
            mPreviewLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(ImageUtils.wrapImageUrl("file://" + mThumbnailPath),
                    mPreviewThumbnail, ImageManager.getThumbImageOptions());
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        finish();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    private void jumpToDraft() {
        Intent intent = new Intent();
        // Opens the draft screen for a result with request code 210 and sets result 101 with the
        // caller's extras; onPause then finishes this screen.
        intent.setClass(this, MicroVideoDraftActivity.class);
        startActivityForResult(intent, 210);
        GlobalConfig.TO_DRAFT = true;
        Intent data = new Intent();
        data.putExtras(getIntent());
        setResult(101, data);
    }

    /**
     * 随机文件名
     */
    public static String getRecorderFileName() {
        // A random UUID string, used as the shared file stem.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * 获取特定文件名
     */
    public static String getRecorderFileName(String fileName, RichMediaSuffix media_suffix) {
        // Appends the suffix to fileName, so "abc" with MP4 gives "abc.mp4"; a null suffix matches
        // no branch and returns null.
        String result = null;
        if (RichMediaSuffix.MP4 == media_suffix) {
            result = String.format("%s.mp4", fileName);
        } else if (RichMediaSuffix.JPG == media_suffix) {
            result = String.format("%s.jpg", fileName);
        } else if (RichMediaSuffix.PNG == media_suffix) {
            result = String.format("%s.png", fileName);
        }
        return result;
    }

    public static enum RichMediaSuffix {
        MP4, JPG, PNG;
    }

    private String getAlertByBrand() {
        // Camera prompt text. GlobalConfig.brand must be non-null, and one brand, matched
        // case-insensitively, gets a different settings path.
        String tips = "打开相机失败!\n请打开 设置->安全中心->隐私授权 允许应用使用摄像头。";
        if ("xiaomi".equals(GlobalConfig.brand.toLowerCase())) {
            tips = "打开相机失败!\n请打开 设置->其它应用管理->云宝贝->授权管理 允许应用使用摄像头。";
        }
        return tips;
    }

    private String getAudioAlertByBrand() {
        // The same choice between two texts, here for the recording failure prompt.
        String tips = "录制失败!\n请打开 设置->安全中心->隐私授权 允许应用使用录音。";
        if ("xiaomi".equals(GlobalConfig.brand.toLowerCase())) {
            tips = "录制失败!\n请打开 设置->其它应用管理->云宝贝->授权管理 允许应用使用录音。";
        }
        return tips;
    }
}
