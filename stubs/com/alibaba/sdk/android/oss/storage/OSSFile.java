// Stand-in for the Alibaba OSS SDK: one stored file; uploading is an HTTP PUT of the bytes to <base URL><key>.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSFile {
    private final OSSBucket bucket;
    private final String key;
    private String path;
    private String contentType;

    public OSSFile(OSSBucket bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public void enableUploadCheckMd5sum() {
    }

    public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
        this.path = path;
        this.contentType = contentType;
        if (path == null || !new File(path).isFile()) throw new FileNotFoundException(path);
    }

    public String getResourceURL() {
        return bucket.service.baseUrl() + key;
    }

    /**
     * There is no resuming here: the whole file goes in one unsigned PUT, and progress is reported
     * once, at the end, unlike the SDK's resumable upload, which sends the file in parts.
     */
    public TaskHandler ResumableUploadInBackground(final SaveCallback callback) {
        final TaskHandler[] handler = new TaskHandler[1];
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    File file = new File(path);
                    HttpURLConnection c = (HttpURLConnection) new URL(getResourceURL()).openConnection();
                    c.setConnectTimeout(bucket.service.conf.connectTimeout);
                    c.setReadTimeout(bucket.service.conf.socketTimeout);
                    c.setRequestMethod("PUT");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", contentType);
                    c.setFixedLengthStreamingMode(file.length());
                    try (InputStream in = new FileInputStream(file); OutputStream out = c.getOutputStream()) {
                        byte[] buf = new byte[8192];
                        for (int n; !handler[0].cancelled && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    int code = c.getResponseCode();
                    if (code / 100 != 2) throw new OSSException("HTTP " + code, String.valueOf(code), null);
                    callback.onProgress(key, (int) file.length(), (int) file.length());
                    callback.onSuccess(key);
                } catch (OSSException e) {
                    callback.onFailure(key, e);
                } catch (Exception e) {
                    callback.onFailure(key, new OSSException(String.valueOf(e.getMessage()), null, e));
                }
            }
        };
        handler[0] = new TaskHandler(t);
        t.start();
        return handler[0];
    }
}
