/*
 * Feeds camera preview frames to a ZBar scanner and passes the first decoded symbol to the
 * CaptureAction from the intent. Two Serializable extras supply what to do with a result and how
 * to pick an album picture; either may be missing. The camera opens when the preview surface is
 * created and is released when the surface is destroyed or the activity ends. Frames are scanned
 * only while the ViewfinderView reports scanning, and a hit calls cancelScan so later frames are
 * ignored. If the camera cannot start, the album entry is shown instead.
 */
package com.qualatec.zbar;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * Scans a QR code with the camera (or from an album picture) and hands the first code read to
 * the CaptureAction given as the "action" extra; "action_album" reads album pictures.
 */
public class CaptureZBarActivity extends ActivityBase implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Null when the extra is missing; preview frames are then never scanned.
     */
    private CaptureAction action;
    /**
     * Null when the extra is missing; album taps and activity results are then ignored.
     */
    private AlbumAction albumAction;
    private ViewfinderView viewfinderView;
    private View albumView;
    private Camera camera;
    private ImageScanner scanner;

    @Override
    public int getContentView() {
        return R.layout.activity_capture_zbar;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        action = (CaptureAction) getIntent().getSerializableExtra("action");
        albumAction = (AlbumAction) getIntent().getSerializableExtra("action_album");
        scanner = new ImageScanner();
        // Sets the scan stride to 3 in both directions for every symbol type (Symbol.NONE).
        scanner.setConfig(Symbol.NONE, Config.X_DENSITY, 3);
        scanner.setConfig(Symbol.NONE, Config.Y_DENSITY, 3);
    }

    @Override
    public void onInitView() {
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        albumView = findViewById(R.id.qr_sys_album_rl);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One listener shared by the album area and its label.
        View.OnClickListener openAlbum = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumAction != null) {
                    albumAction.openAlbum(CaptureZBarActivity.this);
                }
            }
        };
        albumView.setOnClickListener(openAlbum);
        findViewById(R.id.tv_album).setOnClickListener(openAlbum);
        SurfaceView preview = new SurfaceView(this);
        ((FrameLayout) findViewById(R.id.capture_preview)).addView(preview);
        // The camera is bound in surfaceCreated rather than here, because it needs a live surface.
        preview.getHolder().addCallback(this);
        if (action != null) {
            // Lets the action adjust the screen once the views have been found.
            action.initCustemView(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Turns the preview 90 degrees for portrait display; the bytes passed to
            // onPreviewFrame stay unrotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing on failure leaves camera null, so later releases do nothing, and the album
            // entry becomes the way to read a code.
            releaseCamera();
            albumView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping so no frame arrives mid-release, and camera
            // is nulled so repeat calls from surfaceDestroyed and onDestroy do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!viewfinderView.isScanning() || action == null) {
            return;
        }
        // Y800 is 8-bit grayscale read from the start of the frame, where the default NV21 preview
        // format keeps its luminance plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);
        // scanImage returns the number of symbols found; zero means no code in this frame.
        if (scanner.scanImage(barcode) != 0) {
            for (Symbol sym : scanner.getResults()) {
                // Only the first result is used; scanning is cancelled before the action runs, so
                // following frames return early.
                viewfinderView.cancelScan();
                action.action(this, sym, viewfinderView, albumView);
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album results reach the AlbumAction, which opened the picker with this activity.
        if (albumAction != null) {
            albumAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Released here too in case the surface was not destroyed first; releaseCamera tolerates a
        // null camera.
        releaseCamera();
        super.onDestroy();
    }
}
