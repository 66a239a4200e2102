/*
 * Fills a three-column grid with the path of every image in the MediaStore, newest first, and lets
 * the user pick some, take a photo or crop one. The selected list, max and the done button's count
 * are kept in step through pick and updateDone. In clip mode a tap opens ClipActivity and the
 * cropped path comes back in onActivityResult. In list mode taps toggle selection up to max, and
 * the done button returns the result. cameraFile is saved across recreation so the camera's result
 * can still be found.
 */
package com.qualatec.cloudbaby_common.module.common;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.cloudbaby_p.ui.communicate.common.ClipActivity;
import com.qualatec.cloudbaby_p.ui.communicate.timecard.TimeCardActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the phone. With clip_pic one picture is cropped and returned as the String
 * extra selected_pic; otherwise up to 9 minus selected_pic_count pictures return as the list extra
 * selected_pic, except to the time card, which reads its one face photo as the String extra. A photo
 * taken instead returns result code 1 with camera_file.
 */
public class AlbumActivity extends FragmentActivity {
    public static final int RESULT_CAMERA = 1;
    private static final int REQ_CAMERA = 1, REQ_CLIP = 2;
    private final List<String> images = new ArrayList<>();
    /**
     * An ArrayList because it is passed straight to putStringArrayListExtra.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private boolean clip;
    private int max;
    private File cameraFile;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity may be destroyed while the camera app runs, and the saved path lets
        // onActivityResult find the photo after it is recreated.
        String savedCameraFile = savedInstanceState == null ? null : savedInstanceState.getString("camera_file");
        if (savedCameraFile != null) cameraFile = new File(savedCameraFile);
        clip = getIntent().getBooleanExtra("clip_pic", false);
        // Example: with selected_pic_count 3 the limit is 9 − 3 = 6. A count of 9 or more gives 0
        // or less, so no tap can add a picture.
        max = clip ? 1 : 9 - getIntent().getIntExtra("selected_pic_count", 0);
        loadImages();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button camera = new Button(this);
        camera.setText("拍照");
        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                takePhoto();
            }
        });
        bar.addView(camera);
        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        // The done button is built in both modes but shown only in list mode; updateDone still
        // sets its text in clip mode.
        if (!clip) bar.addView(done);
        root.addView(bar);
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new Adapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redrawing the grid updates every cell's highlight after a toggle.
                pick(images.get(position));
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();
    }

    private void loadImages() {
        // Only the DATA column, the file path, is read, and rows are sorted by DATE_ADDED in
        // descending order.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (c == null) return;
        while (c.moveToNext()) images.add(c.getString(0));
        c.close();
    }

    private void pick(String path) {
        if (clip) {
            Intent i = new Intent(this, ClipActivity.class);
            i.putExtra(ClipActivity.ORIGINAL_IMAGE_PATH, path);
            startActivityForResult(i, REQ_CLIP);
        } else if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < max) {
            selected.add(path);
        } else {
            // The toast shows the limit, for example 6 when three pictures were chosen before this
            // screen.
            ToastUtils.show("最多选择" + max + "张图片");
        }
        updateDone();
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + max + ")");
    }

    private void takePhoto() {
        // A new file named by the current time in the app's camera cache directory; EXTRA_OUTPUT
        // tells the camera to write the photo there.
        cameraFile = new File(FileUtils.getAppCacheDir(this, "camera"), System.currentTimeMillis() + ".jpg");
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(i, REQ_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) outState.putString("camera_file", cameraFile.getAbsolutePath());
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        ComponentName caller = getCallingActivity();
        // The time card caller gets one String, the first picked path or null when nothing was
        // picked. Every other caller gets the whole list under the same key.
        if (caller != null && caller.getClassName().equals(TimeCardActivity.class.getName())) {
            data.putExtra("selected_pic", selected.isEmpty() ? null : selected.get(0));
        } else {
            data.putStringArrayListExtra("selected_pic", selected);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or crop results are ignored, and the grid stays open.
        if (resultCode != RESULT_OK) return;
        // The photo is used only if its file exists now.
        if (requestCode == REQ_CAMERA && cameraFile != null && cameraFile.exists()) {
            // In clip mode the new photo goes to the crop screen like a picked one. Otherwise the
            // activity returns at once with RESULT_CAMERA and the file path.
            if (clip) {
                pick(cameraFile.getAbsolutePath());
                return;
            }
            Intent result = new Intent();
            result.putExtra("camera_file", cameraFile.getAbsolutePath());
            setResult(RESULT_CAMERA, result);
            finish();
        } else if (requestCode == REQ_CLIP && data != null) {
            Intent result = new Intent();
            // The crop screen's CIRCLE_PATH result is passed back as selected_pic.
            result.putExtra("selected_pic", data.getStringExtra(ClipActivity.CIRCLE_PATH));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private class Adapter extends BaseAdapter {
        public int getCount() {
            return images.size();
        }

        public Object getItem(int i) {
            return images.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View convertView, ViewGroup parent) {
            ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(AlbumActivity.this);
            // Each cell's side is a third of the grid width, matching the three columns; the width
            // is 0 before the grid is laid out.
            int side = parent.getWidth() / 3;
            iv.setLayoutParams(new AbsListView.LayoutParams(side, side));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Selected cells get a blue background and 6 px of padding, so a blue frame shows
            // around the picture; other cells get 1 px of padding and a transparent background.
            iv.setBackgroundColor(selected.contains(images.get(i)) ? Color.rgb(0x33, 0x99, 0xff) : Color.TRANSPARENT);
            int pad = selected.contains(images.get(i)) ? 6 : 1;
            iv.setPadding(pad, pad, pad, pad);
            ImageLoader.getInstance().displayImage("file://" + images.get(i), iv, ImageManager.getThumbImageOptions());
            return iv;
        }
    }
}
