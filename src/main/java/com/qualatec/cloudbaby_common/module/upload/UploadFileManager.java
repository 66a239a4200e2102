/*
 * Uploads avatars, school images, micro-videos and their thumbnails to OSS buckets through one
 * shared instance. init() must run first: it installs a token generator that signs each request
 * with the key pair, sets public-read access, the region and client timeouts, and then fetches the
 * buckets the two private upload methods use. Picture entry points compress the file, build a key
 * of the form prefix/year/userId/name, and hand it to the picture upload, which always sends it as
 * JPEG. Video entry points pass their file unchanged to the video upload. Each upload stores its
 * task handle in one shared field, and results reach the caller through UploadCallback.
 */
package com.qualatec.cloudbaby_common.module.upload;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.net.report.NetReport;
import com.qualatec.base.GlobalConfig;
import com.qualatec.iyaya.R;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.data.db.MicroVideoDraftDao;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;

import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.UUID;

/**
 * 对OSS上传接口的封装，用于头像、图片和微视频的上传。
 */
public class UploadFileManager {

    /**
     * MIME types for setUploadFilePath: the picture upload always sends IMAGEFORMAT, while the
     * video upload picks one from the key's suffix.
     */
    private static final String IMAGEFORMAT = "image/jpeg";
    private static final String VIDEOFORMAT = "video/mp4";

    public static final String ACCESSKEY = "YOUR_OSS_ACCESS_KEY";
    public static final String SECRETKEY = "YOUR_OSS_SECRET_KEY";
    public static final String OOSBUCKET_AVATAR = "yunbaobei";
    public static final String OOSBUCKET_IMG = "yunbaobei";

    public static final String OOSBUCKET_VIDEO = "yunbaobei";
    public static final String DATECENTER = GlobalConfig.OSS_IMAGE_DATECENTER; // Bucket所在的地区
    /**
     * Absolute cache directory path, computed once when the class loads; uploadImage compares a
     * file's parent directory against it.
     */
    private static final String APPCATCHPATH = FileUtils.getAppCacheDir(BaseApplication.getContext(), "").getAbsolutePath();

    /**
     * Shared service configured by init(); the three bucket fields below stay null until init()
     * has run.
     */
    public static OSSService ossService = OSSServiceProvider.getService();
    private static UploadFileManager mInstance = null;
    private OSSBucket mOSSBucket_Img = null;
    private OSSBucket mOSSBucket_Avatar = null;
    private OSSBucket mOSSBucket_Video = null;
    public static final String MICROVIDEO = "microVideo";
    /**
     * Handle of the most recently started upload; every upload call overwrites it, so cancel()
     * reaches only the latest task.
     */
    private TaskHandler mTaskHandler;

    private UploadFileManager() {
    }

    /**
     * The context argument is ignored; the call just delegates to getInstance().
     */
    public static UploadFileManager getInstance(android.content.Context context) {
        return getInstance();
    }

    /**
     * Double-checked creation: the second null test inside the class lock keeps two racing threads
     * from building two instances.
     */
    public static UploadFileManager getInstance() {
        if ( mInstance == null ) {
            synchronized (UploadFileManager.class) {
                if ( mInstance == null ) {
                    mInstance = new UploadFileManager();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        try {
            //默认使用时间戳+AK+SK的验证模式
            ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
                @Override
                public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource) {
                    // The string to sign is method, MD5, content type and date, each followed by a
                    // newline, then the OSS headers joined directly to the resource; it is signed
                    // with the access and secret keys.
                    String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
                    return OSSToolKit.generateToken(ACCESSKEY, SECRETKEY, content);
                }
            });
            ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
            ossService.setGlobalDefaultHostId(DATECENTER);
            ossService.setApplicationContext(BaseApplication.getContext());
            //设置连接超时、读取超时和最大连接数
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxConnections(9);
            ossService.setClientConfiguration(conf);
        } catch (Exception e) {
            // Configuration exceptions are caught here, so the bucket lookups below still run.
            e.fillInStackTrace();
        }

        // Each of the three buckets is looked up by its name constant and set to public-read; the
        // picture upload uses the image and avatar buckets, and the video upload uses the video
        // one.
        mOSSBucket_Img = ossService.getOssBucket(OOSBUCKET_IMG);
        mOSSBucket_Img.setBucketACL(AccessControlList.PUBLIC_READ);
        mOSSBucket_Avatar = ossService.getOssBucket(OOSBUCKET_AVATAR);
        mOSSBucket_Avatar.setBucketACL(AccessControlList.PUBLIC_READ);
        mOSSBucket_Video = ossService.getOssBucket(OOSBUCKET_VIDEO);
        mOSSBucket_Video.setBucketACL(AccessControlList.PUBLIC_READ);
    }


