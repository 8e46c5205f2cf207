/*
 * Opens the back camera on a SurfaceView preview and decodes QR codes from single preview frames.
 * Each frame is requested with a one-shot callback and handed to a HandlerThread, which decodes it
 * with the shared MultiFormatReader. The outcome is posted back to the main thread, which either
 * delivers the text or asks for the next frame, so frames are decoded one after another rather
 * than queued. The decode thread lives from onResume to onPause, and the camera opens only once
 * the activity is resumed and the surface exists. finished stops everything after the first
 * result.
 */
package com.android.audiolive.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.android.audiolive.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import app.util2.Logger;
import app.util2.ToastUtils;

/**
 * Scans a QR code with the back camera: preview frames are decoded one at a time on a worker
 * thread with zxing; the first code found is returned to the caller as the "qr_scan_result" extra
 * (RESULT_OK). Back or a camera that cannot be opened returns RESULT_CANCELED.
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String TAG = "CaptureActivity";
    /**
     * Key of the decoded text in the result intent.
     */
    public static final String EXTRA_RESULT = "qr_scan_result";

    public SurfaceView surfaceView;
    public Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback.
     */
    public boolean hasSurface;
    /**
     * Set once the first code is delivered; after that requestFrame no longer re-arms the camera
     * and onDecoded ignores late results.
     */
    public boolean finished;
    public HandlerThread decodeThread;
    public Handler decodeHandler;
    /**
     * Decode outcomes are posted here so requestFrame and onDecoded run on the main thread, where
     * the camera was opened.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public MultiFormatReader reader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        // Limiting formats to QR_CODE keeps the reader from trying every format on each frame.
        // TRY_HARDER trades speed for more hits, and text is read as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new thread is started on each resume, because onPause quits the previous one.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = surfaceView.getHolder();
        // A surface that survived the pause will not report surfaceCreated again, so the camera
        // opens now; otherwise surfaceCreated opens it.
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        closeCamera();
        // While a surface exists the callback stays registered so surfaceDestroyed can still clear
        // hasSurface. It is removed only when no surface was created.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        if (decodeThread != null) {
            // quit drops decodes still queued. A decode already running may still post its result,
            // but requestFrame then finds camera null and does nothing.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        // Guards against a second open when both onResume and surfaceCreated reach this method.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null on a device with no back-facing camera; throwing sends that
            // case through the same catch as an open failure.
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            // Rotates only the on-screen preview for a portrait screen; the bytes given to
            // onPreviewFrame stay in sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases whatever was acquired, tells the user, and returns RESULT_CANCELED to the
            // caller.
            closeCamera();
            ToastUtils.showToast("打开相机失败");
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping so no frame is delivered while the camera is
            // being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null && !finished) {
            // A one-shot callback fires for a single frame and then unregisters, so each frame has
            // to be asked for again once the previous one is handled.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // A frame that cannot be decoded (no data, or the decode thread already gone) re-arms for
        // the next frame instead of ending the scan.
        if (data == null || cam == null || decodeHandler == null) {
            requestFrame();
            return;
        }
        Camera.Size size;
        try {
            // getParameters can throw after the camera has been released; that frame is then
            // skipped.
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            requestFrame();
            return;
        }
        // Width and height are read here on the main thread so the worker needs no access to the
        // camera.
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A found code ends scanning; a miss asks for the next frame.
                        if (text != null) {
                            onDecoded(text);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /**
     * The text of the QR code in an NV21 preview frame (its luminance plane), or null when the
     * frame holds none.
     */
    public String decode(byte[] data, int width, int height) {
        // NV21 stores width*height luminance bytes first, so a shorter buffer cannot hold the
        // frame; for example, 640x480 needs at least 307200 bytes.
        if (data.length < width * height) {
            return null;
        }
        try {
            // The whole frame is used as the crop area, not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // decodeWithState reuses the hints set in onCreate. The reset in finally clears reader
            // state between frames whether decoding succeeded or threw.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    public void onDecoded(String text) {
        if (finished) {
            return;
        }
        // Marking finished first stops requestFrame from re-arming while finish is in progress.
        finished = true;
        Logger.log(TAG, "onDecoded-->" + text);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, text);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera opens only on a fresh creation; surfaceDestroyed clears the flag so a later
        // surface opens it again.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not closed here; onPause does that.
        hasSurface = false;
    }
}
