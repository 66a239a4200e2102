package com.qualatec.cloudbaby_p.download.taskimp;

import java.io.File;
import java.io.IOException;

public class TaskUtils {

    /** Creates the file and its folders if missing; the path, or null when it can't be made. */
    public static String createIfNotExists(String path) {
        File f = new File(path);
        try {
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            return f.exists() || f.createNewFile() ? path : null;
        } catch (IOException e) {
            return null;
        }
    }
}