    /**
     * Starts a resumable background upload of a JPEG, to the image bucket when isImage is true and
     * to the avatar bucket otherwise. On success it reports the key to the callback; on failure it
     * passes the OSS exception on. Either way the local file is deleted and the network report is
     * closed.
     */
    private void upload(final UploadCallback callback, final String filePath, final String upLoadfileName, boolean isImage) {
        OSSFile ossFile = null;
        if ( isImage ) {
            ossFile = new OSSFile(mOSSBucket_Img, upLoadfileName);
        } else {
            ossFile = new OSSFile(mOSSBucket_Avatar, upLoadfileName);
        }
        ossFile.enableUploadCheckMd5sum(); // 上传文件时检查文件md5值是否与服务器的一致
        try {
            // If the file is missing, the exception is only printed and the upload is still
            // started.
            ossFile.setUploadFilePath(filePath, IMAGEFORMAT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ossFile.getResourceURL();

        final NetReport netReport = new NetReport();
        // The report opened here is closed with 0 on success and -1 on failure.
        netReport.startSend(10000);
        mTaskHandler = ossFile.ResumableUploadInBackground(new SaveCallback() {
            @Override
            public void onSuccess(String s) {
                netReport.finish(0);
                callback.onSuccess(upLoadfileName);
                // The file is deleted after onSuccess returns; callers of the four-argument
                // uploadImage pass their own file, so it is removed too.
                FileUtils.delete(filePath);
            }

            @Override
            public void onProgress(String s, int i, int i1) {
                callback.onProgress(i, i1);
            }

            @Override
            public void onFailure(String s, OSSException e) {
                FileUtils.delete(filePath);
                netReport.finish(-1);
                callback.onFailure(e);
                if ( e != null ) {
                    if ( e.getOssRespInfo() != null ) {
                        if ( e.getOssRespInfo().getCode() != null ) {
                            // Only the server error code RequestTimeTooSkewed shows the
                            // error_wrong_time toast; any other code just reaches
                            // callback.onFailure.
                            if ( e.getOssRespInfo().getCode().equals("RequestTimeTooSkewed") ) {
                                ToastUtils.show(R.string.error_wrong_time);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Compresses, then uploads to the avatar bucket under user/<year>/<current user
     * id>/avatar_<uuid>.jpg; with no logged-in user the id segment is "unknow".
     */
    public void uploadAvatar(UploadCallback callback, String filePath) {
        String path = compress(filePath);
        // An empty compression result counts as failure; onFailure(null) resolves to the
        // OSSException overload, which forwards to onFailure(Exception).
        if ( TextUtils.isEmpty(path) && callback != null ) {
            callback.onFailure(null);
            return;
        }
        String uploadFileName = String.format("user/%s/%s/%s", getCurrYear(), getCurrUserId(), "avatar_" + UUID.randomUUID().toString() + ".jpg");
        upload(callback, path, uploadFileName, false);
    }

    /** Like uploadAvatar(callback, filePath), keyed under the given user. */
    public void uploadAvatar(UploadCallback callback, String filePath, long userId) {
        String path = compress(filePath);
        if ( TextUtils.isEmpty(path) && callback != null ) {
            callback.onFailure(null);
            return;
        }
        upload(callback, path, String.format("user/%s/%s/%s", getCurrYear(), userId, "avatar_" + UUID.randomUUID().toString() + ".jpg"), false);
    }

    public void uploadImage(UploadCallback callback, String filePath) {
        String path = compress(filePath);
        // 原图位于应用缓存目录时，压缩后删除原图
        if(APPCATCHPATH.equals(filePath.substring(0,filePath.lastIndexOf("/")))){
            FileUtils.delete(filePath);
        }
        if ( TextUtils.isEmpty(path) && callback != null ) {
            callback.onFailure(null);
            return;
        }
        // Key example for user 42: school/<year>/42/image_<uuid>.jpg, sent to the image bucket.
        String uploadFileName = String.format("school/%s/%s/%s", getCurrYear(), getCurrUserId(), "image_" + UUID.randomUUID().toString() + ".jpg");
        upload(callback, path, uploadFileName, true);
    }


    /** Uploads a picture under the given key: to the image bucket, or the avatar one. */
    public void uploadImage(UploadCallback callback, String filePath, String uploadFileName, boolean isImage) {
        // No compression: the given file is uploaded as is.
        upload(callback, filePath, uploadFileName, isImage);
    }

    private String compress(String filePath) {
        return ImageUtils.compressImageScale(filePath);
    }

    public void cancel() {
        mTaskHandler.cancel();
    }

    private static String getCurrYear() {
        // The year is turned into a string by concatenation, for example 2000 becomes "2000".
        return Calendar.getInstance().get(Calendar.YEAR) + "";
    }

    /**
     * The id falls back to the literal "unknow" when no account is signed in, so keys still get
     * three segments.
     */
    private static String getCurrUserId() {
        UserInfoV1 user = AccountManager.getInstance().getCurrentUser();

        if ( user != null ) {
            long userId = user.getUser().getUserId();
            return userId + "";
        } else {
            return "unknow";
        }
    }


    /**
     * Video files are not compressed; the key becomes microVideo/<year>/<userId>/<fileName>.mp4,
     * and the local file is kept after upload.
     */
    public void uploadVideo(final UploadCallback callback, final String filePath, final String fileName) {
        if ( TextUtils.isEmpty(filePath) && callback != null ) {
            callback.onFailure(null);
            return;
        }
        String uploadFileName = String.format("microVideo/%s/%s/%s", getCurrYear(), getCurrUserId(), fileName + ".mp4");
        upload(callback, filePath, uploadFileName);
    }

    public void uploadVideoThumbnail(final UploadCallback callback, final String filePath, final String fileName) {
        if ( TextUtils.isEmpty(filePath) && callback != null ) {
            callback.onFailure(null);
            return;
        }
        // The ".jpg" suffix makes the video upload send this file as image/jpeg instead of
        // video/mp4.
        String uploadFileName = String.format("microVideo/%s/%s/%s", getCurrYear(), getCurrUserId(), fileName + ".jpg");
        upload(callback, filePath, uploadFileName);
    }

    /**
     * Uploads to the video bucket with the content type chosen from the key suffix. On success it
     * removes the draft stored under filePath rather than the file. Progress events are dropped,
     * and on failure the file and the draft are left in place.
     */
    private void upload(final UploadCallback callback, final String filePath, final String upLoadfileName) {
        OSSFile ossFile = new OSSFile(mOSSBucket_Video, upLoadfileName);
        ossFile.enableUploadCheckMd5sum(); // 上传文件时检查文件md5值是否与服务器的一致
        try {
            ossFile.setUploadFilePath(filePath, upLoadfileName.endsWith(".jpg") ? IMAGEFORMAT : VIDEOFORMAT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ossFile.getResourceURL();
        final NetReport netReport = new NetReport();
        // Unlike the picture upload, this report is opened with the tag "UPLOADER_VIDEO".
        netReport.startSend("UPLOADER_VIDEO");
        mTaskHandler = ossFile.ResumableUploadInBackground(new SaveCallback() {
            @Override
            public void onSuccess(String s) {
                netReport.finish(0);
                callback.onSuccess(upLoadfileName);
                MicroVideoDraftDao.getInstance().delDraft(
                        filePath);
            }

            @Override
            public void onProgress(String s, int i, int i1) {

            }

            @Override
            public void onFailure(String s, OSSException e) {
                netReport.finish(-1);
                callback.onFailure(e);
                if ( e != null ) {
                    if ( e.getOssRespInfo() != null ) {
                        if ( e.getOssRespInfo().getCode() != null ) {
                            if ( e.getOssRespInfo().getCode().equals("RequestTimeTooSkewed") ) {
                                ToastUtils.show(R.string.error_wrong_time);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Only onSuccess must be implemented. onFailure(OSSException) forwards to
     * onFailure(Exception), onProgress is fed only by the picture upload, and nothing in this
     * class calls onError.
     */
    public interface UploadCallback {

        void onSuccess(String fileName);

        default void onFailure(OSSException e) {
            onFailure((Exception) e);
        }

        default void onFailure(Exception e) {
        }

        default void onError(String msg) {
        }

        default void onProgress(long currentSize, long totalSize) {
        }
    }
}
