/*
 * Background thread that uploads three kinds of locally stored report to the server one at a time
 * and deletes or reduces each in the database once it is accepted. The constructor subscribes to
 * changes of each kind and seeds a blocking queue with the stored rows, oldest update first; the
 * observers then add, move or drop queued items as the data changes. The run loop takes an item,
 * waits for a network, sends it, and blocks until the response callback calls finishRequest. A
 * failed item goes back to the tail and is delayed five minutes when it comes round again.
 * getInstance must be followed by start, and close ends the loop and frees the singleton.
 */
package com.qualatec.cloudbaby_p.common.scorereport;

import com.qualatec.cloudbaby_common.data.bean.family.BehaviorReport;
import com.qualatec.cloudbaby_common.data.bean.family.ParentalCoursePlayState;
import com.qualatec.cloudbaby_common.data.bean.family.PlayCountReport;
import com.qualatec.cloudbaby_common.family.report.Report;
import com.qualatec.cloudbaby_common.utils.DateFormatUtil;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.data.db.DBBehaviorReportUtil;
import com.qualatec.cloudbaby_p.data.db.DBCoursePlayUtil;
import com.qualatec.cloudbaby_p.data.db.DBPlayCountUtil;
import com.qualatec.cloudbaby_p.data.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;
import com.qualatec.cloudbaby_p.util.NetState;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.datacollection.PlayCountReq;
import com.qualatec.ybb.thrift.family.datacollection.PlayCountRsp;
import com.qualatec.ybb.thrift.family.datacollection.PlayCountType;
import com.qualatec.ybb.thrift.family.datacollection.StudyRankScoreReq;
import com.qualatec.ybb.thrift.family.datacollection.StudyRankScoreRsp;
import com.qualatec.ybb.thrift.family.parentschool.UpdateVideoStateReq;
import com.qualatec.ybb.thrift.family.parentschool.UpdateVideoStateRsp;
import com.qualatec.ybb.thrift.family.studycalendar.ModuleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 上报行为评分、课程播放状态和播放次数, 与云端同步。
 * 1) 启动时从数据库读取未上报的数据, 按更新时间先后加入队列。
 * 2) 数据变化时通过订阅加入队列, 网络可用时逐条上报。
 * 3) 上报失败的数据放入队列尾部, 间隔5分钟再发送。
 */
public class ReportUploadTask extends Thread {

    //上报失败后重试前等待5分钟
    private static final int interrupterdTime = 5 * 60 * 1000;
    /**
     * Singleton instance. It is cleared by close and at the end of run so the next getInstance
     * builds a fresh thread, since a Thread cannot be started twice.
     */
    private static ReportUploadTask reportTask;
    private LinkedBlockingQueue<Report> reportQueue = new LinkedBlockingQueue<Report>();
    /**
     * Marks the one failed report whose next turn must wait five minutes. It is compared by
     * identity in takeReportAndUpload.
     */
    private Report interruptedReport = null;
    private boolean close = false;

    private ReportUploadTask() {
        // The observer fields are initialised before this constructor body runs, so they are
        // non-null here.
        ObservableFactory.getObservable(BehaviorReport.class).registerObserve(observer);
        ObservableFactory.getObservable(ParentalCoursePlayState.class).registerObserve(parentalCoursePlayStateObserver);
        ObservableFactory.getObservable(PlayCountReport.class).registerObserve(playCountReportObserver);
        List<BehaviorReport> scores = DBBehaviorReportUtil.getInstance().getAllEventScore();
        List<ParentalCoursePlayState> courses = DBCoursePlayUtil.getInstance().getAllCoursePlayState();
        List<PlayCountReport> playCounts = DBPlayCountUtil.getInstance().getAllPlayCountReport();
        List<Report> datas = new ArrayList<>();
        datas.addAll(scores);
        datas.addAll(courses);
        datas.addAll(playCounts);

        // Comparing the sign of the long difference avoids the overflow that casting it to int
        // could cause. Times 500 and 1000 give -500, so the row at 500 comes first.
        Collections.sort(datas, new Comparator<Report>() {
            @Override
            public int compare(Report lhs, Report rhs) {
                long temp = lhs.getLastUpdateTime() - rhs.getLastUpdateTime();
                return temp > 0 ? 1 : temp < 0 ? -1 : 0; //按时间先后顺序从小到大 小的先上传
            }
        });
        reportQueue.addAll(datas);
    }

    public static ReportUploadTask getInstance() {
        if (reportTask == null) {
            synchronized (ReportUploadTask.class) {
                if (reportTask == null) {
                    reportTask = new ReportUploadTask();
                }
            }
        }
        return reportTask;
    }

