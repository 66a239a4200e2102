/*
 * Runs one resumable HTTP download for a DownloadItem on a worker thread, writing into a local
 * file and persisting state, path and sizes through DBDownloadUtil. run registers the task with
 * DownloadManger so pause and delete notifications can stop it. It then skips work for an empty
 * URL, a pending unzip or an already complete file before entering the download loop. The loop
 * waits while the network forbids downloading, marks the item downloading and streams a Range
 * request until finished or closed. The volatile close flag and both stream fields are shared with
 * destrory, which closes the streams to break a blocked read.
 */
package com.qualatec.cloudbaby_p.download.taskimp;

import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.download.executor.OrderTask;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_p.util.IOStreamUtil;
import com.qualatec.cloudbaby_p.util.NetState;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.cloudbaby_p.util.ZipUtil;
import com.qualatec.cloudbaby_p.util.file.FilePathUtil;
import com.qualatec.iyaya.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TaskBase implements OrderTask ,DownloadManger.PauseDeleteObsever{


    /**
     * Written by destrory or close on any thread and polled by both loops, hence volatile.
     */
    private volatile boolean close = false;

    // 暂停下载
    private boolean pause = false;

    protected DownloadItem item;

    /**
     * The streams are fields so that onDestroy can close them from another thread while doDownload
     * reads.
     */
    private RandomAccessFile raf;

    private InputStream is;

    /**
     * Makes beginDownload's close check and state write exclusive with the final close check in
     * doDownload.
     */
    private Lock lock = new ReentrantLock();

    public TaskBase(DownloadItem item) {
        this.item = item;
    }

    @Override
    public String getThreadId() {
        return item.getId();
    }

    @Override
    public int compare(OrderTask thread) {
        // Orders tasks by add time, earliest first: add times 100 and 250 give -1. The other task
        // must be a TaskBase, or the cast throws.
        return Long.signum(this.item.getAddTime() - ((TaskBase) thread).item.getAddTime());
    }

    @Override
    public void destrory() {
        // Setting close first stops both loops at their next check, and closing the streams breaks
        // a blocked read. On the main thread the closing runs on a new thread so it does not block
        // the UI.
        close = true;
        DownloadManger.unRegisterObsever(this);
        if(!isMainThread()){
            onDestroy();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                onDestroy();
            }
        }).start();
    }

    private boolean isMainThread(){
       return Looper.myLooper()==Looper.getMainLooper();
    }

    private void onDestroy(){
        IOStreamUtil.closeStream(raf);
        raf = null;
        IOStreamUtil.closeStream(is);
        is = null;

    }

    protected void close(){
        close = true;
    }


    protected boolean isClose(){
        return  close;
    }


    public void pause() {
        pause = true;

    }


    /**
     * 判断url是不是为空  为空的话不需要下载
     */

    private boolean isEmpty(){
        if(TextUtils.isEmpty(item.getUrl())){
            item.setState(DownloadItem.STATE_ERROR);
            DBDownloadUtil.updateState(item);
            return true;
        }
        return false;
    }


    /**
     *  如果已经下载完成的压缩包，判断是否需要解压
     */

    private boolean isUnZip(){
        // Only an item left in the unzip state retries extraction. A failed retry returns false,
        // so run moves on to the later checks.
        boolean b = item.getState() == DownloadItem.STATE_UNZIP;
        if(b){
            boolean ok = ZipUtil.unZipFile(item.getPath(), FilePathUtil.getBookDir(item).getAbsolutePath(), item.getPWD());
            if(ok){
                DBDownloadUtil.updateState(item.getId(),DownloadItem.STATE_FINISH);
            }
            return ok;
        }
        return b;
    }


    /**
     * 判断是否下载完成
     */

    private boolean isFinish(){
        // A total of zero means the length is not known yet, so the item is never treated as
        // complete here.
        if(item.getDownloadFileSize()>= item.getTotalSize() && item.getTotalSize()>0){
            finishDownload(item);
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        // 开启任务
        DownloadManger.registerObsever(this);
        // Each check runs only while the task is open and ends the task when it returns true. A
        // task closed before it starts skips all of them and leaves download at once.
        if(close==false&& isEmpty()){
            DownloadManger.unRegisterObsever(this);
            return;
        }else if(close==false&& isUnZip()){ //如果是压缩包回去解压
            DownloadManger.unRegisterObsever(this);
            return;
        }else if(close==false&&isFinish()){ //判断是不是已经又一个实体文件 并且没有下载字节 修正状态
            DownloadManger.unRegisterObsever(this);
            return;
        }
        download();
        DownloadManger.unRegisterObsever(this);
    }


    private void download() {
        while (true) {
            // The loop returns only when doDownload reports a final outcome or close is set. A
            // false result, such as after a dropped stream, restarts the cycle from the new
            // offset.
            if (close) {
                break;
            }
            if (!canDownload(item)) {
                // When the network forbids downloading, the loop polls every two seconds instead
                // of failing.
                sleep(2000);
                continue;
            }
            beginDownload();

            // The path is created on the first attempt and stored, so later runs resume into the
            // same file.
            if(TextUtils.isEmpty(item.getPath())){
                item.setPath(FilePathUtil.createDownloadPath(item));
                DBDownloadUtil.updatePath(item);
            }
            if (close) {
                return;
            }
            if (doDownload()) {
                return;
            }
        }
        Logger.i("TaskBase", item.getName());
    }


    /**
     * 真正的下载
     */
    protected boolean doDownload() {
        // The file must be opened before the stream, because opening it may reset or adjust the
        // download size that the Range header is built from.
        raf = getWritableAccessFile(item.getPath());
        is  = getInputStreamFromUrl(item);
        try {
            // A null file means the item was marked as an error or the file could not be created.
            // Returning true stops the loop instead of retrying.
            if(raf==null){
                return true;
            }
            if(raf!=null && is != null){
                while (!close && canDownload(item)) {
                        // Reads in 32 KiB chunks, adding each count to the download size and
                        // persisting it while the task is open.
                        byte[] buf = new byte[32 * 1024];
                        long l=0;
                        if(!close) {
                            l = this.is.read(buf);
                        }
                        if (l > 0) {
                            this.raf.write(buf, 0, (int) l);
                            item.setDownloadSize(item.getDownloadSize() + l);
                            if (!isClose()) {
                                DBDownloadUtil.updateSize(item);
                            }
                        }else{
                            // A read that returns no bytes is compared with the total: with total
                            // 1000 and 1000 bytes written, the download finishes. With a total of
                            // zero, this test passes on the first empty read.
                            if (item.getDownloadSize() >= item.getTotalSize()) {
                                finishDownload(item);
                                return true;
                            }
                            // End of stream before the total leaves the loop. The method then
                            // returns false, so download reconnects with a new Range.
                            if (l < 0) {
                                break;
                            }
                        }
                }
            }else{
                // With no stream, for example after a connection error, the method waits two
                // seconds and returns false so the loop retries.
                sleep(2000);
            }
        } catch (Exception e) {
            // Any read or write error lands here, including one raised because destrory closed the
            // streams. The close check below then decides whether to stop.
            e.printStackTrace();
        } finally {
            IOStreamUtil.closeStream(this.raf);
            IOStreamUtil.closeStream(this.is);
            // Returns true once the task is closed, so download stops instead of retrying.
            lock.lock();
            if(close){
                lock.unlock();
                return true;
            }
            lock.unlock();
        }
        return false;
    }

    private void sleep(int time){
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // net state 0: wifi, 1: mobile
    protected boolean canDownload(DownloadItem item) {
        if(NetState.getNetState(ApplicationP.getContext()) == 0){
            return  true;
        }
        // Any network state other than the two listed blocks downloading, and mobile data also
        // needs MOBILE_DOWNLOAD_ABLE.
        return ApplicationP.MOBILE_DOWNLOAD_ABLE&&NetState.getNetState(ApplicationP.getContext()) == 1;
    }

    protected void beginDownload() {
        lock.lock();
        try {
            // Skips the write if the task was closed meanwhile, so a paused or deleted item is not
            // marked downloading again.
            if(close)return;
            item.setState(DownloadItem.STATE_DOWNLOADING);
            DBDownloadUtil.updateState(item.getId(),DownloadItem.STATE_DOWNLOADING);
        } finally {
            lock.unlock();
        }
    }

    protected void finishDownload(DownloadItem item) {
        switch (item.getFileType()) {
            case FILE_ZIP:
                // The unzip state is stored before extraction so that isUnZip can retry it on a
                // later run. A failed extraction stores the error state instead, and a successful
                // one falls through to finish. Only stored states are written here, not the item's
                // in-memory state.
                DBDownloadUtil.updateState(item.getId(),DownloadItem.STATE_UNZIP);
                String pwd = item.getPWD();
                boolean success = ZipUtil.unZipFile(item.getPath(), FilePathUtil.getBookDir(item).getAbsolutePath(), pwd);
                if(!success){
                    DBDownloadUtil.updateState(item.getId(), DownloadItem.STATE_ERROR);
                    break;
                }
            default:
                DBDownloadUtil.updateState(item.getId(),DownloadItem.STATE_FINISH);
                break;
        }
    }

    public InputStream getInputStreamFromUrl(DownloadItem item) {
        InputStream is = null;
        URL url;
        String url1 = item.getUrl();
        try {
            url = new URL(getUrl(item));
            HttpURLConnection cnn = (HttpURLConnection) url.openConnection();
            if(item.getTotalSize()>0) {
                // A known total resumes from the bytes already written up to the last byte: 4096
                // of 10000 gives bytes=4096-9999. The header is set under two spellings.
                String range = "bytes=" + item.getDownloadSize() + "-" + (item.getTotalSize()-1);
                cnn.setRequestProperty("RANGE", range);
                cnn.setRequestProperty("Range", range);
                cnn.setReadTimeout(100000);
                // Reading header fields sends the request, so the Range has to be set before this
                // call. The returned length is not used in this branch.
                getContentLength(cnn);
                is = cnn.getInputStream();
            }else{
                cnn.setReadTimeout(100000);
                // With no known total, the whole file is requested, and its Content-Length is
                // stored as the total, or zero if the header is missing.
                long l = getContentLength(cnn);
                item.setTotalSize(l);
                DBDownloadUtil.updateTotalSize(item.getId(), l);
                is = cnn.getInputStream();
            }

        } catch (IOException e) {
            // A failed connection returns null, which doDownload answers with a pause and a retry.
            e.printStackTrace();
        }
        return is;
    }

    private long getContentLength(HttpURLConnection cnn){
        Map<String, List<String>> headerFields = cnn.getHeaderFields();
        Gson gson = new Gson();
        Logger.e(gson.toJson(headerFields));
        long l =0 ;
        try {
            // A missing or non-numeric Content-Length leaves the length at zero.
            l = Long.valueOf(cnn.getHeaderField("Content-Length")).longValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }
    public String getUrl(DownloadItem item){
        if(TextUtils.isEmpty(item.getUrl())){
            return "";
        }
        String s = item.getUrl();
        boolean b = item.getUrl().startsWith("http");
        // Adds an http scheme when the URL does not start with http.
        if(!b){
            s = "http://" + item.getUrl();
        }
        // Collapses every doubled slash to one and then restores the scheme's double slash, for
        // both http and https.
        s = s.replace("//", "/").replace("http:/","http://").replace("https:/","https://");
        return s;
    }



    /**
     * 判断文件是否能写
     *
     * @param filePath 文件路径
     */
    private RandomAccessFile getWritableAccessFile(String filePath) {
        File f = new File(filePath);
        RandomAccessFile raf = null;
        try {
            if (f.exists()) { //文件存在情况处理
                // Opening and closing a stream makes an unreadable file throw, and the catch below
                // turns that into a null result with a toast.
                FileInputStream fis = new FileInputStream(filePath);
                fis.close();
                // The file is kept only when download size ≤ file length ≤ total. With total 1000
                // and size 300, a 500-byte file is kept; a 1200-byte file is deleted and restarted
                // from zero, as is any non-empty file while the total is zero.
                boolean b = item.getTotalSize() >= f.length() && f.length()>= item.getDownloadSize();
                if (b) {
                    raf = new RandomAccessFile(filePath, "rw");
                    // Seeks to getDownloadFileSize and sets the download size to the same value,
                    // which the Range request then uses.
                    raf.seek(this.item.getDownloadFileSize());
                    this.item.setDownloadSize(item.getDownloadFileSize());
                } else {
                    boolean b1 = f.delete();
                    // An undeletable file marks the item as an error, and the null return ends the
                    // task.
                    if (!b1) {
                     this.item.setState(DownloadItem.STATE_ERROR);
                        DBDownloadUtil.updateState(this.item.getId(),DownloadItem.STATE_ERROR);
                        return null;
                    }else{
                        this.item.setDownloadSize(0);
                        raf =  new RandomAccessFile(filePath, "rw");
                        raf.seek(0);
                        DBDownloadUtil.updateDownloadedSize(this.item.getId(),0);
                    }
                }
            }else{
                String s = TaskUtils.createIfNotExists(filePath);
                // If the file cannot be created, a toast reports the failure and raf stays null,
                // which ends the task in doDownload.
                if(s ==null){
                    ToastShow.ShowLongMessage(this.item.getName() + "下载失败", ApplicationP.getContext());
                }else{
                    raf = new RandomAccessFile(filePath, "rw");
                }
            }
        } catch (IOException e) {
            raf = null;
            ToastShow.ShowLongMessage("本地文件访问失败", ApplicationP.getContext());
            e.printStackTrace();
        }
        return raf;
    }


    @Override
    public void onPause(DownloadItem item) {
        // A null item applies to every task; otherwise only the task with the same id is stopped.
        if(item==null || item.getId().equals(this.item.getId())){
            destrory();
        }

    }

    @Override
    public void onDelete(DownloadItem item) {
        // Deleting stops the task just as pausing does, and this method does not remove the file.
        if(item==null||item.getId().equals(this.item.getId())){
            destrory();
        }
    }
}
