package com.qualatec.cloudbaby_p.ui.communicate.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Picks a video of the device and returns it as "selected_video" (a list of VideoFileItem with
 * the length in seconds).
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data == null ? null : data.getData();
        String path = null;
        if (resultCode == RESULT_OK && uri != null) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (path != null) {
            ArrayList<VideoFileItem> items = new ArrayList<VideoFileItem>();
            items.add(new VideoFileItem(path, RecorderActivity.durationOf(path) / 1000));
            setResult(RESULT_OK, new Intent().putExtra("selected_video", items));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
