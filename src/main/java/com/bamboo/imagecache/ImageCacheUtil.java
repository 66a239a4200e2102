/*
 * Stores images as PNG files in an images folder under the app cache directory and reads them
 * back. Each file is named from a hash of its URL. saveBitmap writes on a new background thread
 * and skips URLs already on disk, while getBitmap reads on the caller's thread. A file that fails
 * to decode on read is deleted, so a later load can fetch and save that image again.
 */
package com.bamboo.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.cloudbaby_p.util.IOStreamUtil;
import com.qualatec.iyaya.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ImageCacheUtil {

    /**
     * 将图片地址转换成本地缓存文件名。
     * 
     * @param imageURL
     * @return
     */
    private static String covertUrl2FileName(final String imageURL) {
        // The name depends only on the URL through the MD5Utils result, so saving and loading the
        // same URL reach the same file.
        String imageFileName = "img_" + MD5Utils.getMD5ofStr(imageURL);
        return imageFileName;
    }

    /**
     * 保存Bitmap图片到本地，以外部传进来的ImgeUrl为键值。
     * 
     * @param mBitmap
     * @param imageURL
     * @param context
     */
    public static void saveBitmap(final Bitmap mBitmap, final String imageURL, final Context context) {

        // Each call starts its own thread so the caller, such as MemoryImageCache.putBitmap, is
        // not blocked by compression and disk writes. The result is only logged, never returned.
        new Thread() {
            public void run() {
                String imageFileName = covertUrl2FileName(imageURL);
                // A file already present is not rewritten, so the first saved copy for a URL stays
                // until it is deleted.
                if (!isImageExist(imageFileName, context)) {
                    boolean save = saveBitmapByByte(mBitmap, imageFileName, context);
                    Logger.d("save Image " + imageURL + " " + save);
                }
            };
        }.start();
    }

    /**
     * 当于内存中无此图片的时候，到本地缓存中获取图片
     * 
     * @param imageURL
     * @param context
     * @return
     */
    public static Bitmap getBitmap(String imageURL, Context context) {
        Bitmap bm = null;
        // A null or empty URL returns null without touching the disk.
        if (!TextUtils.isEmpty(imageURL)) {
            String imageFileName = covertUrl2FileName(imageURL);
            // Returns null when no file of that name is listed in the images folder.
            if (isImageExist(imageFileName, context)) {
                bm = getBitmapFromByte(imageFileName, context);
                Logger.d("get Bitmap from url " + imageURL + " " + bm);
            }
        }
        return bm;
    }

    private static void saveBitmapByBytes(Bitmap mBitmap, String imageFileName, Context context) {
        if (isImageExist(imageFileName, context)) {
        }
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        try {
            fos = context.openFileOutput(imageFileName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(byteArray);
        }
        catch (Exception e) {
            e.printStackTrace();
        }finally {
            IOStreamUtil.closeStream(fos);
            IOStreamUtil.closeStream(oos);
            IOStreamUtil.closeStream(stream);
        }
    }

    private static Bitmap getBitmapFromBytes(String imageFileName, Context context) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            fis = context.openFileInput(imageFileName);
            ois = new ObjectInputStream(fis);

            Bitmap image = null;
            byte[] readObject = (byte[]) ois.readObject();
            image = BitmapFactory.decodeByteArray(readObject, 0, readObject.length);
            return image;
        }
        catch (Exception e) {
            e.printStackTrace();
        }finally {
            IOStreamUtil.closeStream(fis);
            IOStreamUtil.closeStream(ois);
        }
        return null;
    }

    private static boolean saveBitmapByByte(Bitmap mBitmap, String fileName, Context context) {
        FileOutputStream fos = null;

        try {

            // The path comes from getCacheDir, which creates the folder if it is missing. PNG is
            // lossless, so the quality value of 100 has no effect.
            fos = new FileOutputStream(getCacheDir(context) + File.separator + fileName);
            // compress returns false when the bitmap could not be written. That value, or false
            // after an exception, is what saveBitmap logs.
            return mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        catch (Exception e) {
            e.printStackTrace();
        }finally {
            IOStreamUtil.closeStream(fos);
        }
        return false;
    }

    private static Bitmap getBitmapFromByte(String fileName, Context context) {
        FileInputStream fis = null;
        Bitmap bm = null;
        try {
            fis = new FileInputStream(getCacheDir(context) + File.separator + fileName);
            bm = BitmapFactory.decodeStream(fis);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            IOStreamUtil.closeStream(fis);
        }
        // A null result means the file could not be opened or did not decode as an image. Deleting
        // it makes isImageExist report false, so the image is fetched and saved again.
        if (bm == null) {
            new File(getCacheDir(context), fileName).delete();
        }
        return bm;
    }

    /**
     * Builds the images folder and creates it with its parents on first use. Reads, writes and
     * existence checks all go through here, so the folder exists before it is listed.
     */
    public static File getCacheDir(Context context) {
        File file = new File(getDirCacheImage(context));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * The path ends with a separator, as in <cacheDir>/images/. ImageLoaderManager uses it as-is
     * to measure the cache size.
     */
    public static String getDirCacheImage(Context context) {
        return context.getCacheDir() + File.separator + "images" + File.separator;
    }

    /**
     * Scans the folder listing for an exact name match, so the cost grows with the number of
     * cached images.
     */
    private static boolean isImageExist(String fileName, Context context) {
        boolean exist = false;
        File imagesDir = getCacheDir(context);
        File[] files = imagesDir.listFiles();
        for (File file : files) {
            if (file.getName().equals(fileName)) {
                exist = true;
                break;
            }
        }

        return exist;
    }

    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        String s = null;
        if (src != null && src.length > 0) {
            for (int i = 0; i < src.length; i++) {
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            s = stringBuilder.toString();
        }
        return s;
    }
}
