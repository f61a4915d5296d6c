/*
 * Drives one Camera2 device for a TextureView preview, JPEG stills and MP4 recording. The caller
 * sets the view and listeners, starts the background thread, then calls openCamera. That call
 * picks a camera and sizes in setUpCameraOutputs, opens the device under a semaphore, and on open
 * builds a preview session that also holds an ImageReader surface. One shared preview request
 * builder carries the flash mode, zoom crop, focus regions and caller-set values, and these are
 * re-sent through updatePreview. Photo paths queue up in request order and are paired with images
 * in the reader's callback. Recording swaps in a session with the recorder surface, and stopRecord
 * restores the photo session.
 */
package com.brivanex.camera2.util.cameravideo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.brivanex.camera2.view.AutoFitTextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Camera2 preview on an AutoFitTextureView, with JPEG capture, MP4 recording, flash, zoom and
 * tap-to-focus. Camera work runs on the thread started by startBackgroundThread.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraHelper {

    private static final String TAG = "CameraHelper";

    /**
     * Caps applied in chooseOptimalSize to the preview size.
     */
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;

    private final Activity mActivity;
    private final CameraManager mCameraManager;

    /**
     * Must be set before openCamera; otherwise openCamera only records the camera type.
     */
    private AutoFitTextureView mTextureView;
    private ICamera2.TakePhotoListener mTakePhotoListener;
    private ICamera2.CameraReady mCameraReady;

    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession;
    /**
     * Replaced whenever startPreview or startRecord builds a session. Zoom, focus, flash and
     * setCaptureRequest all modify this builder and then re-send it.
     */
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private ImageReader mImageReader;
    private MediaRecorder mMediaRecorder;

    private HandlerThread mBackgroundThread;
    /**
     * Camera state callbacks, session callbacks, capture requests and the JPEG reader listener all
     * use this handler.
     */
    private Handler mBackgroundHandler;
    /**
     * Keeps closeCamera from running while the camera is still opening.
     */
    private final Semaphore mCameraOpenCloseLock = new Semaphore(1);

    private String mCameraId;
    private CameraCharacteristics mCharacteristics;
    /**
     * Chosen in setUpCameraOutputs. It sets the texture buffer size, the view's aspect ratio and
     * the transform.
     */
    private Size mPreviewSize;
    private Size mVideoSize;
    private int mSensorOrientation;
    /**
     * Stays ROTATION_0 until setDeviceRotation is called, and is used only by getOrientation.
     */
    private int mDeviceRotation = Surface.ROTATION_0;
    private boolean mFlashSupported;
    /**
     * Stays 1, meaning no zoom, until a camera has been set up; a camera that reports no maximum
     * also leaves it at 1.
     */
    private float mMaxZoom = 1;
    /**
     * Null means the full sensor. It is set by cameraZoom, cleared by switchCamera, and re-applied
     * to every request by setUpRequest.
     */
    private Rect mZoomRect;

    private ICamera2.CameraType mCameraType = ICamera2.CameraType.BACK;
    private ICamera2.FlashState mFlashState = ICamera2.FlashState.CLOSE;
    /**
     * Extra request values (effects, white balance...) applied to preview and capture alike.
     */
    private final Map<CaptureRequest.Key, Object> mRequestValues = new LinkedHashMap<>();

    /**
     * Paths of the photos asked for and not yet written, in the order of the requests.
     */
    private final Queue<String> mPhotoPaths = new ConcurrentLinkedQueue<>();
    private String mVideoPath;
    /**
     * Becomes true only once the recording session is configured and the recorder has started, and
     * false in stopRecorder. takePhone ignores calls while it is true.
     */
    private boolean mIsRecording;

    public CameraHelper(Activity activity) {
        mActivity = activity;
        mCameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    }

    public void setTextureView(AutoFitTextureView textureView) {
        mTextureView = textureView;
    }

    public void setTakePhotoListener(ICamera2.TakePhotoListener takePhotoListener) {
        mTakePhotoListener = takePhotoListener;
    }

    public void setCameraReady(ICamera2.CameraReady cameraReady) {
        mCameraReady = cameraReady;
    }

    /**
     * A new file name in the app's pictures folder, stamped with the current time.
     */
    public String getPhotoFilePath() {
        return newMediaFile(Environment.DIRECTORY_PICTURES, "IMG_", ".jpg");
    }

    public String getVideoFilePath() {
        return newMediaFile(Environment.DIRECTORY_MOVIES, "VID_", ".mp4");
    }

    private String newMediaFile(String type, String prefix, String suffix) {
        // getExternalFilesDir returns null when external storage is unavailable. In that case a
        // subfolder with the same type name under the internal files folder is used instead.
        File dir = mActivity.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(mActivity.getFilesDir(), type);
        }
        if (!dir.exists()) {
            // Creates the folder along with any missing parent folders.
            dir.mkdirs();
        }
        // The millisecond field keeps two captures in the same second apart. The fixed locale
        // keeps the digits independent of the device language.
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + suffix;
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * The current Surface.ROTATION_* value, used for the orientation of the next photo or video.
     */
    public void setDeviceRotation(int rotation) {
        mDeviceRotation = rotation;
    }

    public void startBackgroundThread() {
        // A repeated call does nothing, so the existing thread and handler stay in use.
        if (mBackgroundThread != null) {
            return;
        }
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    public void stopBackgroundThread() {
        if (mBackgroundThread == null) {
            return;
        }
        // quitSafely lets the messages already due run first, and join waits for the thread to
        // end, so no camera callback runs after this method returns.
        mBackgroundThread.quitSafely();
        try {
            mBackgroundThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Clearing both fields lets a later startBackgroundThread create a fresh thread.
        mBackgroundThread = null;
        mBackgroundHandler = null;
    }

    /**
     * Opens the camera facing the given way. If the texture is not ready yet, it opens as soon as
     * the texture becomes available.
     */
    public void openCamera(ICamera2.CameraType cameraType) {
        // The type is stored first so that a deferred open from the texture listener uses it.
        mCameraType = cameraType;
        if (mTextureView == null) {
            return;
        }
        if (mTextureView.isAvailable()) {
            openCamera(mTextureView.getWidth(), mTextureView.getHeight());
        } else {
            // The listener's onSurfaceTextureAvailable calls openCamera with the texture size once
            // it exists.
            mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    public void switchCamera(ICamera2.CameraType cameraType) {
        // The current device is closed first so the other camera can be opened.
        closeCamera();
        // The old crop was computed from the previous camera's active array, so it is dropped.
        mZoomRect = null;
        openCamera(cameraType);
    }

    public void closeCamera() {
        try {
            // Blocks until an open in progress has reported back through mStateCallback, which
            // releases the permit. Resources close in the order session, device, reader.
            mCameraOpenCloseLock.acquire();
            if (mCaptureSession != null) {
                mCaptureSession.close();
                mCaptureSession = null;
            }
            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
            // No image can arrive after the reader closes, so the queued paths are dropped.
            mPhotoPaths.clear();
            if (mMediaRecorder != null) {
                // An active recording is stopped before the recorder is released.
                if (mIsRecording) {
                    stopRecorder();
                }
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            mCameraOpenCloseLock.release();
        }
    }

    public void flashSwitchState(ICamera2.FlashState flashState) {
        // The state is kept even before a session exists, so setUpRequest applies it to every
        // later request.
        mFlashState = flashState;
        if (mPreviewRequestBuilder != null) {
            setUpRequest(mPreviewRequestBuilder);
            updatePreview();
        }
    }

    /**
     * Starts a capture into path: a photo for JPEG, a recording for MP4 (ended by stopRecord).
     */
    public void takePhone(String path, ICamera2.MediaType mediaType) {
        // Does nothing before the session is ready or while recording, so a photo cannot be taken
        // during a video.
        if (mCameraDevice == null || mCaptureSession == null || mIsRecording) {
            return;
        }
        if (mediaType == ICamera2.MediaType.MP4) {
            startRecord(path);
        } else {
            // The path is queued before the capture is sent, so the reader listener, which polls
            // in order, pairs it with this image.
            mPhotoPaths.add(path);
            captureStillPicture();
        }
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Ends the recording, returns to the preview and reports the video file to the listener.
     */
    public void stopRecord() {
        if (!mIsRecording) {
            return;
        }
        // stopRecorder closes the session and stops the recorder. reset returns the recorder to
        // its initial state so setUpMediaRecorder can configure it again for the next video.
        stopRecorder();
        mMediaRecorder.reset();
        // Rebuilds the photo preview session that startRecord replaced.
        startPreview();
        if (mTakePhotoListener != null && mVideoSize != null) {
            mTakePhotoListener.onTakePhotoFinish(new File(mVideoPath), mVideoSize.getWidth(),
                    mVideoSize.getHeight(), getOrientation());
        }
    }

    /**
     * Digital zoom from 1 to getMaxZoom(), cropping the centre of the sensor.
     */
    public void cameraZoom(float scale) {
        // Before a camera is set up and its preview builder exists, the call has no effect.
        if (mCharacteristics == null || mPreviewRequestBuilder == null) {
            return;
        }
        Rect active = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (active == null) {
            return;
        }
        // The scale is clamped to 1..mMaxZoom and the crop is centred. For an active array of
        // 4000x3000 at scale 2, the crop is 2000x1500 starting at (1000, 750), which gives
        // Rect(1000, 750, 3000, 2250).
        scale = Math.max(1f, Math.min(scale, mMaxZoom));
        int cropW = (int) (active.width() / scale);
        int cropH = (int) (active.height() / scale);
        int left = (active.width() - cropW) / 2;
        int top = (active.height() - cropH) / 2;
        mZoomRect = new Rect(left, top, left + cropW, top + cropH);
        // Also kept in mZoomRect, so stills, recordings and rebuilt sessions use the same crop.
        mPreviewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, mZoomRect);
        updatePreview();
    }

    public float getMaxZoom() {
        return mMaxZoom;
    }

    public int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, 10
        // dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Focuses and meters on a point of the texture view, in view pixels.
     */
    public void requestFocus(int x, int y) {
        // A zero view size would make the division in getFocusRect meaningless, so focusing waits
        // for a laid-out view and a live session.
        if (mCharacteristics == null || mPreviewRequestBuilder == null || mCaptureSession == null
                || mTextureView == null || mTextureView.getWidth() == 0 || mTextureView.getHeight() == 0) {
            return;
        }
        Integer maxAf = mCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        // Cameras that accept no autofocus region are left alone.
        if (maxAf == null || maxAf < 1) {
            return;
        }
        MeteringRectangle[] regions = new MeteringRectangle[]{
                new MeteringRectangle(getFocusRect(x, y), MeteringRectangle.METERING_WEIGHT_MAX)};
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, regions);
        Integer maxAe = mCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        // The same rectangle meters exposure, but only where the camera accepts at least one AE
        // region.
        if (maxAe != null && maxAe > 0) {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, regions);
        }
        // AUTO mode makes the trigger run a single scan after which the lens holds its position.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        try {
            // Sequence: cancel any scan in progress, install a repeating request with the trigger
            // idle so repeated frames don't retrigger, send one START capture, then leave the
            // builder idle so later updatePreview calls don't restart the scan.
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            mCaptureSession.capture(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            mCaptureSession.capture(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "requestFocus", e);
        }
    }

    /**
     * Characteristics of the open camera, or null while none is open.
     */
    public CameraCharacteristics getCameraCharacteristics() {
        return mCharacteristics;
    }

    /**
     * Sets a request value on the preview now and on every later photo or video. CONTROL_AE_MODE
     * counts only as CONTROL_AE_MODE_OFF (manual exposure); any other value leaves the exposure
     * mode to the flash state.
     */
    public <T> void setCaptureRequest(CaptureRequest.Key<T> key, T value) {
        // The LinkedHashMap keeps the first insertion order. Setting the same key again replaces
        // its value without moving it.
        mRequestValues.put(key, value);
        if (mPreviewRequestBuilder != null) {
            setUpRequest(mPreviewRequestBuilder);
            updatePreview();
        }
    }

    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            // Deferred opening for the openCamera(type) call that found the texture not yet
            // available.
            openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            // Recomputes the preview transform for the new view size.
            configureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true tells the view to release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            // Every state callback releases the permit taken in openCamera(int, int), which
            // unblocks a waiting closeCamera.
            mCameraOpenCloseLock.release();
            mCameraDevice = cameraDevice;
            // Builds the photo preview session now that a device exists.
            startPreview();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            mCameraOpenCloseLock.release();
            cameraDevice.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int error) {
            Log.e(TAG, "camera error " + error);
            mCameraOpenCloseLock.release();
            cameraDevice.close();
            mCameraDevice = null;
        }
    };

    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // acquireNextImage can return null when no image is queued.
            Image image = reader.acquireNextImage();
            if (image == null) {
                return;
            }
            // The oldest requested path belongs to this image. If the queue is empty, for example
            // after closeCamera cleared it, the image is dropped.
            String path = mPhotoPaths.poll();
            if (path == null) {
                image.close();
                return;
            }
            File file = new File(path);
            int width = image.getWidth();
            int height = image.getHeight();
            // A JPEG image has a single plane that holds the compressed file bytes.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            // The image is closed before the slower file write, which frees one of the reader's
            // two slots.
            image.close();
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(file);
                output.write(bytes);
            } catch (IOException e) {
                Log.e(TAG, "save photo", e);
                // When the write fails, the listener is not called; the finally block still closes
                // the stream.
                return;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (mTakePhotoListener != null) {
                // Reports the JPEG's own pixel size and the orientation at the time of saving.
                mTakePhotoListener.onTakePhotoFinish(file, width, height, getOrientation());
            }
        }
    };

    private void openCamera(int width, int height) {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "no CAMERA permission");
            return;
        }
        // Returns false when no camera faces the requested way or the lookup fails.
        if (!setUpCameraOutputs(width, height)) {
            return;
        }
        // Uses the preview size just chosen by setUpCameraOutputs.
        configureTransform(width, height);
        try {
            // Waits up to 2.5 seconds for a permit held by a close or by an earlier open that
            // hasn't reported back, and throws on timeout.
            if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            // Results arrive through mStateCallback on the background handler.
            mCameraManager.openCamera(mCameraId, mStateCallback, mBackgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            // A failed call produces no state callback, so the permit is returned here.
            mCameraOpenCloseLock.release();
            Log.e(TAG, "openCamera", e);
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
        }
    }

    private boolean setUpCameraOutputs(int width, int height) {
        try {
            int facing = mCameraType == ICamera2.CameraType.FRONT
                    ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
            for (String cameraId : mCameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(cameraId);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing == null || lensFacing != facing) {
                    continue;
                }
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    continue;
                }
                // The largest JPEG size by area fixes both the still resolution and the aspect
                // ratio that the preview must match. The reader holds at most two images.
                Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new CompareSizesByArea());
                mImageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 2);
                mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);

                Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                mSensorOrientation = sensorOrientation == null ? 0 : sensorOrientation;
                int displayRotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
                boolean swappedDimensions = false;
                // Swapped means the sensor and the display are a quarter turn apart. For example,
                // with the sensor at 90 and ROTATION_0, a 1080x1920 portrait view is compared as
                // 1920x1080 against the sensor's landscape sizes.
                switch (displayRotation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                        swappedDimensions = mSensorOrientation == 90 || mSensorOrientation == 270;
                        break;
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        swappedDimensions = mSensorOrientation == 0 || mSensorOrientation == 180;
                        break;
                }
                int rotatedWidth = swappedDimensions ? height : width;
                int rotatedHeight = swappedDimensions ? width : height;
                mPreviewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class),
                        rotatedWidth, rotatedHeight, MAX_PREVIEW_WIDTH, MAX_PREVIEW_HEIGHT, largest);
                // The video size is chosen independently of the preview.
                mVideoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder.class));

                // The view gets the preview's aspect ratio, turned round in portrait. For example,
                // a 1440x1080 preview becomes 1080:1440.
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mTextureView.setAspectRatio(mPreviewSize.getWidth(), mPreviewSize.getHeight());
                } else {
                    mTextureView.setAspectRatio(mPreviewSize.getHeight(), mPreviewSize.getWidth());
                }

                Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                mFlashSupported = flash != null && flash;
                Float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                // A missing value leaves a maximum of 1, so cameraZoom can never crop.
                mMaxZoom = maxZoom == null ? 1 : maxZoom;
                mCharacteristics = characteristics;
                mCameraId = cameraId;
                // Characteristics and id are stored only for the first matching camera, and the
                // search stops there.
                return true;
            }
        } catch (CameraAccessException e) {
            Log.e(TAG, "setUpCameraOutputs", e);
        }
        return false;
    }

    /**
     * The smallest size at least as large as the view with the aspect ratio of the photo size, or
     * else the largest one smaller than the view.
     */
    private static Size chooseOptimalSize(Size[] choices, int viewWidth, int viewHeight,
                                          int maxWidth, int maxHeight, Size aspectRatio) {
        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            // The aspect check uses integer arithmetic. With a 4000x3000 photo size, 1440x1080
            // passes (1440*3000/4000 = 1080) but 1920x1080 fails (1440 != 1080). Sizes over the
            // caps are skipped before this test.
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight
                    && option.getHeight() == option.getWidth() * h / w) {
                if (option.getWidth() >= viewWidth && option.getHeight() >= viewHeight) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new CompareSizesByArea());
        } else if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new CompareSizesByArea());
        }
        // When no size within the caps has the photo's aspect ratio, the first offered size is
        // returned.
        return choices[0];
    }

    /**
     * A 4:3 size no wider than 1080 px, or the last size offered.
     */
    private static Size chooseVideoSize(Size[] choices) {
        for (Size size : choices) {
            // Returns the first match in array order. For example, 1024x768 passes (768*4/3 = 1024
            // and 1024 <= 1080), while 1440x1080 fails on width.
            if (size.getWidth() == size.getHeight() * 4 / 3 && size.getWidth() <= 1080) {
                return size;
            }
        }
        // Used when no 4:3 size is narrow enough.
        return choices[choices.length - 1];
    }

    /**
     * Rotates the preview to the display when the activity is in landscape.
     */
    private void configureTransform(int viewWidth, int viewHeight) {
        if (mTextureView == null || mPreviewSize == null) {
            return;
        }
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, mPreviewSize.getHeight(), mPreviewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // For ROTATION_90 and ROTATION_270 the view is mapped onto the turned buffer, scaled to
        // cover the view, then rotated by 90*(rotation-2). ROTATION_90 (value 1) gives -90 and
        // ROTATION_270 (value 3) gives 90. ROTATION_0 keeps the identity.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // Taking the larger ratio makes the preview fill the view and crop any overflow
            // instead of leaving bars.
            float scale = Math.max((float) viewHeight / mPreviewSize.getHeight(),
                    (float) viewWidth / mPreviewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (rotation == Surface.ROTATION_180) {
            matrix.postRotate(180, centerX, centerY);
        }
        mTextureView.setTransform(matrix);
    }

    /**
     * Starts (or restarts) the repeating preview with the photo reader as a second output.
     */
    private void startPreview() {
        if (mCameraDevice == null || mTextureView == null || !mTextureView.isAvailable() || mPreviewSize == null) {
            return;
        }
        try {
            // Any old session, including a recording one, is closed before the new one is built.
            closePreviewSession();
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            // The buffer size is set before the Surface is made, so the camera writes frames of
            // mPreviewSize.
            texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            Surface surface = new Surface(texture);
            // A fresh builder drops earlier settings, such as focus regions, so setUpRequest in
            // onConfigured re-applies the stored values, flash and zoom.
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewRequestBuilder.addTarget(surface);
            // The reader surface joins the session but not the repeating request; only
            // captureStillPicture targets it.
            mCameraDevice.createCaptureSession(Arrays.asList(surface, mImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            // The device may have closed while the session was being configured.
                            if (mCameraDevice == null) {
                                return;
                            }
                            mCaptureSession = session;
                            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                            setUpRequest(mPreviewRequestBuilder);
                            updatePreview();
                            if (mCameraReady != null) {
                                // The ready callback is moved from the background thread to the UI
                                // thread.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCameraReady.onCameraReady();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            Log.e(TAG, "preview session failed");
                        }
                    }, mBackgroundHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "startPreview", e);
        }
    }

    private void updatePreview() {
        if (mCaptureSession == null || mPreviewRequestBuilder == null) {
            return;
        }
        try {
            // Replaces the running repeating request with the builder's current values.
            // IllegalStateException covers a session that has already closed.
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "updatePreview", e);
        }
    }

    private void closePreviewSession() {
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
    }

    @SuppressWarnings("unchecked")
    private void setUpRequest(CaptureRequest.Builder builder) {
        // Stored values go first, so the flash settings and the crop below override any of the
        // same keys.
        for (Map.Entry<CaptureRequest.Key, Object> entry : mRequestValues.entrySet()) {
            builder.set(entry.getKey(), entry.getValue());
        }
        Object aeMode = mRequestValues.get(CaptureRequest.CONTROL_AE_MODE);
        // Only a stored AE_MODE_OFF keeps setFlash from running. Any other stored AE mode is
        // overwritten by setFlash, and with AE off FLASH_MODE is left untouched too.
        if (!Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_OFF).equals(aeMode)) {
            setFlash(builder);
        }
        if (mZoomRect != null) {
            builder.set(CaptureRequest.SCALER_CROP_REGION, mZoomRect);
        }
    }

    private void setFlash(CaptureRequest.Builder builder) {
        // Without a flash unit only the AE mode is set, and FLASH_MODE is not touched.
        if (!mFlashSupported) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            return;
        }
        switch (mFlashState) {
            case OPEN:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                // TORCH keeps the flash lit continuously in preview and capture.
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                break;
            case AUTO:
                // With AE auto flash, the exposure routine decides when to fire, so FLASH_MODE
                // stays OFF.
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            default:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
        }
    }

    private void captureStillPicture() {
        try {
            // Targets only the reader, so the still is delivered to mOnImageAvailableListener and
            // not to the preview.
            CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(mImageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            setUpRequest(builder);
            // Set after setUpRequest so the orientation for the current rotation wins over any
            // stored value.
            builder.set(CaptureRequest.JPEG_ORIENTATION, getOrientation());
            mCaptureSession.capture(builder.build(), null, mBackgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            // No image will come for this request, so the whole queue is cleared, including paths
            // of earlier captures still pending.
            mPhotoPaths.clear();
            Log.e(TAG, "captureStillPicture", e);
        }
    }

    private void startRecord(String path) {
        // Without a video size or a live texture, no recording starts and mIsRecording stays
        // false.
        if (mVideoSize == null || !mTextureView.isAvailable()) {
            return;
        }
        try {
            closePreviewSession();
            mVideoPath = path;
            // The recorder is prepared before getSurface, because its input surface exists only
            // after prepare.
            setUpMediaRecorder(path);
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            Surface previewSurface = new Surface(texture);
            Surface recorderSurface = mMediaRecorder.getSurface();
            // The record template feeds both preview and recorder. The photo reader is left out of
            // this session.
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            mPreviewRequestBuilder.addTarget(previewSurface);
            mPreviewRequestBuilder.addTarget(recorderSurface);
            mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, recorderSurface),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            if (mCameraDevice == null) {
                                return;
                            }
                            mCaptureSession = session;
                            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                            setUpRequest(mPreviewRequestBuilder);
                            updatePreview();
                            // The recorder starts only after the repeating request is running, so
                            // frames are already flowing.
                            mMediaRecorder.start();
                            mIsRecording = true;
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            Log.e(TAG, "record session failed");
                        }
                    }, mBackgroundHandler);
        } catch (CameraAccessException | IOException e) {
            Log.e(TAG, "startRecord", e);
        }
    }

    private void setUpMediaRecorder(String path) throws IOException {
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        // MediaRecorder needs this order: sources, then output format, then file, video settings
        // and encoders, and prepare last. The same configuration is reapplied each time after
        // reset.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(path);
        // 10,000,000 bits per second, that is 10 Mbit/s, at 30 frames per second.
        mMediaRecorder.setVideoEncodingBitRate(10000000);
        mMediaRecorder.setVideoFrameRate(30);
        mMediaRecorder.setVideoSize(mVideoSize.getWidth(), mVideoSize.getHeight());
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setOrientationHint(getOrientation());
        mMediaRecorder.prepare();
    }

    private void stopRecorder() {
        // The flag is cleared and the session closed before stop, so no more frames reach the
        // recorder.
        mIsRecording = false;
        closePreviewSession();
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no frame was recorded; the file is then unusable.
            Log.e(TAG, "stopRecord", e);
        }
    }

    /**
     * Clockwise rotation of the picture for the current device rotation, in degrees.
     */
    private int getOrientation() {
        // Sensor 90 on the back camera: ROTATION_0 gives 90. ROTATION_90 gives displayDegrees 90
        // and deviceDegrees 270, so the result is (90 + 270 + 360) % 360 = 0.
        int displayDegrees = mDeviceRotation * 90;
        int deviceDegrees = (360 - displayDegrees) % 360;
        if (mCameraType == ICamera2.CameraType.FRONT) {
            // The front camera turns the other way. Its deviceDegrees can fall to -270, and the
            // added 360 keeps the sum non-negative before the modulo.
            deviceDegrees = -deviceDegrees;
        }
        return (mSensorOrientation + deviceDegrees + 360) % 360;
    }

    /**
     * A square a fifth of the crop wide around the sensor point under (x, y) of the view.
     */
    private Rect getFocusRect(int x, int y) {
        // Tap coordinates are normalised to 0..1 of the view. The front camera is mirrored
        // horizontally.
        float nx = (float) x / mTextureView.getWidth();
        float ny = (float) y / mTextureView.getHeight();
        if (mCameraType == ICamera2.CameraType.FRONT) {
            nx = 1 - nx;
        }
        int displayDegrees = mActivity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        float sx;
        float sy;
        // Maps view axes to sensor axes by the angle between them. With sensor 90 and ROTATION_0,
        // a tap at the top right (nx 1, ny 0) becomes sensor (0, 0).
        switch ((mSensorOrientation - displayDegrees + 360) % 360) {
            case 90:
                sx = ny;
                sy = 1 - nx;
                break;
            case 180:
                sx = 1 - nx;
                sy = 1 - ny;
                break;
            case 270:
                sx = 1 - ny;
                sy = nx;
                break;
            default:
                sx = nx;
                sy = ny;
                break;
        }
        Rect active = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // Focus is placed within the visible crop, so under zoom the same tap maps to a point
        // inside mZoomRect.
        Rect crop = mZoomRect != null ? mZoomRect : new Rect(0, 0, active.width(), active.height());
        int centerX = crop.left + (int) (sx * crop.width());
        int centerY = crop.top + (int) (sy * crop.height());
        // half is a tenth of the crop width, so the square is a fifth wide. A 4000-wide crop gives
        // an 800-pixel square.
        int half = crop.width() / 10;
        int left = Math.max(0, centerX - half);
        int top = Math.max(0, centerY - half);
        // The edges are clamped to the active array, which shrinks the square near the borders.
        int right = Math.min(active.width() - 1, centerX + half);
        int bottom = Math.min(active.height() - 1, centerY + half);
        return new Rect(left, top, right, bottom);
    }

    private static class CompareSizesByArea implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            // Areas are computed as long so large sizes cannot overflow, and signum turns the
            // difference into -1, 0 or 1.
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }
    }
}
