/*
 * Runs a still camera through the old Camera API on one SurfaceView. The camera is opened only
 * once the preview surface exists, and it is released on pause or when the surface goes.
 * surfaceCreated, onResume, onPause and the switch button all meet in openCamera and
 * releaseCamera, and openCamera does nothing while a camera is held. A tap on the overlay draws a
 * focus mark and asks for autofocus. The shutter writes the JPEG bytes to a timestamped file and
 * opens that file in ShowPicActivity.
 */
package com.brivanex.camera2.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivanex.camera2.R;
import com.brivanex.camera2.base.BaseActivity;
import com.brivanex.camera2.view.ShowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A plain camera on a SurfaceView: tap to focus, torch, front/back switch. A photo is saved in
 * the app's pictures folder and opened in ShowPicActivity. The caller must hold CAMERA.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = "CameraActivity";

    @BindView(R.id.surfaceView2)
    ShowSurfaceView svShow;
    @BindView(R.id.surfaceView)
    SurfaceView svContent;
    @BindView(R.id.img_camera)
    ImageView ivCamera;
    @BindView(R.id.camera_flash)
    ImageView ivFlash;
    @BindView(R.id.camera_switch)
    ImageView ivSwitch;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    private Camera mCamera;
    /**
     * Which side to open; a switch flips it, and it outlives releaseCamera so a resume reopens the
     * same side.
     */
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Index of the open camera, read by getCameraOrientation.
     */
    private int mCameraId;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume opens the camera only then, since
     * the preview needs a surface.
     */
    private boolean mHasSurface;
    private boolean mFlashOn;
    /**
     * Set while a shot is in flight so further shutter taps are ignored; cleared by the picture
     * callback and by releaseCamera, so a shot lost to a pause does not block the shutter for
     * good.
     */
    private boolean mTaking;

    @Override
    protected int getLayoutId() {
        return R.layout.camera2_activity_camera;
    }

    @Override
    protected void initView() {
        svContent.getHolder().addCallback(this);
        // The overlay lies on top of the preview, so it receives the taps.
        svShow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mCamera != null) {
                    svShow.drawFocus(event.getX(), event.getY());
                    // A RuntimeException from autoFocus is logged and the tap is otherwise
                    // dropped.
                    try {
                        mCamera.autoFocus(null);
                    } catch (RuntimeException e) {
                        Log.w(TAG, "autoFocus", e);
                    }
                }
                // Consuming every event, ACTION_DOWN included, is what lets the later ACTION_UP
                // reach this listener.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is freed before the activity finishes pausing; onResume or surfaceCreated
        // opens it again.
        releaseCamera();
        super.onPause();
    }

    @OnClick({R.id.img_camera, R.id.camera_flash, R.id.camera_switch, R.id.iv_back})
    public void OnClick(View view) {
        int id = view.getId();
        if (id == R.id.img_camera) {
            takePicture();
        } else if (id == R.id.camera_flash) {
            setFlash(!mFlashOn);
        } else if (id == R.id.camera_switch) {
            // With a single camera the switch tap does nothing.
            if (Camera.getNumberOfCameras() > 1) {
                mCameraFacing = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                        ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                // openCamera returns at once while mCamera is set, so the old camera must be
                // released first.
                releaseCamera();
                openCamera();
            }
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            // Takes the first camera whose facing matches; if none matches, mCamera stays null and
            // the method returns below.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == mCameraFacing) {
                    mCameraId = i;
                    mCamera = Camera.open(i);
                    break;
                }
            }
            if (mCamera == null) {
                return;
            }
            // Example: a back camera mounted at 90 on a device in its natural rotation gives 90
            // for both preview and JPEG; a front camera mounted at 270 gives 270 for the JPEG,
            // while the preview uses (360 - 270) % 360 = 90 to undo the mirroring.
            int orientation = getCameraOrientation();
            mCamera.setDisplayOrientation(mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - orientation) % 360 : orientation);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setRotation(orientation);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(svContent.getHolder());
            mCamera.startPreview();
            // Each open resets the flag and the icon to off.
            mFlashOn = false;
            ivFlash.setBackgroundResource(R.drawable.camera2_close);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "openCamera", e);
            // Releases whatever was opened before the failure and leaves mCamera null, so a later
            // open can try again.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mTaking = false;
    }

    /**
     * Rotation of the camera image for the current display rotation; the front camera is also
     * mirrored.
     */
    private int getCameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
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
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        // Adding 360 keeps the result non-negative, e.g. orientation 90 with the display at 270
        // gives (90 - 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    private void setFlash(boolean on) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // If the wanted mode is not supported, the flag and the icon keep their old state.
        if (flashModes == null || !flashModes.contains(mode)) {
            return;
        }
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
        mFlashOn = on;
        ivFlash.setBackgroundResource(on ? R.drawable.camera2_open : R.drawable.camera2_close);
    }

    private void takePicture() {
        if (mCamera == null || mTaking) {
            return;
        }
        mTaking = true;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                mTaking = false;
                // The preview stops after a picture is taken, so it is restarted before the file
                // is written.
                camera.startPreview();
                File file = savePicture(data);
                // A failed save returns null and nothing is opened.
                if (file != null) {
                    Intent intent = new Intent(CameraActivity.this, ShowPicActivity.class);
                    intent.putExtra(ShowPicActivity.PATH, file.getAbsolutePath());
                    startActivity(intent);
                }
            }
        });
    }

    private File savePicture(byte[] data) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when shared storage is unavailable; the internal files
        // folder is used then.
        if (dir == null) {
            dir = getFilesDir();
        }
        // The milliseconds in the name keep two shots taken within one second in separate files.
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "savePicture", e);
            return null;
        } finally {
            // Closing in finally covers both the success and the failure path; a close error is
            // only printed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        // The preview display is gone, so the camera is released; surfaceCreated opens it again.
        releaseCamera();
    }
}
