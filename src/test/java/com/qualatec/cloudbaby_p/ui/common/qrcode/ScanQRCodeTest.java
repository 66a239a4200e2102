/*
 * Robolectric tests of the ZBar capture screen. capture() opens it with CaptureActionImp as the
 * scan handler and OpenAlbumImp for album picks. scan() turns text into a 240×240 QR code, hands
 * it to the screen as a camera preview frame and idles the main looper. Each test then checks the
 * toast, the next started intent and whether the screen finished. album() instead saves a bitmap
 * as a PNG and returns it as the album's result. The codes cover a handbook link, a class link, a
 * course resource link and invalid or unrelated contents.
 */
package com.qualatec.cloudbaby_p.ui.common.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.common.player.ActivityVideoPlayer;
import com.qualatec.cloudbaby_p.ui.common.player.PVideo;
import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;
import com.qualatec.zbar.CaptureZBarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import backend.StandInServer;

/** Scanning class, course and handbook codes with the camera and from an album picture. */
@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeTest {
    /**
     * Set in start() and stopped in stop() after each test.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "123456");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static CaptureZBarActivity capture() {
        // The action and action_album extras supply the handlers that decide what a decoded code
        // or a picked picture leads to.
        return Robolectric.buildActivity(CaptureZBarActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaptureZBarActivity.class)
                .putExtra("action", new CaptureActionImp()).putExtra("action_album", new OpenAlbumImp())).setup().get();
    }

    private static BitMatrix qr(String text) throws Exception {
        // 240×240 matches the frame and bitmap sizes used by scan() and the album test.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
    }

    /** Hands the camera preview frame of a QR code (grey plane) to the screen. */
    private static void scan(CaptureZBarActivity a, String text) throws Exception {
        BitMatrix m = qr(text);
        // One byte per pixel: 240*240 = 57600 bytes, matching the preview size set below.
        byte[] y = new byte[240 * 240];
        for (int i = 0; i < y.length; i++) {
            // Index i gives column i%240 and row i/240. Dark modules become 0 and light ones 255.
            y[i] = (byte) (m.get(i % 240, i / 240) ? 0 : 255);
        }
        Camera c = Camera.open();
        Camera.Parameters p = c.getParameters();
        // The camera's preview size is set to 240×240 so the bytes are read with the frame's real
        // width and height.
        p.setPreviewSize(240, 240);
        c.setParameters(p);
        a.onPreviewFrame(y, c);
        // Runs whatever the decode posted to the main thread before the test checks its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void scansHandbookClassAndCourseCodes() throws Exception {
        CaptureZBarActivity a = capture();
        scan(a, "http://www.bookqr.example/handbook?bookid=601");
        // The handbook link's text is shown as a toast, and WebActivity then opens on the book
        // page for the same id, 601.
        assertEquals("http://www.bookqr.example/handbook?bookid=601", ShadowToast.getTextOfLatestToast());
        Intent i = next();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra(WebActivity.PRAM_STR_T_URL).contains("/babystory/book?id=601"));
        assertTrue(a.isFinishing());

        // A class code is passed on as a view intent whose scheme is yxy instead of http.
        scan(a = capture(), "http://www.schoolqr.example/joinClass?classId=101");
        assertEquals("yxy://www.schoolqr.example/joinClass?classId=101", next().getDataString());
        assertTrue(a.isFinishing());

        scan(a = capture(), "http://www.schoolqr.example/appCommonEwm.html?resid=401&restype=1");
        CaptureZBarActivity b = a;
        // A course code needs a server lookup, so the test waits for the screen to finish. The
        // player intent then carries the video named by resource 401, with 401 as its URL.
        StandIn.idleUntil(b::isFinishing);
        PVideo v = (PVideo) next().getSerializableExtra(ActivityVideoPlayer.PRAM_OBJ_T_PVIDEO);
        assertEquals("入园前家长要做的准备", v.getName());
        assertEquals("401", v.getUrl());
    }

    @Test
    public void badCodesAndAlbumPictures() throws Exception {
        CaptureZBarActivity a = capture();
        // A course link without restype is refused, and the album entry stays visible.
        scan(a, "http://www.schoolqr.example/appCommonEwm.html?resid=401");
        assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(com.qualatec.cloudbaby_p.R.id.qr_sys_album_rl).getVisibility());
        // Cleared so that the next check cannot pass on the previous toast.
        ShadowToast.reset();
        // A resid with the letter o in place of a digit is refused as well.
        scan(a = capture(), "http://www.schoolqr.example/appCommonEwm.html?resid=4o1&restype=1");
        assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());

        // A blank 120×120 bitmap contains no code.
        album(a = capture(), Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
        assertEquals("图中未发现二维码", ShadowToast.getTextOfLatestToast());
        BitMatrix m = qr("hello");
        Bitmap bm = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Draws one module per pixel: 0xff000000 for dark modules and 0xffffffff for light ones.
        for (int i = 0; i < 240 * 240; i++) {
            bm.setPixel(i % 240, i / 240, m.get(i % 240, i / 240) ? 0xff000000 : 0xffffffff);
        }
        album(a, bm);
        // A readable QR whose text is neither a class code nor a handbook code gets the
        // class/handbook-only toast.
        assertEquals("仅支持班级/教材二维码", ShadowToast.getTextOfLatestToast());
    }

    /** Picks a picture in the album the screen opens. */
    private static void album(CaptureZBarActivity a, Bitmap bm) throws Exception {
        // Tapping album starts a picker for a result, and that request is taken so it can be
        // answered.
        a.findViewById(com.qualatec.cloudbaby_p.R.id.tv_album).performClick();
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Cleared before the result is delivered, so the wait below sees only toasts caused by
        // this picture.
        ShadowToast.reset();
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_pic", new ArrayList<>(Collections.singletonList(f.getPath()))));
        // Skips a toast equal to the decoded text hello, since scanned text can be toasted as-is,
        // as with the handbook link above.
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && !"hello".equals(ShadowToast.getTextOfLatestToast()));
    }
}
