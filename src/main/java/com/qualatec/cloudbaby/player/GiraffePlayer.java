/*
 * Plays one video source at a time in a VideoView that the constructor builds and inserts as the
 * first child of the activity's app_video_box, with a MediaController attached. play stores the
 * source and resets the resume point. startPlay, onResume and the delayed retry posted by onError
 * all restart from the stored url and position. The activity must forward its onResume, onPause
 * and onDestroy calls. onPause is the only place position is captured, and onCompletion resets it
 * to 0.
 */
package com.qualatec.cloudbaby.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.qualatec.cloudbaby_p.R;

/** Plays a video path or URL in a VideoView put into the activity's app_video_box; retries after an error. */
public class GiraffePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    protected final Activity activity;
    protected final VideoView videoView;
    private final MediaController controller;
    /**
     * Runs delayed retries on the main thread. onDestroy removes its pending callbacks, so no
     * retry runs after playback has stopped.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private String scaleType;
    /**
     * Delay in milliseconds before a retry after an error; 0 or less disables retries.
     */
    private long retryTime;
    private int position;

    public GiraffePlayer(Activity activity, int viewId) {
        this.activity = activity;
        videoView = new VideoView(activity) {
            @Override
            protected void onMeasure(int w, int h) {
                // getDefaultSize returns the spec's size for EXACTLY and AT_MOST specs. With
                // fitXY, a 1080x600 box therefore yields a 1080x600 view, and the video is
                // stretched to it instead of keeping its aspect ratio.
                if ("fitXY".equals(scaleType)) {
                    setMeasuredDimension(getDefaultSize(0, w), getDefaultSize(0, h));
                } else {
                    super.onMeasure(w, h);
                }
            }
        };
        videoView.setId(viewId);
        ((ViewGroup) activity.findViewById(R.id.app_video_box)).addView(videoView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controller = new MediaController(activity);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
    }

    public void setTitle(String title) {
        activity.setTitle(title);
    }

    public void setDefaultRetryTime(long retryTime) {
        this.retryTime = retryTime;
    }

    public void setFullScreenOnly(boolean fullScreenOnly) {
        if (fullScreenOnly) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
        // Forces a new measure pass, so the new scale type applies to the view already showing.
        videoView.requestLayout();
    }

    public void setShowNavIcon(boolean show) {
        if (activity.getActionBar() != null) {
            activity.getActionBar().setDisplayHomeAsUpEnabled(show);
        }
    }

    public void play(String url) {
        this.url = url;
        position = 0;
        startPlay();
    }

    public void startPlay() {
        if (url == null) {
            return;
        }
        videoView.setVideoPath(url);
        // position is 0 right after play, so only retries and restarts after a pause seek.
        if (position > 0) {
            videoView.seekTo(position);
        }
        videoView.start();
    }

    public void onResume() {
        if (url != null && !videoView.isPlaying()) {
            // Resumes from the position saved by onPause; if the player was never paused, this
            // seeks to 0.
            videoView.seekTo(position);
            videoView.start();
        }
    }

    public void onPause() {
        if (videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }

    public void show(int timeout) {
        controller.show(timeout);
    }

    public void hide(boolean instantly) {
        controller.hide();
    }

    protected void onPrepared() {
        show(3000);
    }

    protected void onCompletion() {
        position = 0;
        // A timeout of 0 keeps the controller visible until hide is called.
        show(0);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled, so VideoView's own error handling applies.
        if (retryTime <= 0) {
            return false;
        }
        // The retry replays from the last position saved by onPause, not from where the error
        // happened.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlay();
            }
        }, retryTime);
        return true;
    }
}
