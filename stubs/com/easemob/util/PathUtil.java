// Stand-in for the Easemob utilities: where chat pictures are kept (under the temp folder).
package com.easemob.util;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "chat/image");
        dir.mkdirs();
        return dir;
    }
}
