/*
 * Opens the first back-facing camera and streams a continuously focused preview into a
 * SurfaceTexture that must be handed over through setPreviewTexture before startPreview does
 * anything. startPreview opens the device on a handler thread it starts on first use. The open
 * callback stores the device and calls createPreviewSession, which wraps the texture in a Surface
 * and installs a repeating preview request. A later startPreview while the device is still open
 * only builds a new session. The open callback, the session callbacks and the repeating request
 * all run on that one handler thread.
 */
package com.brivanex.camera2.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.util.Collections;

/**
 * The back camera streaming its preview into a SurfaceTexture, for CameraV2Renderer to draw with
 * OpenGL.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraV2 {

    private static final String TAG = "CameraV2";
    /**
     * Upper bounds for choosePreviewSize; sizes wider or taller than these are passed over.
     */
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;

    private final Activity mActivity;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Set on the handler thread in onOpened and cleared on disconnect or error, so the next
     * startPreview opens the camera again.
     */
    private CameraDevice mCameraDevice;
    private HandlerThread mCameraThread;
    private Handler mCameraHandler;

    public CameraV2(Activity activity) {
        mActivity = activity;
    }

    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    /**
     * Opens the back camera if needed and starts the preview into the texture set before.
     */
    public void startPreview() {
        if (mSurfaceTexture == null) {
            return;
        }
        if (mCameraDevice != null) {
            createPreviewSession();
            return;
        }
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "no CAMERA permission");
            return;
        }
        // The thread is created once and reused by later opens.
        if (mCameraThread == null) {
            mCameraThread = new HandlerThread("CameraV2");
            mCameraThread.start();
            mCameraHandler = new Handler(mCameraThread.getLooper());
        }
        CameraManager manager = (CameraManager) mActivity.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // Cameras with no facing value or no stream configuration map are skipped.
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_BACK || map == null) {
                    continue;
                }
                Size size = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class));
                // The buffer size is set before the Surface is made from the texture, so the
                // camera's output into it has the chosen size.
                mSurfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                manager.openCamera(id, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(@NonNull CameraDevice camera) {
                        mCameraDevice = camera;
                        createPreviewSession();
                    }

                    @Override
                    public void onDisconnected(@NonNull CameraDevice camera) {
                        camera.close();
                        mCameraDevice = null;
                    }

                    @Override
                    public void onError(@NonNull CameraDevice camera, int error) {
                        camera.close();
                        mCameraDevice = null;
                    }
                }, mCameraHandler);
                // Only the first matching back camera is opened. If none matches, the loop ends
                // and nothing is opened or logged.
                return;
            }
        } catch (CameraAccessException | SecurityException e) {
            Log.e(TAG, "startPreview", e);
        }
    }

    private static Size choosePreviewSize(Size[] sizes) {
        // Keeps the largest area that fits within the bounds. For example, from 640x480, 1920x1080
        // and 3840x2160 it returns 1920x1080. Areas are compared as long so the products cannot
        // overflow int.
        Size best = sizes[0];
        for (Size size : sizes) {
            if (size.getWidth() <= MAX_PREVIEW_WIDTH && size.getHeight() <= MAX_PREVIEW_HEIGHT
                    && (long) size.getWidth() * size.getHeight() > (long) best.getWidth() * best.getHeight()) {
                best = size;
            }
        }
        return best;
    }

    private void createPreviewSession() {
        try {
            // Each session gets a new Surface made from the current texture.
            final Surface surface = new Surface(mSurfaceTexture);
            final CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            mCameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // Continuous-picture autofocus is set only once the session exists, just
                    // before the repeating request starts.
                    builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    try {
                        // No capture callback is given. The request keeps repeating until the
                        // session is replaced or the device closes.
                        session.setRepeatingRequest(builder.build(), null, mCameraHandler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.e(TAG, "setRepeatingRequest", e);
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    Log.e(TAG, "preview session failed");
                }
            }, mCameraHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "createPreviewSession", e);
        }
    }
}
