package com.qualatec.zbar;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

/**
 * Reading a code from a picture of the album instead of the camera.
 */
public interface AlbumAction extends Serializable {

    void openAlbum(FragmentActivity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
