/*
 * Plays one video in a full-width VideoView on black, with media controls, and finishes when
 * playback completes. startActivity adds FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity, because starting an activity from any other context requires it.
 */
package com.qualatec.cloudbaby_common.module.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays one video (a local path or a URL, extra videoUrl) full screen, then closes. */
public class VideoPlaySimpleActivity extends Activity {
    public static final String EXTRA_URL = "videoUrl";

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, VideoPlaySimpleActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no videoUrl extra the activity closes straight away.
        if (url == null) {
            finish();
            return;
        }
        video.setMediaController(new MediaController(this));
        // A path starting with / is treated as a local file and wrapped as a file URI; anything
        // else is parsed as a URI, such as an http stream.
        video.setVideoURI(url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url));
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        video.start();
    }
}
