/*
 * Repeats take-picture-and-decode on the back camera until a code is read. Once the preview
 * surface exists, onResume opens the camera and schedules restartRunnable, which calls the
 * handler's restartPreviewAndDecode. Each saved picture arrives in handleDecode, and a failed
 * decode schedules the next try after RETRY_DELAY. onPause cancels pending tries and closes the
 * camera.
 */
package com.zxing.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.brivanex.camera2.R;
import com.jalnefen.buildtools.util.BitmapUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.camera.CameraActivity;
import com.zxing.camera.CameraActivityHandler;
import com.zxing.camera.CameraManager;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code or barcode with the back camera: it takes pictures until one decodes, then
 * returns the text as the String extra "codedContent" with RESULT_OK. Back cancels with no data.
 */
public class CaptureActivity extends CameraActivity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    public static final String CODED_CONTENT = "codedContent";

    /**
     * Pictures are scaled down to at most this many pixels on the long side before decoding.
     */
    private static final int MAX_DECODE_SIZE = 1600;

    /**
     * Time for the focus to settle between two pictures.
     */
    private static final long RETRY_DELAY = 300;

    private CameraManager cameraManager;
    private CameraActivityHandler handler;
    /**
     * The camera can only open onto a created surface. This flag survives a pause, so onResume can
     * open the camera at once.
     */
    private boolean hasSurface;

    private final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                handler.restartPreviewAndDecode();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.camera2_activity_capture);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager is made on each resume, matching the closeDriver call in onPause.
        cameraManager = new CameraManager(getApplication());
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (handler != null) {
            // Pending retries are removed before the handler stops, so no restart runs against a
            // closed camera.
            handler.removeCallbacks(restartRunnable);
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
        // Removes the callback that onResume added while no surface existed, so repeated resumes
        // do not register it twice.
        if (!hasSurface) {
            ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CameraActivityHandler(this, cameraManager);
            }
            // Even the first try waits RETRY_DELAY so the focus can settle.
            handler.postDelayed(restartRunnable, RETRY_DELAY);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Camera not available", e);
            finish();
        }
    }

    @Override
    public String getPhotoFilePath() {
        // The same cache file is overwritten for every picture.
        return new File(getCacheDir(), "capture.jpg").getAbsolutePath();
    }

    /**
     * Runs on the thread that wrote the picture: returns the decoded text, or asks for the next
     * picture when nothing was found.
     */
    @Override
    public void handleDecode(File file) {
        final String text = decode(file);
        // decode runs on the worker thread. The result is handled on the UI thread, where onPause
        // sets handler to null, so a decode that finishes after a pause does not schedule another
        // try.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (text != null) {
                    Intent intent = new Intent();
                    intent.putExtra(CODED_CONTENT, text);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (handler != null) {
                    handler.postDelayed(restartRunnable, RETRY_DELAY);
                }
            }
        });
    }

    /**
     * The text of the first code found in the picture, or null.
     */
    static String decode(File file) {
        Bitmap bitmap = BitmapUtils.decodeSampled(file.getAbsolutePath(), MAX_DECODE_SIZE);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The array is sized from the decoded bitmap; a 1600×1200 bitmap needs 1,920,000 ints,
        // about 7.7 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied, so the bitmap's memory is freed before the slower decode.
        bitmap.recycle();

        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time on each picture to find harder codes; CHARACTER_SET sets how
        // byte-mode text is read.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is closed in onPause.
        hasSurface = false;
    }
}
