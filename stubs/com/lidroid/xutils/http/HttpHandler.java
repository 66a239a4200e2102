// Stand-in for xUtils 2's HttpHandler: one download (resumed with a Range header), cancellable.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs one download on its own thread and posts every callback to the main looper. It appends to
 * the file only when resuming, the file exists and the server answers 206; otherwise it rewrites
 * the file. After cancel, neither success nor failure is posted.
 */
public class HttpHandler extends Thread {
    private final String url;
    private final File file;
    private final RequestParams params;
    private final boolean resume;
    private final RequestCallBack<File> cb;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public HttpHandler(String url, File file, RequestParams params, boolean resume, RequestCallBack<File> cb) {
        this.url = url;
        this.file = file;
        this.params = params;
        this.resume = resume;
        this.cb = cb;
    }

    public void cancel() {
        cancelled = true;
        interrupt();
    }

    @Override
    public void run() {
        main.post(() -> cb.onStart());
        try {
            long have = resume && file.exists() ? file.length() : 0;
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (params != null) for (Map.Entry<String, String> e : params.headers.entrySet()) {
                c.setRequestProperty(e.getKey(), e.getValue());
            }
            if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
            int code = c.getResponseCode();
            if (code >= 300) throw new IOException("HTTP " + code);
            if (code != 206) have = 0;
            final long total = have + c.getContentLength();
            long current = have;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, have > 0)) {
                byte[] buf = new byte[8192];
                for (int n; !cancelled && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    final long now = current += n;
                    main.post(() -> cb.onLoading(total, now, false));
                }
            }
            if (!cancelled) main.post(() -> cb.onSuccess(new ResponseInfo<File>(file)));
        } catch (final Exception e) {
            if (!cancelled) main.post(() -> cb.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
        }
    }
}
