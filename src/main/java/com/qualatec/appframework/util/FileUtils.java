/*
 * Groups file helpers: choosing and creating a cache folder, deleting a file or folder tree,
 * measuring and formatting sizes, a public pictures folder whose files can be handed to the media
 * scanner, and reading an asset as UTF-8 text. The methods share no state and can be called in any
 * order.
 */
package com.qualatec.appframework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils {
    /** A folder under the app's cache dir (external when mounted), created if missing. */
    public static File getAppCacheDir(Context context, String name) {
        File root = null;
        // The external cache dir is preferred, but it can come back null even when storage is
        // mounted, so the internal cache dir is the fallback on the next line.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) root = context.getExternalCacheDir();
        if (root == null) root = context.getCacheDir();
        File dir = name == null || name.length() == 0 ? root : new File(root, name);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** Deletes a file or a folder with its content. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File f) {
        // Children go first because File.delete removes only empty folders; listFiles returns null
        // for a plain file, which ends the recursion, and only the top-level delete result is
        // returned.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        return f.delete();
    }

    public static long getFileSize(File f) {
        // A null or missing file counts as 0; a folder is the recursive sum of its files.
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) size += getFileSize(c);
        return size;
    }

    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Each threshold is a power of 1024: 1536 bytes gives 1536 / 1024 = 1.5, printed as
        // "1.50K", and 1048576 bytes gives "1.00M".
        if (size < 1024) return size + "B";
        if (size < 1048576) return df.format(size / 1024.0) + "K";
        if (size < 1073741824) return df.format(size / 1048576.0) + "M";
        return df.format(size / 1073741824.0) + "G";
    }

    /** The public folder where saved pictures go, created if missing. */
    public static File getStoreFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cloudbaby");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** Asks the media scanner to index the file (or the folder's files). */
    public static void refreshImageFile(File file) {
        Context c = com.qualatec.appframework.BaseApplication.getContext();
        // Only one folder level is scanned; listFiles returns null for an unreadable folder, which
        // skips the loop.
        File[] files = file.isDirectory() ? file.listFiles() : new File[]{file};
        if (files != null) for (File f : files) c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
    }

    public static String getTxtFromAss(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
