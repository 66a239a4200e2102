package com.qualatec.cloudbaby_p.util.file;

import com.qualatec.appframework.util.FileUtils;

/**
 * Deleting files and folders.
 */
public class FileDeleteUtil {

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean deleteFile(String path) {
        return FileUtils.delete(path);
    }
}