    /**
     * Starts the thread only from NEW; repeated calls on a running or finished task do nothing.
     */
    public void start() {
        State state = getState();
        if (state == State.NEW) {
            super.start();
        }
    }

    @Override
    public void run() {
        // Each pass runs until an interrupt. close sets the flag before interrupting, so the loop
        // then exits and the cleanup below runs once.
        while (!close) {
            takeReportAndUpload();
        }
        ObservableFactory.getObservable(BehaviorReport.class).removeObserve(observer);
        ObservableFactory.getObservable(ParentalCoursePlayState.class).removeObserve(parentalCoursePlayStateObserver);
        ObservableFactory.getObservable(PlayCountReport.class).removeObserve(playCountReportObserver);

        // Clears the singleton only if it still points to this task, so a newer instance made
        // after close is kept.
        synchronized (ReportUploadTask.class) {
            if (reportTask == this) {
                reportTask = null;
            }
        }
        interruptedReport = null;
    }

    /**
     * 上传行为数据
     */
    private void takeReportAndUpload() {
        try {

            Object event = null;
            // take blocks while the queue is empty and never returns null, so this loop ends only
            // by an InterruptedException or a return.
            while ((event = reportQueue.take()) != null) {
                //上报失败过的数据间隔5分钟重新上传
                if (interruptedReport == event) {
                    try {
                        // The marker is cleared before the sleep, so the item is sent right after
                        // it. If the sleep is interrupted without close, the item is still sent.
                        interruptedReport = null;
                        sleep(interrupterdTime);
                    } catch (Exception e) {
                        if (close) {
                            return;
                        }
                    }
                }
                // Wait for a network, send, then block until the callback calls finishRequest(),
                // so only one request is in flight at a time. The monitor is held from the send on,
                // so a reply that comes before wait() can't notify too early.
                waitForCanRequest();
                synchronized (this) {
                    reportBehavior(event);
                    waitForRequestFinish();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupt that close did not cause, such as one restored by waitForRequestFinish,
            // restarts the loop by recursion.
            if (!close) {
                takeReportAndUpload();
            }
        }
    }

    private void waitForCanRequest() throws InterruptedException {
        // Polls every 3 seconds while the network state reads -1, and stops early once close is
        // set so shutdown is not held up.
        while (NetState.getNetState(ApplicationP.getContext()) == -1 && !close) {
            sleepForCheck(3000); //3秒检测网络是否可用 断网时
        }
    }

    private void sleepForCheck(long time) throws InterruptedException {
        sleep(time);
    }

    //防止上传在同一时间提交
    private void waitForRequestFinish() {
        synchronized (this) {
            try {
                // wait releases the monitor the caller holds, letting the callback thread enter
                // finishRequest and notify. On interrupt the flag is set again so the next
                // blocking call throws and the loop can check close.
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Called once from each success callback and each error callback of all three senders; the
     * notify wakes the upload thread waiting in waitForRequestFinish.
     */
    private void finishRequest() {
        synchronized (this) {
            notify();
        }
    }

    /**
     * Dispatches on the runtime type to the matching overload.
     */
    private void reportBehavior(Object report) {
        if (report instanceof ParentalCoursePlayState) {
            reportBehavior((ParentalCoursePlayState) report);
        } else if (report instanceof BehaviorReport) {
            reportBehavior((BehaviorReport) report);
        } else if (report instanceof PlayCountReport) {
            reportBehavior((PlayCountReport) report);
        }
    }


    /**
     * 上传课程播放次数
     *
     * @param report PlayCountReport
     */

    private void reportBehavior(PlayCountReport report) {
        // Sends the resource id and play type. On success the row is deleted; on failure the
        // report is marked and put back at the tail.
        PlayCountReq req = new PlayCountReq();
        req.setId(report.getResId());
        req.setPlayType(PlayCountType.findByValue(report.getType()));
        ThriftRequest<PlayCountRsp> request = new ThriftRequest<PlayCountRsp>(req, new SimpleResponseAdapter<PlayCountRsp>() {
            @Override
            public void onResponse(ThriftRequest<PlayCountRsp> request, PlayCountRsp rsp) {
                DBPlayCountUtil.getInstance().delete(report);
                finishRequest();
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                Logger.d("ReportUploadTask", report + "  onErrorResponse " + System.currentTimeMillis());
                setInterruptedReport(report);
                reAddReport(report);
                finishRequest();
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, ApplicationP.getContext());
    }

    /**
     * 上传播放状态等标志
     *
     * @param report ParentalCoursePlayState
     */
    private void reportBehavior(ParentalCoursePlayState report) {
        // Sends only the lecture id. On success the stored play state is deleted; on failure it is
        // marked and re-queued.
        UpdateVideoStateReq req = new UpdateVideoStateReq();
        req.setLectureId(report.getLectureId());
        ThriftRequest<UpdateVideoStateRsp> request = new ThriftRequest<UpdateVideoStateRsp>(req, new SimpleResponseAdapter<UpdateVideoStateRsp>() {
            @Override
            public void onResponse(ThriftRequest<UpdateVideoStateRsp> request, UpdateVideoStateRsp rsp) {
                DBCoursePlayUtil.getInstance().delete(report);
                finishRequest();
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                Logger.d("ReportUploadTask", report + "  onErrorResponse " + System.currentTimeMillis());
                setInterruptedReport(report);
                reAddReport(report);
                finishRequest();
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, ApplicationP.getContext());
    }


    private void reportBehavior(BehaviorReport report) {
        StudyRankScoreReq req = new StudyRankScoreReq();
        req.setValue(report.getValue());
        // Falls back to the first ten characters of the formatted current time when the report
        // carries no date of its own.
        String date = DateFormatUtil.getSimpleFormatTime(System.currentTimeMillis()).substring(0, 10);
        if (report.getDate() != null) {
            date = report.getDate();
        }
        req.setDate(date);
        req.setModuleType(ModuleType.findByValue(report.getType()));

        ThriftRequest<StudyRankScoreRsp> request = new ThriftRequest<StudyRankScoreRsp>(req, new SimpleResponseAdapter<StudyRankScoreRsp>() {
            @Override
            public void onResponse(ThriftRequest<StudyRankScoreRsp> request, StudyRankScoreRsp studyRankScoreRsp) {
                //上报成功后删除或扣减本地记录
                DBBehaviorReportUtil.getInstance().needDeleteOrMinusValueReport(report);
                finishRequest();
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                Logger.d("ReportUploadTask", report + "  onErrorResponse " + System.currentTimeMillis());
                setInterruptedReport(report);
                reAddReport(report);
                finishRequest();
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, ApplicationP.getContext());
    }

    private void reportAgainDelay(Object report) {
        Logger.d("ReportUploadTask", report + " " + System.currentTimeMillis());
    }

    /**
     * close 如果要重置task 要先closereport task 运行在单例中
     */
    public void close() {
        // The flag is set before interrupting, so whichever blocking call throws sees close and
        // stops. The singleton is dropped at once so getInstance can build a replacement.
        close = true;
        interrupt();
        reportTask = null;
    }

    /*上报失败时记录该条数据, 再次取到时延迟上传*/
    private void setInterruptedReport(Report report) {
        // Only the first failure is recorded while one is pending; other failures return to the
        // queue without the five-minute delay.
        if (interruptedReport == null) {
            interruptedReport = report;
        }
    }

    /**
     * Appends at the tail, behind any items queued since the failed one was taken.
     */
    private void reAddReport(Report report) {
        reportQueue.add(report);
    }


    /**
     * update moves an equal queued item to the tail, or enqueues it if absent, so a report that
     * keeps changing keeps moving back. delete drops it, and insert appends with no duplicate
     * check.
     */
    IObserver<BehaviorReport> observer = new IObserver<BehaviorReport>() {

        @Override
        public void update(BehaviorReport data) {
            if (reportQueue.contains(data)) {
                //如果整个过程中都不断的修改的同一条Report 在网络正常的情况下会一直删除再错加到后面
            }
            reportQueue.remove(data);
            reportQueue.add(data);
        }

        @Override
        public void delete(BehaviorReport data) {
            reportQueue.remove(data);
        }

        @Override
        public void insert(BehaviorReport data) {
            reportQueue.add(data);
        }
    };

    /**
     * Same queue handling as observer, for course play states.
     */
    IObserver<ParentalCoursePlayState> parentalCoursePlayStateObserver = new IObserver<ParentalCoursePlayState>() {

        @Override
        public void update(ParentalCoursePlayState data) {
            if (reportQueue.contains(data)) {

            }
            reportQueue.remove(data);
            reportQueue.add(data);
        }

        @Override
        public void delete(ParentalCoursePlayState data) {
            reportQueue.remove(data);
        }

        @Override
        public void insert(ParentalCoursePlayState data) {
            reportQueue.add(data);
        }
    };

    /**
     * Same queue handling as observer, for play count reports.
     */
    IObserver<PlayCountReport> playCountReportObserver = new IObserver<PlayCountReport>() {

        @Override
        public void update(PlayCountReport data) {
            if (reportQueue.contains(data)) {

            }
            reportQueue.remove(data);
            reportQueue.add(data);
        }

        @Override
        public void delete(PlayCountReport data) {
            reportQueue.remove(data);
        }

        @Override
        public void insert(PlayCountReport data) {
            reportQueue.add(data);
        }
    };

}
