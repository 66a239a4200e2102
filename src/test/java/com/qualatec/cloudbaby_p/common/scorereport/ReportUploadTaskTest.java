package com.qualatec.cloudbaby_p.common.scorereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.family.BehaviorReport;
import com.qualatec.cloudbaby_common.data.bean.family.ParentalCoursePlayState;
import com.qualatec.cloudbaby_common.data.bean.family.PlayCountReport;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.data.db.DBBehaviorReportUtil;
import com.qualatec.cloudbaby_p.data.db.DBCoursePlayUtil;
import com.qualatec.cloudbaby_p.data.db.DBPlayCountUtil;
import com.qualatec.cloudbaby_p.ui.trouble.StudyTimelineTest;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.datacollection.PlayCountType;
import com.qualatec.ybb.thrift.family.parentschool.GetCourseDetailReq;
import com.qualatec.ybb.thrift.family.parentschool.GetCourseDetailRsp;
import com.qualatec.ybb.thrift.family.parentschool.Video;
import com.qualatec.ybb.thrift.family.studycalendar.ModuleType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import backend.StandInServer;
import backend.StudyHandlers;

@RunWith(RobolectricTestRunner.class)
public class ReportUploadTaskTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StudyTimelineTest.up();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Fetches a lecture's detail from the server. The reply is kept in a one-element array because
     * the callback can only write through an effectively final reference. An error reply throws
     * inside the callback. If no reply arrives within idleUntil's 30 s, the method returns null.
     */
    static Video lecture(long id) throws Exception {
        Video[] got = new Video[1];
        RequestUtil.sendRequest(new GetCourseDetailReq().setLectureId(id), new SimpleResponseAdapter<GetCourseDetailRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetCourseDetailRsp> request, GetCourseDetailRsp rsp) {
                got[0] = rsp.getCourseDetail();
            }

            @Override
            public void onErrorResponse(String msg, int code) {
                throw new AssertionError(msg);
            }
        }, null);
        StandIn.idleUntil(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void savedReportsAreSentInTheBackgroundAndCleared() throws Exception {
        long userId = AccountManager.getInstance().getUserId();
        // Two days back, so the report is for a past day rather than for today.
        String day = LocalDate.now().minusDays(2).toString();
        int read = ModuleType.READ.getValue();
        // The server's READ total for that day before the upload, so the later check does not
        // depend on the fixture's starting value.
        long before = StudyHandlers.record(server, userId, day, read);
        int plays = lecture(401).getPlayCount();
        BehaviorReport b = new BehaviorReport();
        b.setDate(day);
        b.setType(read);
        // After the upload the server total should grow by exactly this 3.
        b.setValue(3L);
        b.updateLastUpdateTime();
        DBBehaviorReportUtil.getInstance().createOrUpdate(b);
        ParentalCoursePlayState p = new ParentalCoursePlayState();
        p.setLectureId(401);
        p.setPlayTime(20000);
        // The play state for lecture 401; the isIsFinish check below expects the server to report
        // it finished once this row is sent.
        DBCoursePlayUtil.getInstance().createOrUpdate(p);
        PlayCountReport c = new PlayCountReport();
        c.setType(PlayCountType.PRAENT_SCHOOL.getValue());
        c.setResId(401);
        DBPlayCountUtil.getInstance().createOrUpdate(c);
        // True only when all three saved rows have left their local tables.
        Callable<Boolean> sent = () -> DBBehaviorReportUtil.getInstance().getBehaviorReportForDateAndType(day, read) == null
                && DBCoursePlayUtil.getInstance().getAllCoursePlayState().stream().noneMatch(x -> x.getLectureId() == 401)
                && DBPlayCountUtil.getInstance().getAllPlayCountReport().stream().noneMatch(x -> x.getResId() == 401);
        // Up to four rounds of idleUntil, each up to 30 s, so the test waits at most about two
        // minutes; it stops as soon as sent is true.
        for (int i = 0; i < 4 && !sent.call(); i++) {
            StandIn.idleUntil(sent); // the uploads run on the task's own thread: allow a loaded machine more time
        }
        // For example, if the server held 10 before, it must now hold 13.
        assertEquals(before + 3, StudyHandlers.record(server, userId, day, read));
        Video v = lecture(401);
        assertTrue(v.isIsFinish());
        // A single PlayCountReport row was saved, so the count rises by exactly one.
        assertEquals(plays + 1, v.getPlayCount());
        assertNull(DBBehaviorReportUtil.getInstance().getBehaviorReportForDateAndType(day, read));
    }

    /** A course's play state fails to be sent, the server being out of reach, and waits for its resend; closing the upload then ends its thread. */
    @Test
    public void playStateUploadStopsOnCloseWhileASendWaitsForItsRetry() throws Exception {
        // The server is stopped before the task starts, so the first send of the play state cannot
        // reach it.
        server.stop();
        VideoPlayUploadTask t = VideoPlayUploadTask.getInstance();
        t.start();
        ParentalCoursePlayState p = new ParentalCoursePlayState();
        p.setLectureId(401);
        DBCoursePlayUtil.getInstance().createOrUpdate(p);
        // mHandler is read reflectively; it is null until the task's thread creates it. A queued
        // message with what 1 is taken as the pending resend.
        Callable<Boolean> resendDue = () -> ReflectionHelpers.getField(t, "mHandler") != null && ReflectionHelpers.<Handler>getField(t, "mHandler").hasMessages(1);
        StandIn.idleUntil(resendDue);
        assertTrue(resendDue.call());
        t.close();
        // Waits at most 5 s for the thread to end before checking that it is no longer alive.
        t.join(5000);
        assertFalse(t.isAlive());
    }
}
