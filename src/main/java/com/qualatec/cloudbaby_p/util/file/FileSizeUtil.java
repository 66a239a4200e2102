package com.qualatec.cloudbaby_p.util.file;

import com.qualatec.appframework.util.FileUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes of files and folders, and their display.
 */
public class FileSizeUtil {

    /**
     * Bytes in a file, or in all files under a folder.
     */
    public static long getFileSize(File file) {
        return FileUtils.getFileSize(file);
    }

    private static String format(long size, double unit) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < unit) {
            return size + "B";
        } else if (size < unit * unit) {
            return df.format(size / unit) + "KB";
        } else if (size < unit * unit * unit) {
            return df.format(size / (unit * unit)) + "MB";
        }
        return df.format(size / (unit * unit * unit)) + "GB";
    }

    public static String FormetFileSize(long size) {
        return format(size, 1024);
    }

    /**
     * Like FormetFileSize, counting 1000 bytes to the kilobyte.
     */
    public static String FormetFileSize1000(long size) {
        return format(size, 1000);
    }
}
