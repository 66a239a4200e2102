package com.qualatec.cloudbaby_p.ui.common.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.qualatec.iyaya.net.NetConfig;


/**
 * VideoView that also reports buffering, and opens a course video by its id on the app's video
 * service.
 */
public class MiniVideoView extends VideoView {

    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnPreparedListener preparedListener;

    public MiniVideoView(Context context) {
        super(context);
        init();
    }

    public MiniVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(bufferingListener);
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    /**
     * Plays the video with this id (or this address) from the app's video service.
     */
    public void openVideo(String videoId, String userId, String apiKey) {
        if (videoId.contains("://")) {
            setVideoURI(Uri.parse(videoId));
            return;
        }
        setVideoURI(Uri.parse(address(videoId) + "?userid=" + Uri.encode(userId) + "&key=" + Uri.encode(apiKey)));
    }

    /** Where the app's video service serves the video with this id. */
    public static String address(String videoId) {
        return NetConfig.getServer() + "/video/" + Uri.encode(videoId);
    }
}
