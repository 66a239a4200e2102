/*
 * Keeps at most one video download per message id and lets list rows attach to a download that is
 * already running. download either rebinds the listener of an existing entry or creates a
 * VideoDownRunnable, stores it and starts it; the transfer itself runs through xUtils HttpUtils
 * callbacks. The entry stays in videoMap until the download succeeds, fails or throws, or until it
 * is cancelled after its handler exists. setListener uses that map to tell a row whether to show
 * progress or hide it.
 */
package com.qualatec.cloudbaby_p.ui.communicate.chat.video.util;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.qualatec.appframework.log.DLog;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ui.ChatAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class VideoDownloadManager {

    private static final String TAG = VideoDownloadManager.class.getSimpleName();
    private static VideoDownloadManager instance;

    public static interface VideoDownloadListener {
        /**
         * 进度回调
         *
         * @param msgId
         * @param progress
         * @param status
         */
        public void onProgress(String msgId, int progress, String status);

        /**
         * 开始下载时回调
         *
         * @param msgId
         * @param percent
         */
        public void onStart(String msgId,int percent);

        /**
         * 下载成功
         *
         * @param msgId
         */
        public void onSuccess(String msgId);

        /**
         * 下载错误
         *
         * @param msgId
         * @param error
         * @param exceptionMsg
         */
        public void onError(String msgId, int error, String exceptionMsg);

        /**
         * 隐藏视频进度条
         *
         * @param msgId
         */
        public void onHideProgressView(String msgId);


        /**
         * Called when a listener is attached to a download that is still running, just before
         * onStart, so the row can show its progress view again.
         */
        public void onShowProgressView(String msgId);
    }

    /**
     * In-flight downloads keyed by message id. The map is a plain HashMap with no locking, so
     * callers are expected to use it from one thread.
     */
    private Map<String, VideoDownRunnable> videoMap = new HashMap<String, VideoDownRunnable>();

    private VideoDownloadManager() {
    }

    public static VideoDownloadManager getInstance() {
        if (instance == null) {
            synchronized (VideoDownloadManager.class) {
                if (instance == null) {
                    instance = new VideoDownloadManager();
                }
            }
        }
        return instance;
    }

    public void download(EMMessage emMessage, VideoDownloadListener listener) {
        // For an id that is already downloading, no second request is made. Only the listener is
        // replaced, which triggers onShowProgressView and onStart with the last known percentage.
        VideoDownRunnable existRunnable = videoMap.get(emMessage.getMsgId());
        if (existRunnable != null ) {
            existRunnable.setListener(listener);
        } else {
            existRunnable = new VideoDownRunnable(emMessage, listener);
            videoMap.put(emMessage.getMsgId(), existRunnable);
            // run is called directly on the caller's thread; it only builds and starts the
            // request, and HttpUtils reports back through the callback.
            existRunnable.run();
        }
    }

    public void cancel(String msgId) {
        DLog.i(TAG,"cancel:"+msgId);
        if(videoMap.containsKey(msgId)){
            VideoDownRunnable existRunnable = videoMap.get(msgId);
            // The runnable cancels and drops its entry only when an HTTP handler has been created.
            // Otherwise the entry stays in the map.
            existRunnable.cancel();
        }
    }

    public void setListener(String msgId, VideoDownloadListener listener) {
        DLog.i(TAG,"setListener:"+msgId);
        if(videoMap.containsKey(msgId)){
            DLog.i(TAG,"setListener2:"+msgId);
            VideoDownRunnable existRunnable = videoMap.get(msgId);
            existRunnable.setListener(listener);
        }else{
            DLog.i(TAG,"setListener:onHideProgressView");
            // No download is in progress for this id, either because it never started or because
            // it already ended, so the row is told to hide its progress bar.
            listener.onHideProgressView(msgId);
        }
    }

    private class VideoDownRunnable implements Runnable {

        private VideoDownloadListener listener;
        private EMMessage message;
        private HttpHandler handler;
        private ChatAdapter.Holder holder;
        /**
         * Last computed percentage, rounded half up. It is handed to listeners that attach later
         * so they resume from the right value.
         */
        private int progress = 0;
        public VideoDownRunnable(EMMessage message, VideoDownloadListener listener) {
            this.message = message;
            this.listener = listener;
        }

        public void setListener(VideoDownloadListener listener) {
            this.listener = listener;
            DLog.i(TAG,"setListener3:"+message.getMsgId());
            // The order matters: the row shows its progress view first, then receives onStart with
            // the current percentage.
            this.listener.onShowProgressView(message.getMsgId());
            this.listener.onStart(message.getMsgId(),progress);
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                videoMap.remove(message.getMsgId());
            }
        }

        @Override
        public void run() {
            try {
                VideoMessageBody body = (VideoMessageBody) message.getBody();
                final String  localFilePath=body.getLocalUrl();
                String url = body.getRemoteUrl();
                String secret= body.getSecret();
                File tempFile = new File(localFilePath);
                // A partial file already on disk seeds the starting percentage. For example,
                // 2,500,000 of 10,000,000 bytes gives 25.0, which becomes 25, and 12.5 would round
                // to 13.
                if(tempFile.exists() && body.getVideoFileLength() > 0) {
                    long tempTotal = tempFile.length();
                    long temptVideoLeng = body.getVideoFileLength();

                    Double dd = (tempTotal * 1.0 / temptVideoLeng) * 100;
                    BigDecimal bg = new BigDecimal(dd.doubleValue());
                    progress = bg.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                }

                // If run is invoked again on the same runnable, the earlier request is cancelled
                // so two transfers never write the same file.
                if (handler != null)
                    handler.cancel();

                HttpUtils http = new HttpUtils();
                RequestParams params = new RequestParams();
                // The message body's secret is sent as the share-secret header together with the
                // remote URL.
                params.setHeader("share-secret", secret);
                // In xUtils' download signature the two flags turn on resuming into the existing
                // local file and turn off renaming the file from the response.
                handler = http.download(url, localFilePath, params, true, false, new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        DLog.i(TAG,"HttpHandler,onStart");
                        if(listener != null) {
                            listener.onStart(message.getMsgId(),progress);
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // For example, current 3,000,000 of total 8,000,000 gives 37.5, which
                        // rounds to 38.
                        Double dd = (current * 1.0 / total) * 100;
                        BigDecimal bg = new BigDecimal(dd.doubleValue());
                        progress = bg.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

                        if (listener != null)
                            listener.onProgress(message.getMsgId(), progress,"");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        DLog.i(TAG,"onSuccess");

                        if (listener != null)
                            listener.onSuccess(message.getMsgId());
                        // The entry is removed after notifying the listener, so a later
                        // setListener for this id hides the progress view.
                        videoMap.remove(message.getMsgId());
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DLog.i(TAG,"onError:"+msg);
                        // The partial file is deleted on failure, so the next attempt starts from
                        // 0 percent. The error code passed to the listener is always 0.
                        final File file = new File(localFilePath);
                        if(file.exists()) {
                            file.delete();
                        }

                        if (listener != null)
                        {
                            listener.onError(message.getMsgId(),0,msg);
                        }
                        videoMap.remove(message.getMsgId());
                    }
                });
            } catch (Exception e) {
                // Exceptions while setting up the request are printed, the entry is removed and
                // the listener is told of the error.
                e.printStackTrace();
                videoMap.remove(message.getMsgId());
                if (listener != null)
                    listener.onError(message.getMsgId(), 0, e.getMessage());
            }
        }
    }

}
