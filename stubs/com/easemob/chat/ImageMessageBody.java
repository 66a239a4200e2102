// Stand-in for the Easemob chat SDK: a picture message; its size is read from the file.
package com.easemob.chat;

import android.graphics.BitmapFactory;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    private int width;
    private int height;

    public ImageMessageBody(File file) {
        super(file);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localUrl, o);
        width = Math.max(o.outWidth, 0);
        height = Math.max(o.outHeight, 0);
    }

    public String getThumbnailUrl() {
        return remoteUrl != null ? remoteUrl : "file://" + localUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
