/*
 * Opens a full-screen VideoView for a video address and starts playback, and closes at once when
 * no address is given.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video given as the intent's data or "url" extra, full screen; without one it closes.
 */
public class PlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent's data URI wins, and the "url" extra is parsed only when the data is absent.
        Uri uri = getIntent().getData();
        String url = getIntent().getStringExtra("url");
        if (uri == null && url != null) {
            uri = Uri.parse(url);
        }
        if (uri == null) {
            // Returns after finish so that no view is built for a missing address.
            finish();
            return;
        }
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(uri);
        videoView.start();
    }
}
