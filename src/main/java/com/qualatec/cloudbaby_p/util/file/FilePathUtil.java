/*
 * Builds file paths for downloads, cached responses and picture books on top of the folders
 * FileUtil resolves under the app root. A TDLType is mapped to a download subfolder (books,
 * courses, exercises, parental or files), and a DownloadItem's id then names its .cb placeholder
 * file and its book unpack folder. Page images, audio and covers are derived from that folder with
 * one-based file names and passed through renameFileSuffix, which can rename files on disk. Most
 * lookups create folders as a side effect, and config.json in the book folder is read or
 * overwritten in place.
 */
package com.qualatec.cloudbaby_p.util.file;

import android.text.TextUtils;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_p.base.Constant;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Extends FileUtil to reuse the ROOT_* codes, getApplicationDirPath and renameFileSuffix; every
 * member is static.
 */
public class FilePathUtil extends FileUtil {

    /**下载目录下文件**/
    private static final String DIR_DOWN_FILES = "files";
    /**下载目录下课件**/
    private static final String DIR_DOWN_CORSERES = "courses";
    /**下载目录下绘本**/
    private static final String DIR_DOWN_BOOK = "books";
    /**下载目录下练习**/
    private static final String DIR_DOWN_EXERCISE = "exercises";
    /**下载目录下家长**/
    private static final String DIR_DOWN_PARENTAL = "parental";

    /**
     * 获取下载资源目录
     *  如果没有，则创建
     *
     * @param tap   下载类型，定义不同的下载类型目录
     * @return
     */
    public static String getDownloadDirsPath(TDLType tap){
        String dirs;
        // TASK_READBOOK and TASK_READ share the books folder, and any TDLType without its own case
        // falls to the files folder. Only the download root is created here, by
        // getApplicationDirPath; the type subfolder is not, and the result ends with a separator
        // so callers append a bare name.
        switch (tap){
            case TASK_READBOOK:
            case TASK_READ:
                /**绘本目录**/
                dirs = getApplicationDirPath(ROOT_DOWNLOAD)+DIR_DOWN_BOOK+File.separator;
                break;
            case TASK_UNITRES:
                /**课件目录**/
                dirs = getApplicationDirPath(ROOT_DOWNLOAD)+DIR_DOWN_CORSERES+File.separator;
                break;
            case TASK_EXERCISE:
                /**练习目录**/
                dirs = getApplicationDirPath(ROOT_DOWNLOAD)+DIR_DOWN_EXERCISE+File.separator;
                break;

            case TASK_PARENTAL:
                /**家长目录**/
                dirs = getApplicationDirPath(ROOT_DOWNLOAD)+DIR_DOWN_PARENTAL+File.separator;
                break;

            default:
                /**资源目录**/
                dirs = getApplicationDirPath(ROOT_DOWNLOAD)+DIR_DOWN_FILES+File.separator;
                break;
        }
        return dirs;
    }

    /**
     * 获取下载文件
     * @param tap
     * @return
     */
    public static File getDownloadDirsFile(TDLType tap){
        String roots = null;
        // Same type-to-folder mapping as getDownloadDirsPath but without the trailing separator
        // and returned as a File; the two switches must be kept in step when a type is added.
        switch (tap){
            case TASK_READBOOK:
            case TASK_READ:
                /**绘本目录**/
                roots = getApplicationDirPath(ROOT_DOWNLOAD)+DIR_DOWN_BOOK;
                break;
            case TASK_UNITRES:
                /**课件目录**/
                roots = getApplicationDirPath(ROOT_DOWNLOAD)+DIR_DOWN_CORSERES;
                break;
            case TASK_EXERCISE:
                /**练习目录**/
                roots = getApplicationDirPath(ROOT_DOWNLOAD)+DIR_DOWN_EXERCISE;
                break;

            case TASK_PARENTAL:
                /**家长目录**/
                roots = getApplicationDirPath(ROOT_DOWNLOAD)+DIR_DOWN_PARENTAL;
                break;

            default:
                /**资源目录**/
                roots = getApplicationDirPath(ROOT_DOWNLOAD)+DIR_DOWN_FILES;
                break;
        }
        return new File(roots);
    }


