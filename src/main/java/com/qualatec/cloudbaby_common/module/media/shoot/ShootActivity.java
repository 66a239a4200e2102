/*
 * Shows two buttons, one for a photo and one for a video, and each starts the system camera. The
 * camera is told to write into a new file in the app cache folder "micro_video". capture stores
 * that file in output, and onActivityResult reads it back when the camera returns. The result goes
 * to the ShootCompletedAction taken from the launching Intent. A photo is passed on by its path.
 * For a video, a thumbnail is written and the duration is read before the action runs. The screen
 * finishes only after the action has run.
 */
package com.qualatec.cloudbaby_common.module.media.shoot;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qualatec.appframework.util.FileUtils;
import com.qualatec.appframework.util.ImageUtils;

import java.io.File;

/**
 * Takes a photo or records a short video with the camera, then hands the file to the
 * ShootCompletedAction given as the extra actionShootCompleted, and closes.
 */
public class ShootActivity extends FragmentActivity {
    /**
     * Key of the Serializable extra that the launcher must put in the Intent; onActivityResult
     * reads it back with getSerializableExtra.
     */
    public static final String EXTRA_ACTION = "actionShootCompleted";
    /**
     * MAX_SECONDS goes into EXTRA_DURATION_LIMIT, which camera apps read in seconds, so recordings
     * stop at 10 s.
     */
    private static final int REQ_PHOTO = 1, REQ_VIDEO = 2, MAX_SECONDS = 10;
    /**
     * Null until a button is tapped; each tap replaces it, so only the latest capture is checked
     * when the result arrives.
     */
    private File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(button("拍照", new View.OnClickListener() {
            public void onClick(View v) {
                capture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", REQ_PHOTO);
            }
        }));
        box.addView(button("录像", new View.OnClickListener() {
            public void onClick(View v) {
                capture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", REQ_VIDEO);
            }
        }));
        setContentView(box);
    }

    private Button button(String text, View.OnClickListener l) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(l);
        return b;
    }

    private void capture(String action, String suffix, int request) {
        // The file name is the current time in milliseconds plus the suffix, for example
        // <millis>.mp4, so each capture gets a new file.
        output = new File(FileUtils.getAppCacheDir(this, "micro_video"), System.currentTimeMillis() + suffix);
        Intent i = new Intent(action);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        // Only the video request gets the length limit.
        if (request == REQ_VIDEO) i.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_SECONDS);
        startActivityForResult(i, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShootCompletedAction action = (ShootCompletedAction) getIntent().getSerializableExtra(EXTRA_ACTION);
        // A cancelled shot, a missing file or a missing action returns without finish(), so the
        // screen stays open for another try.
        if (resultCode != RESULT_OK || output == null || !output.exists() || action == null) return;
        if (requestCode == REQ_PHOTO) {
            action.onPhoto(this, output.getAbsolutePath());
        } else {
            // The thumbnail sits next to the video with the same name: .../<millis>.mp4 gives
            // .../<millis>.jpg.
            String thumb = output.getAbsolutePath().replace(".mp4", ".jpg");
            ImageUtils.createThumbnail(output.getAbsolutePath(), thumb);
            // Stays 0 when the length can't be read. A missing value makes parseLong throw, the
            // catch below takes it, and onVideo still runs with 0 ms.
            long duration = 0;
            try {
                MediaMetadataRetriever r = new MediaMetadataRetriever();
                try {
                    r.setDataSource(output.getAbsolutePath());
                    duration = Long.parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } finally {
                    // Released in finally, so the retriever is freed even when parsing fails.
                    r.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            action.onVideo(this, output.getAbsolutePath(), thumb, duration);
        }
        // Reached only after onPhoto or onVideo has run.
        finish();
    }
}
