/*
 * Background thread that syncs queued course play states to the server one request at a time. The
 * constructor subscribes to play-state changes and fills a blocking queue from the database, and
 * the observer then adds, moves or removes entries. The loop takes a state, waits for a network,
 * sends it, and spins until the success callback clears requesting. On error the same state is
 * re-sent after five seconds through a Handler on the main looper while the loop keeps waiting.
 * getInstance and start create and launch the task, and close stops it.
 */
package com.qualatec.cloudbaby_p.common.scorereport;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualatec.cloudbaby_common.data.bean.family.ParentalCoursePlayState;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.data.db.DBCoursePlayUtil;
import com.qualatec.cloudbaby_p.data.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;
import com.qualatec.cloudbaby_p.util.NetState;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.parentschool.UpdateVideoStateReq;
import com.qualatec.ybb.thrift.family.parentschool.UpdateVideoStateRsp;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 同步视频播放状态(updateState)到云端。
 * 1) 启动时从数据库读取未同步的状态加入队列, 状态变化时通过订阅更新队列。
 * 2) 发送成功后删除数据库记录, 发送失败则延时重发。
 */
public class VideoPlayUploadTask extends Thread {

    private LinkedBlockingQueue<ParentalCoursePlayState> stateQueue = new LinkedBlockingQueue<ParentalCoursePlayState>();
    /**
     * Written by the response callback and polled by the upload loop, so it is volatile to make
     * the change visible across threads.
     */
    private volatile boolean requesting = false;
    private volatile boolean close = false;
    private TaskHandler mHandler;
    private static final int MSG_TYPE_ADDREPORT = 0;
    private static final int MSG_TYPE_RUNREPORT = 1;

    private static VideoPlayUploadTask reportTask;

    //延时存入队列
    private void reAddReportDelay(ParentalCoursePlayState report) {
        Message message = mHandler.obtainMessage(MSG_TYPE_ADDREPORT, report);
        mHandler.sendMessageDelayed(message, 5 * 10 * 1000);
    }

    /**
     * Bound to the main looper by run, so a delayed resend executes updateVideoState on the main
     * thread.
     */
    private class TaskHandler extends Handler {
        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_ADDREPORT:
                    if (!stateQueue.contains(msg.obj)) {
                        stateQueue.offer((ParentalCoursePlayState) msg.obj);
                    }
                    break;
                case MSG_TYPE_RUNREPORT:
                    // Resend of a failed state: requesting is set again and the same data is sent.
                    updateVideoState((ParentalCoursePlayState) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }


    private VideoPlayUploadTask() {
        ObservableFactory.getObservable(ParentalCoursePlayState.class).registerObserve(observer);
        List<ParentalCoursePlayState> states = DBCoursePlayUtil.getInstance().getAllCoursePlayState();
        stateQueue.addAll(states);
    }

    /**
     * Creates the task on first use. run clears it when the thread ends, so a later call builds a
     * new one.
     */
    public static VideoPlayUploadTask getInstance() {
        if (reportTask == null) {
            reportTask = new VideoPlayUploadTask();
        }
        return reportTask;
    }

    public void start() {
        State state = getState();
        if (state == State.NEW) {
            super.start();
        }
    }

    @Override
    public void run() {
        // The handler exists only once the thread runs, so close and any resend require start to
        // have been called first.
        mHandler = new TaskHandler(Looper.getMainLooper());
        while (!close) {
            takeReportAndUpload();
        }
        ObservableFactory.getObservable(ParentalCoursePlayState.class).removeObserve(observer);
        reportTask = null;
    }

    /**
     * 上传排队中的播放状态
     */
    private void takeReportAndUpload() {
        try {

            ParentalCoursePlayState state = null;
            // take blocks while the queue is empty and never returns null, so only an interrupt
            // leaves this loop.
            while ((state = stateQueue.take()) != null) {
                waitForCanRequest();
                updateVideoState(state);
                waitForRequestFinish();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupt that close did not cause restarts the loop by recursion.
            if (!close) {
                takeReportAndUpload();
            }
        }
    }

    private void waitForCanRequest() throws InterruptedException {
        // Polls every 3 seconds while the network state reads -1, and close ends the wait early.
        while (NetState.getNetState(ApplicationP.getContext()) == -1 && !close) {
            sleepForCheck();
        }
    }

    private void sleepForCheck() throws InterruptedException {
        sleep(3000);
    }

    private void waitForRequestFinish() {

        // Spins until the callback clears requesting or close() is called, so only one request is
        // in flight at a time.
        while (requesting && !close) {

        }
    }

    private void updateVideoState(ParentalCoursePlayState state) {
        // Set before sending so that waitForRequestFinish blocks until the success callback clears
        // it.
        requesting = true;
        UpdateVideoStateReq req = new UpdateVideoStateReq();
        req.setLectureId(state.getLectureId());
        ThriftRequest<UpdateVideoStateRsp> request = new ThriftRequest<UpdateVideoStateRsp>(req, new SimpleResponseAdapter<UpdateVideoStateRsp>() {
            @Override
            public void onResponse(ThriftRequest<UpdateVideoStateRsp> request, UpdateVideoStateRsp rsp) {
                DBCoursePlayUtil.getInstance().delete(state);
                requesting = false;
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                Logger.d("ReportUploadTask", state + "  onErrorResponse " + System.currentTimeMillis());
                // requesting stays true, so the loop keeps waiting while the resend is scheduled.
                reportAgainDelay(state);
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, ApplicationP.getContext());
    }

    private void reportAgainDelay(ParentalCoursePlayState state) {
        Logger.d("ReportUploadTask", state + " " + System.currentTimeMillis());
        //请求不变的数据 延时再次重发
        Message message = Message.obtain();
        message.what = MSG_TYPE_RUNREPORT;
        message.obj = state;
        // Retries after 5 seconds through the main-looper handler, and repeats on each failure
        // until a send succeeds or close removes the pending messages.
        mHandler.sendMessageDelayed(message, 5 * 1000);
    }

    /**
     * close 如果要重置task 要先closereport task 运行在单例中
     */
    public void close() {
        // close is set before the messages are removed and the thread interrupted, so the spin
        // loop and the network wait both end and no retry is left pending.
        close = true;
        mHandler.removeMessages(MSG_TYPE_RUNREPORT);
        mHandler.removeMessages(MSG_TYPE_ADDREPORT);
        interrupt();
    }


    IObserver<ParentalCoursePlayState> observer = new IObserver<ParentalCoursePlayState>() {

        // update moves an equal queued state to the tail or adds it, delete removes it, and insert
        // appends with no duplicate check.
        @Override
        public void update(ParentalCoursePlayState data) {
            stateQueue.remove(data);
            stateQueue.add(data);
        }

        @Override
        public void delete(ParentalCoursePlayState data) {
            stateQueue.remove(data);
        }

        @Override
        public void insert(ParentalCoursePlayState data) {
            stateQueue.add(data);
        }
    };

}
