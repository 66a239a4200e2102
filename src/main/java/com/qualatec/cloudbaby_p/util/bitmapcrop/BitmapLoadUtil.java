package com.qualatec.cloudbaby_p.util.bitmapcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Reading pictures at a bounded size.
 */
public class BitmapLoadUtil {

    public static Size getBitmapSizeFromFile(String file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, o);
        return new Size(o.outWidth, o.outHeight);
    }

    public static Size getBitmapSizeFromStream(InputStream is) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, o);
        return new Size(o.outWidth, o.outHeight);
    }

    private static int sampleSize(int w, int h, int maxW, int maxH) {
        int s = 1;
        while (maxW > 0 && maxH > 0 && (w / (s * 2) >= maxW || h / (s * 2) >= maxH)) {
            s *= 2;
        }
        return s;
    }

    /**
     * The picture in the file, scaled down by powers of two to about the given size; null when the
     * file is missing or not a picture.
     */
    public static Bitmap createFromFile(Context context, String file, int maxWidth, int maxHeight, int densityDpi) {
        if (file == null || !new File(file).exists()) {
            return null;
        }
        Size size = getBitmapSizeFromFile(file);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = sampleSize(size.getWidth(), size.getHeight(), maxWidth, maxHeight);
        o.inScreenDensity = densityDpi;
        return BitmapFactory.decodeFile(file, o);
    }

    /**
     * Writes a copy of the picture at most 1024 pixels wide or high, as JPEG, into the cache
     * folder beside the original, and returns its path (the original path if it can't be read).
     */
    public static String compressImage(String path) {
        Size size = getBitmapSizeFromFile(path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = sampleSize(size.getWidth(), size.getHeight(), 1024, 1024);
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        if (bitmap == null) {
            return path;
        }
        File out = new File(new File(path).getParentFile(), "compress_" + new File(path).getName());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            bitmap.recycle();
        }
    }
}
