/*
 * One listener per voice bubble, with static fields naming the one that is playing. Each click
 * first stops whatever is playing, even in another bubble, and returns if it was the same message.
 * Otherwise it plays the local file, or the remote address when no local one exists. Completion or
 * any failure goes through stopPlayVoice, which resets the shared state.
 */
package com.qualatec.cloudbaby_p.ui.communicate.chat.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

/**
 * Plays a voice message when its bubble is tapped; a second tap, or another voice, stops it.
 * A received voice counts as listened once played.
 */
public class VoicePlayClickListener implements View.OnClickListener {

    /**
     * Shared by all bubbles so only one voice plays at a time. Set when playback starts and
     * cleared in stopPlayVoice.
     */
    public static VoicePlayClickListener currentPlayListener;
    public static boolean isPlaying;

    private final EMMessage message;
    private final ImageView voiceIcon;
    private final ImageView readIcon;
    private final BaseAdapter adapter;
    private final Activity activity;
    private final String toUserId;
    private MediaPlayer player;

    public VoicePlayClickListener(EMMessage message, ImageView voiceIcon, ImageView readIcon, BaseAdapter adapter,
                                  Activity activity, String toUserId) {
        this.message = message;
        this.voiceIcon = voiceIcon;
        this.readIcon = readIcon;
        this.adapter = adapter;
        this.activity = activity;
        this.toUserId = toUserId;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // The message's identity, not equality, decides whether this is a second tap on the
            // same bubble.
            boolean same = currentPlayListener != null && currentPlayListener.message == message;
            currentPlayListener.stopPlayVoice();
            if (same) {
                return;
            }
        }
        VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        String path = TextUtils.isEmpty(body.getLocalUrl()) ? body.getRemoteUrl() : body.getLocalUrl();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare is synchronous, so a remote address is loaded on the calling thread before
            // playback starts.
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            // The shared state is set only after prepare succeeds, so a failing source never marks
            // a bubble as playing.
            isPlaying = true;
            currentPlayListener = this;
            voiceIcon.setSelected(true);
            player.start();
            // Only received, unheard messages are marked, and their unread dot is hidden at once.
            if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
                message.setListened(true);
                readIcon.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayVoice();
        }
    }

    public void stopPlayVoice() {
        if (player != null) {
            try {
                // stop can throw IllegalStateException in some player states. It is ignored so
                // that release still runs.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        voiceIcon.setSelected(false);
        isPlaying = false;
        currentPlayListener = null;
        // Redraws the list so the rows match the stopped state.
        adapter.notifyDataSetChanged();
    }
}
