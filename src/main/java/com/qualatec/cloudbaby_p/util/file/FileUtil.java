/*
 * Resolves the app's storage root and its download, caches and files subfolders, creating folders
 * on each lookup. The root comes from a saved "root_dir" preference, else external storage plus
 * ROOT_DIR when mounted, else the internal files dir; it is recomputed on every call, so
 * setRootDir and preference changes take effect at once. Integer ROOT_* codes select the
 * subfolder. It also swaps file extensions on disk and reports free space under the root or
 * download folder.
 */
package com.qualatec.cloudbaby_p.util.file;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.util.SharedPreferencesUtils;

import java.io.File;

public class FileUtil {

    /**下载目录**/
    private static final String DIR_DOWNLOAD = "download";
    /**临时存放目录**/
    private static final String DIR_CACHES = "caches";
    /**默认目录**/
    private static final String DIR_FILES = "files";

    /**
     * 业务根目录
     * */
    private static String ROOT_DIR = "cloudbaby_p";

    /**
     * Changes the folder name used under external storage; because no path is cached it affects
     * every later lookup, but only while no "root_dir" preference is saved.
     */
    public static void setRootDir(String rootDir) {
        FileUtil.ROOT_DIR = rootDir;
    }

    /**
     * SD下载目录
     */
    public static final int ROOT_DOWNLOAD = 0;

    /**
     * 系统缓存盘
     */
    public static final int ROOT_CACHES = 1;

    /**
     * 应用下文件目录
     */
    public static final int ROOT_FILES = 2;

    /**
     * 判断是否存在SD卡
     * @return
     */
    public static boolean existSDCard(){
        // Compares against MEDIA_MOUNTED only, so a read-only mount counts as no SD card.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取应用根路径
     *
     * @return
     */
    public static String getApplicationRootDir() {
        // A non-empty saved "root_dir" value wins and is returned as stored; otherwise external
        // storage plus ROOT_DIR is used when mounted, else the internal files dir. The computed
        // fallback ends with a separator and is not written back to the preference.
        String rootFilePath = (String) SharedPreferencesUtils.getParam(BaseApplication.getContext(), "root_dir", "");
        if(TextUtils.isEmpty(rootFilePath)) {
            File rootFile = null;
            if(existSDCard()) {
                rootFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_DIR);
            }
            if(rootFile == null) {
                rootFile = new File(BaseApplication.getContext().getFilesDir() + File.separator);
            }
            rootFilePath = rootFile + File.separator;
        }
        return rootFilePath;
    }

    /**
     * 获取应用目录Path
     *
     * @param app
     * @return
     */
    public static String getApplicationDirPath(String app) {
        // Path form of getApplicationDirFile, so the folder is created as a side effect;
        // getAbsolutePath drops the trailing separator.
        File file = getApplicationDirFile(app);
        return file.getAbsolutePath();
    }

    /**
     * 获取应用目录File，如果没有，则创建
     *
     * @param app
     * @return
     */
    public static File getApplicationDirFile(String app) {
        String appDirPath = getApplicationRootDir();
        File appDir = new File(appDirPath + File.separator + app + File.separator);
        // The mkdirs result is ignored, so the returned File may not exist if creation failed.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 获取应用目录Path
     *
     * @return
     */
    public static String getApplicationDirPath(int appType) {
        String result = null;
        // ROOT_FILES and any unknown code map to the files folder, e.g. 2 and 5 both give files.
        switch (appType) {
            case ROOT_DOWNLOAD:
                result = getApplicationDirPath(DIR_DOWNLOAD);
                break;
            case ROOT_CACHES:
                result = getApplicationDirPath(DIR_CACHES);
                break;
            default:
                result = getApplicationDirPath(DIR_FILES);
                break;
        }
        return result;
    }

    /**
     * 获取应用目录File
     *
     * @return
     */
    public static File getApplicationDirFile(int appType) {
        File result = null;
        switch (appType) {
            case ROOT_DOWNLOAD:
                result = new File(getApplicationDirPath(DIR_DOWNLOAD));
                break;
            case ROOT_CACHES:
                result = new File(getApplicationDirPath(DIR_CACHES));
                break;
            default:
                result = new File(getApplicationDirPath(DIR_FILES));
                break;
        }
        return result;
    }

    /**
     * 修改文件后缀名，改名失败时返回原路径
     *
     * @param filePath
     * @param extension
     * @return
     */
    public static String renameFileSuffix(String filePath, String extension) {
        // Replaces the text after the last dot of the file name, e.g. "page_bg_1.jpg" with "png" gives
        // "page_bg_1.png". The extension is passed without a dot because one is added here.
        int pointIndex = filePath.lastIndexOf(".");
        String finalFilePath = filePath;
        // The check against the last separator catches both a name with no dot (-1) and a dot that
        // sits only in a folder name, e.g. "/a.b/page" gets ".png" appended instead of being cut
        // at the folder.
        if (pointIndex <= filePath.lastIndexOf(File.separator)) {
            finalFilePath = filePath + "." + extension;
        } else {
            finalFilePath = filePath.substring(0, pointIndex) + "." + extension;
        }

        File oldFile = new File(filePath);
        File newFile = new File(finalFilePath);
        // Renames only when the target is absent and the source exists; if the target already
        // exists its path is returned and the old file is left alone, and if neither exists or the
        // rename fails the original path comes back.
        if (!newFile.exists() && oldFile.exists()) {
            if(!oldFile.renameTo(newFile)){
                finalFilePath = filePath;
            }
        }else if (!newFile.exists() && !oldFile.exists()){
            finalFilePath = filePath;
        }
        return finalFilePath;
    }

    /**
     * 获取可用存储空间的描述
     * @return
     */
    public static String showFileAvailable(){

        String result = "";

        // Storage that is not mounted, or any exception from StatFs, leaves the result as an empty
        // string.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            try{
                File dird = new File(getApplicationRootDir());
                if (!dird.exists()) {
                    dird.mkdirs();
                }

                StatFs sf = new StatFs(dird.getAbsolutePath());
                long blockSize = sf.getBlockSize();
                long blockCount = sf.getBlockCount();
                long availCount = sf.getAvailableBlocks();


                // Free bytes are available blocks times block size, both held as long, so the
                // product is computed in long.
                result = "可用存储：" + FileSizeUtil.FormetFileSize(availCount * blockSize);
            }catch (Exception e){
            }
        }


        return result;
    }

    /**
     * 获取本地存储可以使用的空间
     * @return
     */
    public static long getFileAvailableSpace(){
        // API 18 and up uses the long getters; older versions use the int ones, widened to long
        // before multiplying. Both return 0 when the download folder does not exist.
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2? getFileAvailableSpaceGreater18() : getFileAvailableSpaceLess18();
    }

    private static long getFileAvailableSpaceLess18(){
        File file = getApplicationDirFile(FileUtil.ROOT_DOWNLOAD);
        long avalibleCapacity = 0l;
        if (file.exists()) {
            StatFs stat = new StatFs(file.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            avalibleCapacity = availableBlocks * blockSize;
        }
        return avalibleCapacity;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static long getFileAvailableSpaceGreater18(){
        File file = getApplicationDirFile(FileUtil.ROOT_DOWNLOAD);
        long avalibleCapacity = 0l;
        if (file.exists()) {
            StatFs stat = new StatFs(file.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            avalibleCapacity = availableBlocks * blockSize;
        }
        return avalibleCapacity;
    }


}
