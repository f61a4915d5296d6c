package com.brivanex.camera2.util.cameravideo;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.RequiresApi;

import com.brivanex.camera2.R;
import com.brivanex.camera2.view.AutoFitTextureView;

/**
 * The camera of a camera screen: a CameraHelper previewing on the screen's texture view, whose
 * touches go to a CameraGesture. The screen calls open from onResume and close from onPause; it
 * starts on the back camera.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraScreen {

    private final Activity mActivity;
    private final CameraHelper mCameraHelper;
    private final CameraGesture mCameraGesture;
    private ICamera2.CameraType mNowCameraType = ICamera2.CameraType.BACK;

    public CameraScreen(Activity activity, AutoFitTextureView textureView, ICamera2.TakePhotoListener takePhotoListener,
                        ICamera2.CameraReady cameraReady) {
        mActivity = activity;
        mCameraHelper = new CameraHelper(activity);
        mCameraHelper.setTextureView(textureView);
        mCameraHelper.setTakePhotoListener(takePhotoListener);
        mCameraHelper.setCameraReady(cameraReady);

        mCameraGesture = new CameraGesture(activity, mCameraHelper);
        textureView.setOnTouchListener(mCameraGesture);
    }

    public CameraHelper getCameraHelper() {
        return mCameraHelper;
    }

    /**
     * Who hears of the taps and zoom changes on the preview; to be set in initView.
     */
    public void setGestureListener(CameraGesture.Listener listener) {
        mCameraGesture.setListener(listener);
    }

    /**
     * From onResume: opens the camera used last.
     */
    public void open() {
        mCameraHelper.startBackgroundThread();
        mCameraHelper.openCamera(mNowCameraType);
    }

    /**
     * From onPause.
     */
    public void close() {
        mCameraHelper.closeCamera();
        mCameraHelper.stopBackgroundThread();
    }

    /**
     * Goes over to the other camera, unzoomed.
     */
    public void switchCamera() {
        mNowCameraType = mNowCameraType == ICamera2.CameraType.FRONT
                ? ICamera2.CameraType.BACK : ICamera2.CameraType.FRONT;
        mCameraHelper.switchCamera(mNowCameraType);
        mCameraGesture.reset();
    }

    /**
     * Moves the flash on to its next state, kept in the tag of the flash button; returns the icon
     * of the new state.
     */
    public int switchFlash(View flashButton) {
        // tag cycles 0 (close) -> 1 (auto) -> 2 (open) -> 0
        Object tag = flashButton.getTag();
        int flash = tag == null ? 0 : (int) tag;
        if (flash == 1) {
            flashButton.setTag(2);
            mCameraHelper.flashSwitchState(ICamera2.FlashState.OPEN);
            return R.drawable.camera2_open;
        } else if (flash == 2) {
            flashButton.setTag(0);
            mCameraHelper.flashSwitchState(ICamera2.FlashState.CLOSE);
            return R.drawable.camera2_close;
        } else {
            flashButton.setTag(1);
            mCameraHelper.flashSwitchState(ICamera2.FlashState.AUTO);
            return R.drawable.camera2_auto;
        }
    }

    /**
     * Gives the camera the way the device is turned now, for the next photo or video.
     */
    public void updateRotation() {
        mCameraHelper.setDeviceRotation(mActivity.getWindowManager().getDefaultDisplay().getRotation());
    }

    /**
     * Takes a photo into a new file; the TakePhotoListener gets it.
     */
    public void takePhoto() {
        updateRotation();
        mCameraHelper.takePhone(mCameraHelper.getPhotoFilePath(), ICamera2.MediaType.JPEG);
    }

    /**
     * Zooms to what progress stands for on zoomBar: 0 is no zoom, its max the camera's maximum.
     */
    public void setZoom(SeekBar zoomBar, int progress) {
        mCameraGesture.setZoom(1 + (mCameraHelper.getMaxZoom() - 1) * progress / zoomBar.getMax());
    }

    /**
     * Moves zoomBar to where zoom stands on it (see setZoom).
     */
    public void showZoom(SeekBar zoomBar, float zoom) {
        float max = mCameraHelper.getMaxZoom();
        zoomBar.setProgress(max <= 1 ? 0 : Math.round((zoom - 1) / (max - 1) * zoomBar.getMax()));
    }
}
