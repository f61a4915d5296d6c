/*
 * Owns one android.hardware.Camera instance. openDriver opens the first back camera, attaches the
 * preview surface, and sets focus, picture size and rotation. startPreview and takePic alternate,
 * and closeDriver releases the camera. Every public method is synchronized on the manager, so the
 * main thread and the picture-saving thread never use the camera at the same time.
 */
package com.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * The back camera for scanning: shows its preview on a SurfaceHolder and takes JPEG pictures.
 * Methods may be called from the main thread and from the thread that saves a picture.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Pictures near this width decode quickly and still hold a readable code.
     */
    private static final int PICTURE_WIDTH = 1600;

    private final Context context;
    private Camera camera;
    /**
     * Index of the opened camera, used by getDisplayOrientation; it stays 0 until a camera opens.
     */
    private int cameraId;
    /**
     * True from startPreview until takePic or stopPreview; takePic does nothing unless it is set.
     */
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // If a camera is already held, only the surface and parameters are set again.
        if (camera == null) {
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    camera = Camera.open(i);
                    break;
                }
            }
            if (camera == null) {
                // A device with only front cameras ends here, and CaptureActivity then finishes.
                throw new IOException("No back camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(getDisplayOrientation());
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is preferred and auto focus is the fallback; if neither is
        // supported, the default mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        Camera.Size pictureSize = choosePictureSize(parameters.getSupportedPictureSizes());
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        // Gives the saved JPEG the same rotation angle as the preview.
        parameters.setRotation(getDisplayOrientation());
        try {
            // If the camera rejects the parameters, the failure is only logged and the camera
            // keeps its defaults.
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "Camera rejected parameters", e);
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Takes a picture and sends handler a message `what` whose obj is the JPEG byte[]. The
     * preview stops until startPreview is called again.
     */
    public synchronized void takePic(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        // Cleared before the call, so a second takePic before the next startPreview returns early;
        // the preview stops once the picture is taken.
        previewing = false;
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // Sends the JPEG bytes to the given handler as msg.obj with the caller's what
                    // code.
                    handler.obtainMessage(what, data).sendToTarget();
                }
            });
        } catch (RuntimeException e) {
            Log.w(TAG, "takePicture failed", e);
            // An empty picture fails to decode, which starts the next try.
            handler.obtainMessage(what, new byte[0]).sendToTarget();
        }
    }

    private static Camera.Size choosePictureSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            // Picks the width closest to PICTURE_WIDTH, and the earlier size wins ties; from
            // widths 1280, 2048 and 1920, both 1280 and 1920 are 320 away, so 1280 stays.
            if (Math.abs(size.width - PICTURE_WIDTH) < Math.abs(best.width - PICTURE_WIDTH)) {
                best = size;
            }
        }
        return best;
    }

    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // The sensor angle minus the screen rotation, with 360 added to keep the result
        // non-negative; a sensor at 90 with the screen at 270 gives (90 - 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }
}
