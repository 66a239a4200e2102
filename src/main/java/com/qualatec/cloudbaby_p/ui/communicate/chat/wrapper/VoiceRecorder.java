package com.qualatec.cloudbaby_p.ui.communicate.chat.wrapper;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;

/**
 * Records a voice message to an AMR file; while recording, the handler gets the loudness as
 * messages 0 to 13 for the level animation.
 */
public class VoiceRecorder {

    private final Handler handler;
    private volatile MediaRecorder recorder;
    private File file;
    private long startTime;
    private volatile boolean recording;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts recording a message for the given conversation; the first argument is not used.
     */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        discardRecording();
        File dir = new File(context.getFilesDir(), "voice");
        dir.mkdirs();
        file = new File(dir, toChatUsername + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            discardRecording();
            return null;
        }
        recording = true;
        startTime = System.currentTimeMillis();
        final MediaRecorder current = recorder;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording && recorder == current) {
                    try {
                        int level = current.getMaxAmplitude() * 13 / 32767;
                        handler.sendEmptyMessage(Math.max(0, Math.min(13, level)));
                        Thread.sleep(100);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }).start();
        return file.getAbsolutePath();
    }

    private void release() {
        recording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ignored) {
            }
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Stops and keeps the recording; the length in seconds, or 0 if nothing usable was recorded.
     */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        release();
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (seconds < 1 || file == null || !file.exists()) {
            discardRecording();
            return 0;
        }
        return seconds;
    }

    public void discardRecording() {
        release();
        if (file != null && file.exists()) {
            file.delete();
        }
        file = null;
    }

    public String getVoiceFilePath() {
        return file == null ? "" : file.getAbsolutePath();
    }
}