    /**
     * 获取缓存JSONRSP的目录
     * @return
     */
    public static String getCachesDirPath(){
        // Resolves to the caches folder under the app root, which getApplicationDirFile creates if
        // absent.
        return getApplicationDirPath(ROOT_CACHES);
    }
    public static File getCachesDirFile(){
        return getApplicationDirFile(ROOT_CACHES);
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    //                  绘本模块，文件路径管理
    ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * 从Server下载绘本存放目录
     *
     * @return
     */
    public static File getBookDirs() {

        // Always the books folder (TASK_READ); mkdirs is called here because getDownloadDirsPath
        // only creates the download root.
        File baseFile = new File(FilePathUtil.getDownloadDirsPath(TDLType.TASK_READ));
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }
        return baseFile;
    }

    /**
     * 获取针对ZIP的绘本解压后目录
     *
     * @param downloadItem
     * @return
     */
    public static File getBookDir(DownloadItem downloadItem) {
        File baseFile = null;
        // With a non-empty path the unpack folder is a sibling of the downloaded file named by the
        // item id, e.g. path .../x/1.cb with id 1 gives .../x/1/; with a null or empty path it
        // falls back to books/<id>. Either folder is created before returning.
        if (downloadItem.getPath() != null && !downloadItem.getPath().equals("")) {
            baseFile = new File(new File(downloadItem.getPath()).getParent() + File.separator + downloadItem.getId() + File.separator);
        } else {
            baseFile = new File(getBookDirs().getAbsolutePath() + File.separator + downloadItem.getId() + File.separator);
        }
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }
        return baseFile;
    }

    /**
     * 获取绘本的背景图，同名异名处理
     *
     * @param downloadItem
     * @param position
     * @return
     */
    public static String getPageImageFile(DownloadItem downloadItem, int position) {
        // Position is zero-based while file names are one-based, so position 0 gives page_bg_1.
        // renameFileSuffix then swaps the extension for Constant.getSUFFIX("jpg"), renaming the
        // file on disk when only the old name exists; the sub-text, audio and cover methods below
        // follow the same pattern.
        String filePath = getBookDir(downloadItem) + File.separator + "page_bg_" + (position + 1) + ".jpg";
        return renameFileSuffix(filePath, Constant.getSUFFIX("jpg"));
    }

    /**
     * 获取绘本的文字插图，同名异名处理
     *
     * @param downloadItem
     * @param position
     * @return
     */
    public static String getSubTextImageFile(DownloadItem downloadItem, int position) {
        String filePath = getBookDir(downloadItem) + File.separator + "page_sub_" + (position + 1) + ".png";
        return renameFileSuffix(filePath, Constant.getSUFFIX("png"));
    }

    /**
     * 获取绘本每页载入的背景音乐
     *
     * @param downloadItem
     * @param position
     * @return
     */
    public static String getMediaFile(DownloadItem downloadItem, int position) {
        String filePath = getBookDir(downloadItem) + File.separator + "page_audio_" + (position + 1) + ".mp3";
        return renameFileSuffix(filePath, Constant.getSUFFIX("mp3"));
    }

    /**
     * 获取绘本封面信息
     * @param downloadItem
     * @param position
     * @return
     */
    public static String getPageCoverFile(DownloadItem downloadItem, int position) {
        String filePath = getBookDir(downloadItem) + File.separator + "page_cover_" + (position + 1) + ".jpg";
        return renameFileSuffix(filePath, Constant.getSUFFIX("jpg"));
    }

    /**
     * 获取ZIP存放的文件目录
     *
     * @param id
     * @return
     */
    public static File getBookZipFile(String id) {
        // The zip sits directly in the books folder, next to the books/<id> unpack folder that
        // getBookDir falls back to.
        return new File(getBookDirs().getAbsolutePath() + File.separator + id + "." + Constant.getSUFFIX("zip"));
    }

    /**
     * 返回当前绘本配置文件的内容
     *
     * @param downloadItem
     * @return 返回文件内容，不存在则为null
     */
    public static String getBookConfig(DownloadItem downloadItem) {

        // Calling getBookDir creates the item's folder as a side effect even when no config
        // exists.
        File configFile = new File(getBookDir(downloadItem) + File.separator + "config.json");
        String configJson = null;
        // Returns null when config.json is absent or reading throws; the bytes are decoded with
        // the platform default charset.
        if (configFile.exists()) {
            FileInputStream fileInputStream = null;

            try {
                fileInputStream = new FileInputStream(configFile);
                // available() is taken as the file size so the whole file goes into one buffer
                // with a single read.
                int lenght = fileInputStream.available();
                byte[] buffer = new byte[lenght];

                fileInputStream.read(buffer);
                configJson = new String(buffer);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return configJson;
    }

    /**
     * 更新当前绘本的配置文件
     * @param downloadItem
     * @param content
     * @return
     */
    public static boolean putBookConfig(DownloadItem downloadItem, String content) {

        File configFile = new File(getBookDir(downloadItem) + File.separator + "config.json");

        // Only overwrites an existing config.json; returns false when it is missing or the write
        // throws, so this method never creates a config.
        if(configFile.exists()){
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(configFile);
                fileOutputStream.write(content.getBytes());
                // The finally block still closes the stream before true reaches the caller.
                return true;
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                try {
                    fileOutputStream.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 获取下载路径
     * @param item
     * @return  返回Path
     */
    public static String createDownloadPath(DownloadItem item){

        // The item's task type picks the folder, which is then made if missing; the mkdirs result
        // is not checked.
        String dirPath =  getDownloadDirsPath(item.getTaskType());
        File file =new File(dirPath);
        if  (!file .exists()  && !file .isDirectory()) {
            if  (file .mkdirs()) {
            }
        }

        /**统一返回文件目录**/
        String resultPath = dirPath+File.separator+item.getId()+".cb";
        File resultFile = new File(resultPath);
        // Creates an empty <id>.cb file so the path exists before any download; if creation
        // throws, the path is still returned.
        if(!resultFile.exists()){
            try {
                new File(resultPath).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return resultPath;
    }

    /**
     * 按资源类型返回打开的入口
     */
    public static String getDownloadPathIndex(DownloadItem item){
        // item.getPath() must be non-null, since new File(null) throws; this is the same sibling
        // <id> folder getBookDir uses for a non-empty path, but here it is not created.
        File downFile = new File(new File(item.getPath()).getParent() + File.separator + item.getId() + File.separator);
        String filePath = null;
        // HtmlPackage and H5 resolve to the first index.html found under that folder, Video, Flash
        // and other types return the downloaded file path, and BabyStory returns the contents of
        // config.json rather than a path.
        switch (item.getMimeType()){
            case HtmlPackage:
            case H5:
                filePath = findFileFromChildren(downFile,"index.html");
                break;
            case Video:
            case Flash:
                filePath = item.getPath();
                break;
            case BabyStory:
                filePath =  getBookConfig(item);
                break;
            default:
                filePath = item.getPath();
                    break;
        }
        return filePath;
    }

    /**
     * 递归遍历目录，查找到fileName
     * 这样做的效率会低
     * @param baseFile
     * @param fileName
     * @return
     */
    private static String findFileFromChildren(File baseFile,String fileName){
        /**查看当前目录是否有对应文件**/
        File[] fileArray = baseFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile();
            }
        });
        // listFiles gives null when baseFile is not a directory or cannot be read, which ends the
        // search at this level.
        if (fileArray == null) {
            return null;
        }
        // Files in the current folder are checked before any subfolder, so a shallower index.html
        // wins over a deeper one.
        for (File file : fileArray){
            if(file.getName().equals(fileName)){
                return file.getAbsolutePath();
            }
        }
        /**查看子目录是否有对应文件**/
        File[] childFile = baseFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        if (childFile == null) {
            return null;
        }
        // Subfolders are searched depth-first in listFiles order; the first non-empty result is
        // returned, and null means no match anywhere below.
        for(File file : childFile){
            String resulPath = findFileFromChildren(file,fileName);
            if(!TextUtils.isEmpty(resulPath)){
                return resulPath;
            }
        }
        return null;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    //                  课件与绘本包模块，文件路径管理
    ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取课件资源文件下载路径
     * @return
     */
    public static String getCourseResDirs(){
        // The courses folder path ends in a separator, so the two methods below append names
        // directly.
        return getDownloadDirsPath(TDLType.TASK_UNITRES);
    }

    /**
     * 获取课件资源下载后路径，需要进行判断
     * @param downloadId    下载ID
     * @return
     */
    public static String getCourseResFile(String downloadId){
        return getCourseResDirs()+downloadId+Constant.getSUFFIX("zip");
    }

    /**
     * 返回课件资源H5Index
     * @param downloadDir
     * @return
     */
    public static String getCourseResH5IndexFile(String downloadDir){
        // Expects the unpack folder name relative to the courses folder, giving
        // courses/<dir>/index.html.
        return getCourseResDirs()+downloadDir+File.separator+"index.html";
    }

}
