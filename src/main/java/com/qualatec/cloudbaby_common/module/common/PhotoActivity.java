/*
 * Keeps a list of image file paths for a titled screen. The list is restored from saved state and
 * saved again in onSaveInstanceState. It grows from camera or album results (request 203) and is
 * replaced by the list returned from PreviewActivity (PREVIEW_CODE). preview opens PreviewActivity
 * at the tapped index with the whole list. Each change passes the list to updateImage, and
 * notifyPhotoLists runs after every activity result.
 */
package com.qualatec.cloudbaby_common.module.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.common.PreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;

public abstract class PhotoActivity extends TitleActivity {

    private static final String BITMAPS = "bitmaps";
    protected File captureFile;
    public static final int PREVIEW_CODE = 4;


    /**
     * Null until onCreate's restore step, and non-null once onCreate has finished.
     */
    protected ArrayList<String> mBitmapUrls;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs onInitData, onInitView and onInitTitle before the restore below, so
        // on a fresh start those hooks see mBitmapUrls as null.
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            ArrayList<String> bitmaps = savedInstanceState.getStringArrayList(BITMAPS);
            if(bitmaps != null) {
                mBitmapUrls = bitmaps;
            }
        }
        // Ensures a non-null list: an empty one when there was no saved list.
        if(mBitmapUrls == null) {
            mBitmapUrls = new ArrayList<String>();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(BITMAPS, mBitmapUrls);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PREVIEW_CODE:
                if(resultCode == Activity.RESULT_OK) {
                    // The preview sends back the complete list, which replaces the current one so
                    // that removals made in the preview take effect; a null extra leaves the list
                    // unchanged.
                    ArrayList<String> bitmapUrls = data.getStringArrayListExtra("orign_files");
                    if(bitmapUrls != null) {
                        mBitmapUrls = bitmapUrls;
                        updateImage(mBitmapUrls);
                    }
                }
                break;
            // result of the image selector: AlbumActivity.RESULT_CAMERA means a photo was captured
            case 203:
                if(resultCode == AlbumActivity.RESULT_CAMERA) {
                    String path = data.getStringExtra("camera_file");
                    onCaptureComplete(path);
                }else if(resultCode == Activity.RESULT_OK) {
                    ArrayList<String> selectPics = data.getStringArrayListExtra("selected_pic");
                    onCustomComplete(selectPics);
                }
                break;
        }
        // Runs for every request code and result code, including cancelled ones.
        notifyPhotoLists();
    }


    public List<String> getPics() {
        return mBitmapUrls;
    }

    abstract public void notifyPhotoLists();

    protected boolean hasPhotos(){
        // True only when the list exists and holds at least one path.
        return !( mBitmapUrls == null
                || ( mBitmapUrls != null && mBitmapUrls.size() == 0));
    }

    protected void onCaptureComplete(String path) {
        // A null path adds nothing and skips updateImage.
        if(path != null) {
            mBitmapUrls.add(path);
            updateImage(mBitmapUrls);
        }
    }

    public void updateImage(ArrayList<String> bitmapUrls) {
    }


    protected void onCustomComplete(ArrayList<String> selectPics) {
        // Appends without removing duplicates: [a] plus [b, c] gives [a, b, c].
        mBitmapUrls.addAll(selectPics);
        updateImage(mBitmapUrls);
    }

    public void preview(View source) {
        Intent intent = new Intent(this, PreviewActivity.class);
        // The view's photo_index tag is converted with toString and parsed, so a tag of "2" opens
        // at index 2; a non-numeric tag throws NumberFormatException.
        int index = Integer.parseInt(source.getTag(R.id.photo_index).toString());
        intent.putExtra("file_index", index);
        intent.putExtra("orign_files", mBitmapUrls);
        startActivityForResult(intent, PREVIEW_CODE);
    }

}
