package com.qualatec.appframework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.qualatec.base.GlobalConfig;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {
    private static boolean isFull(String url) {
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")
                || url.startsWith("drawable://") || url.startsWith("assets://") || url.startsWith("content://");
    }

    /** An image key on the storage server becomes its image URL; local paths become file URIs. */
    public static String wrapImageUrl(String url) {
        if (url == null || url.length() == 0 || isFull(url)) return url;
        if (url.startsWith("/")) return "file://" + url;
        return GlobalConfig.host(GlobalConfig.OSS_IMAGE_HOST) + url;
    }

    public static java.util.List<String> wrapImageUrl(java.util.List<String> urls) {
        java.util.List<String> r = new java.util.ArrayList<>();
        if (urls != null) for (String u : urls) r.add(wrapImageUrl(u));
        return r;
    }

    /** A file key on the storage server becomes its original-file URL. */
    public static String wrapUrl(String url) {
        if (url == null || url.length() == 0 || isFull(url)) return url;
        if (url.startsWith("/")) return "file://" + url;
        return GlobalConfig.host(GlobalConfig.OSS_HOST) + url;
    }

    /** The folder part of a key, with its trailing slash: "a/b/c.jpg" gives "a/b/". */
    public static String getVideoRoot(String url) {
        if (url == null) return "";
        return url.substring(0, url.lastIndexOf('/') + 1);
    }

    /** The file name without folder and extension: "a/b/c.jpg" gives "c". */
    public static String getVideoFileName(String url) {
        if (url == null) return null;
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Writes a JPEG thumbnail beside a video; returns its path or null. */
    public static String getVideoThumbnail(String videoPath) {
        if (videoPath == null) return null;
        String thumb = videoPath.replaceAll("\\.[^./]*$", "") + ".jpg";
        if (new File(thumb).exists()) return thumb;
        return createThumbnail(videoPath, thumb) ? thumb : null;
    }

    public static boolean createThumbnail(String videoPath, String thumbPath) {
        Bitmap b = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        return b != null && writerFileForBitmap(b, new File(thumbPath)) != null;
    }

    public static BitmapFactory.Options getBitmapFactoryOptions(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o;
    }

    /**
     * Decodes a file scaled so its longer side is at most maxSide, then rotated by degree.
     * A null options means default decoding; square crops the centre square.
     */
    public static Bitmap getResizedImage(String path, BitmapFactory.Options options, int maxSide, boolean keepRatio, int degree, boolean square) {
        if (path == null) return null;
        BitmapFactory.Options bounds = getBitmapFactoryOptions(path);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options o = options != null ? options : new BitmapFactory.Options();
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) sample *= 2;
        o.inSampleSize = sample;
        o.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeFile(path, o);
        if (b == null) return null;
        if (square) {
            int side = Math.min(b.getWidth(), b.getHeight());
            b = Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side);
        }
        float scale = Math.min(1f, maxSide / (float) Math.max(b.getWidth(), b.getHeight()));
        Matrix m = new Matrix();
        if (keepRatio) m.postScale(scale, scale);
        if (degree != 0) m.postRotate(degree);
        return m.isIdentity() ? b : Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    /** Writes a JPEG; a folder gets a new time-named file. Returns the written path or null. */
    public static String writerFileForBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) return null;
        if (file.isDirectory()) file = new File(file, System.currentTimeMillis() + ".jpg");
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** As above, then recycles the bitmap when recycle is true. */
    public static String writerFileForBitmap(Bitmap bitmap, File file, boolean recycle) {
        String path = writerFileForBitmap(bitmap, file);
        if (recycle && bitmap != null) bitmap.recycle();
        return path;
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, side, side), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int l = (bitmap.getWidth() - side) / 2, t = (bitmap.getHeight() - side) / 2;
        canvas.drawBitmap(bitmap, new Rect(l, t, l + side, t + side), new Rect(0, 0, side, side), paint);
        return out;
    }

    /** Shrinks an image to at most 1280 px on its longer side into the cache; returns the new path. */
    public static String compressImageScale(String filePath) {
        Bitmap b = getResizedImage(filePath, null, 1280, true, 0, false);
        if (b == null) return filePath;
        File out = new File(FileUtils.getAppCacheDir(com.qualatec.appframework.BaseApplication.getContext(), "compress"),
                System.currentTimeMillis() + ".jpg");
        String path = writerFileForBitmap(b, out, true);
        return path != null ? path : filePath;
    }
}
