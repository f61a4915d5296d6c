/*
 * Shows a live camera preview and watches the preview frames for a face. The surface callbacks
 * drive the camera: surfaceCreated opens the front camera when there is one and the back camera
 * otherwise, surfaceChanged picks a preview size and starts the preview, and surfaceDestroyed
 * releases the camera. Each preview frame passes through a gate in onPreviewFrame built from
 * frameCount, isDetectingFace and detectedFace. A frame that passes is converted to JPEG and
 * handed to a new worker thread. That thread decodes, rotates and mirrors it, then runs the
 * Android FaceDetector, and the first face found is posted to the OnFaceDetectedListener on the UI
 * thread. reset and startDetectingFace reopen the gate, and takePhoto captures a still that gets
 * the same rotation and mirror.
 */
package com.brivanex.ecenter.custview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivanex.ecenter.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera Preview
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CameraView";
    private FaceDetector faceDetector;
    private Context context;
    private Camera camera;
    /**
     * Counts the preview frames since the last reset, startDetectingFace or surfaceChanged;
     * detection waits until this is above 8.
     */
    private int frameCount;
    /**
     * True while a worker thread is processing a frame, so that onPreviewFrame starts no second
     * detection at the same time.
     */
    private boolean isDetectingFace = false;
    /**
     * True once a face bitmap has been delivered or stopDetectingFace was called; it blocks all
     * further detection until it is cleared again.
     */
    private boolean detectedFace = false;
    /**
     * Millisecond timestamp of the first frame ever seen. It is set only while it is zero and is
     * never cleared, so the 500 ms check only delays detection just after the view's first frame.
     */
    private long oldSeconds = 0;
    /**
     * Passed to the camera only in surfaceCreated, so it must be set before the surface is created
     * to have any effect.
     */
    private Camera.FaceDetectionListener faceDetectionListener;
    private Camera.Size maxPreviewSize;

    public CameraView(Context context) {
        super(context);
        init(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Registers this view as its own surface callback, so the camera is opened and released with
     * the surface.
     */
    private void init(Context context) {
        this.context = context;
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * Re-attaches the frame callback and restarts the preview, which the camera stops after
     * takePicture, then reopens the detection gate.
     */
    public void reset() {
        if (camera != null) {
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
        frameCount = 0;
        detectedFace = false;
        isDetectingFace = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            boolean hasFrontCamera = hasFrontFacingCamera();
            hasBackFacingCamera();
            /*
             * The front camera is used whenever one is available.
             */
            if (hasFrontCamera) {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
            if (camera != null) {
                // Rotates only the on-screen preview by 90 degrees; the frame bytes given to
                // onPreviewFrame stay unrotated, which is why detectFaces rotates the decoded
                // bitmap.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(surfaceHolder);
                camera.setPreviewCallback(this);
                camera.setFaceDetectionListener(faceDetectionListener);
                // The recording hint and continuous picture focus are applied only to the back
                // camera; the front camera keeps its default parameters.
                if (!hasFrontCamera) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setRecordingHint(true);

                    // 设置照片的自动聚焦(连续聚焦画面)
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

                    camera.setParameters(parameters);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean hasBackFacingCamera() {
        return checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public boolean hasFrontFacingCamera() {
        return checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns false below Gingerbread, because Camera.getNumberOfCameras and getCameraInfo only
     * exist from that API level; otherwise it scans every camera id and reuses one CameraInfo
     * object.
     */
    private boolean checkCameraFacing(final int facing) {
        if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }
        final int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (camera != null) {

            // The size is recomputed on every surface change; when getMaxPreviewSize3 returns
            // null, the camera keeps its current preview size.
            maxPreviewSize = getMaxPreviewSize3(camera);
            if (maxPreviewSize != null) {
                Camera.Parameters params = camera.getParameters();
                params.setPreviewSize(maxPreviewSize.width, maxPreviewSize.height);
                camera.setParameters(params);
            }

            camera.startPreview();
            // Clears the frame count and the found flag, but not isDetectingFace, so a detection
            // already running still finishes normally.
            frameCount = 0;
            detectedFace = false;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The preview is stopped and the display and frame callback are detached before release,
        // so no frame arrives at a released camera; camera is then nulled so the other methods see
        // there is no camera.
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(null);
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Uses real display metrics, which include system bars; only getMaxPreviewSize calls it, and
     * that method ignores the result.
     */
    private Point getScreenSize() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        Log.e("CameraView====>", metrics.widthPixels + "===" + metrics.heightPixels);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 方法1：只匹配最大的Size
     *
     * @param mCamera
     * @return
     */
    private Camera.Size getMaxPreviewSize(Camera mCamera) {
        // Picks the supported size with the largest area; for example, 1920x1080 (2073600) beats
        // 1280x720 (921600). Because the test is strictly greater, the first of two sizes with
        // equal area is kept.
        getScreenSize(); //屏幕

        Camera.Size currentSize = null;
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        if (previewSizes != null) {
            int max = 0;
            for (Camera.Size size : previewSizes) {
                int curr = size.width * size.height;  //当前的尺寸大小
                if (curr > max) {
                    currentSize = size;
                    max = curr;
                }
            }
        }
        return currentSize;
    }

    /**
     * 方法2：匹配最接近屏幕比例的Size
     *
     * @param mCamera
     * @return
     */
    private Camera.Size getMaxPreviewSize2(Camera mCamera) {
        //获取屏幕的尺寸
        WindowManager vm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        vm.getDefaultDisplay().getRealMetrics(metrics);
        Log.e("CameraView====>", metrics.widthPixels + "===" + metrics.heightPixels);
        //屏幕
        double ratioScreen = (double) metrics.widthPixels / (double) metrics.heightPixels;

        // Camera sizes are landscape and the screen is portrait, so height/width is compared with
        // screen width/height. The diff starts at 1.0 and uses <=, so a later size wins a tie. For
        // a 1080x2340 screen (0.4615), 1920x1080 (0.5625, diff 0.101) beats 640x480 (0.75, diff
        // 0.288).
        Camera.Size currentSize = null;
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        if (previewSizes != null) {
            double ratioCamera;
            double ratio = 1.0;
            for (android.hardware.Camera.Size cameraSize : previewSizes) {
                ratioCamera = (double) cameraSize.height / (double) cameraSize.width;
                if (Math.abs(ratioCamera - ratioScreen) <= ratio) {
                    ratio = Math.abs(ratioCamera - ratioScreen);
                    currentSize = cameraSize;
                }
            }
        }
        return currentSize;
    }

    /**
     * 方法3：优选参考1和2
     *
     * @param mCamera
     * @return
     */
    private Camera.Size getMaxPreviewSize3(Camera mCamera) {
        //获取屏幕的尺寸
        WindowManager vm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        vm.getDefaultDisplay().getRealMetrics(metrics);
        Log.e("CameraView====>", metrics.widthPixels + "===" + metrics.heightPixels);
        //屏幕
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Portrait width/height, compared below with each size's height/width because preview
        // sizes are landscape.
        double screenRatio = (double) screenWidth / (double) screenHeight;

        Camera.Size currentSize = null;
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        // Sorts by ascending area, so every later candidate is larger; this is why a tie in the
        // closest-ratio fallback goes to the larger size. A null list would throw here, before the
        // null check below.
        Collections.sort(previewSizes, new CompareSizesByArea2());
        List<Camera.Size> bigEnough = new ArrayList<>();
        List<Camera.Size> exactRatio = new ArrayList<>();
        // Collect the supported resolutions that are bigger than the screen
        if (previewSizes != null) {
            // diff only lets a size into bigEnough when its ratio difference is no larger than
            // that of every size added before it; bestDiff tracks the closest ratio over all
            // sizes.
            double diff = 1.0;
            double bestDiff = 1.0;
            int ch;
            int cw;
            double cRatio;
            double cDiff;
            for (Camera.Size previewSize : previewSizes) {
                ch = previewSize.height;
                cw = previewSize.width;
                cRatio = (double) ch / (double) cw;
                cDiff = Math.abs(cRatio - screenRatio);
                // A size that equals the screen with width and height swapped is returned at once;
                // for example, a 1080x1920 screen returns the 1920x1080 size.
                if (screenWidth == ch && screenHeight == cw) {
                    return previewSize;
                }
                // Only sizes strictly larger than the screen in both rotated dimensions can become
                // exact or near-ratio candidates.
                if (screenWidth < ch && screenHeight < cw) {
                    // This is exact double equality, so only ratios that are identical after
                    // division count as exact.
                    if (cDiff == 0) {
                        exactRatio.add(previewSize);
                    } else if (cDiff <= diff && cDiff < 0.15) {
                        bigEnough.add(previewSize);
                        diff = cDiff;
                    }
                }
                // Fallback: the size with the closest ratio over all sizes. It stays null if every
                // difference is above 1.0.
                if (cDiff <= bestDiff) {
                    bestDiff = cDiff;
                    currentSize = previewSize;
                }
            }

            // Pick the smallest of those, preferring an exact ratio match
            if (exactRatio.size() > 0) {
                return Collections.min(exactRatio, new CompareSizesByArea());
            }
            if (bigEnough.size() > 0) {
                return Collections.min(bigEnough, new CompareSizesByArea());
            }
        }
        return currentSize;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        frameCount++;  //帧索引

        long currentSeconds = System.currentTimeMillis(); // 时间戳
        if (oldSeconds == 0) {
            oldSeconds = currentSeconds;
        }

        // Detection starts only after more than 8 frames, when no detection is running, no face
        // has been delivered yet, and 500 ms have passed since the first frame.
        if (frameCount > 8 && !isDetectingFace && !detectedFace && currentSeconds - oldSeconds >= 500) {
            // The current preview size tells how to read the frame buffer, which is treated as
            // NV21.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            final byte[] dataBytes = bytes;
            if(dataBytes == null){
                // Every failure shows the same not-found message with its own ErrorCode suffix,
                // which tells which step failed.
                Toast.makeText(context, getResources().getString(R.string.module_main_notfindface) + "ErrorCode100", Toast.LENGTH_LONG).show();
                return;
            }
            // The JPEG conversion runs on the preview callback thread, before the worker thread
            // starts.
            final byte[] data = yuv2Jpeg(dataBytes, previewSize.width, previewSize.height);
            if (data == null) {
                Toast.makeText(context, getResources().getString(R.string.module_main_notfindface) + "ErrorCode101", Toast.LENGTH_LONG).show();
                return;
            }
            // The flag is set before the thread starts, so the frames that follow are rejected at
            // once.
            isDetectingFace = true;
            new Thread() {
                @Override
                public void run() {
                    detectFaces(data);
                }
            }.start();
        }
    }

    /**
     * Runs on the worker thread, so each toast is posted through runOnUiThread, and the context
     * must be an Activity for the casts to work. Each early return clears isDetectingFace, so a
     * later frame can try again.
     */
    private void detectFaces(final byte[] data) {
        if (data == null) {
            ((Activity) (context)).runOnUiThread(() -> Toast.makeText(context, getResources().getString(R.string.module_main_notfindface)  + "ErrorCode102", Toast.LENGTH_LONG).show());
            isDetectingFace = false;
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            ((Activity) (context)).runOnUiThread(() -> Toast.makeText(context, getResources().getString(R.string.module_main_notfindface)  + "ErrorCode103", Toast.LENGTH_LONG).show());
            isDetectingFace = false;
            return;
        }
        // A -90 degree turn plus the mirror in rotateBitmap undoes the 90 degree display
        // orientation; a 640x480 frame becomes 480x640.
        Bitmap bmpFace = rotateBitmap(bitmap, -90); //需要进行90度回正处理
        if (bmpFace == null) {
            ((Activity) (context)).runOnUiThread(() -> Toast.makeText(context, getResources().getString(R.string.module_main_notfindface)  + "ErrorCode104", Toast.LENGTH_LONG).show());
            isDetectingFace = false;
            return;
        }
        // FaceDetector only accepts RGB_565 bitmaps, so the rotated image is copied into that
        // format.
        Bitmap bmpcpy = bmpFace.copy(Bitmap.Config.RGB_565, true);
        if(bmpcpy == null){
            ((Activity) (context)).runOnUiThread(() -> Toast.makeText(context, getResources().getString(R.string.module_main_notfindface)  + "ErrorCode105", Toast.LENGTH_LONG).show());
            isDetectingFace = false;
            return;
        }
        // The callback runs at once on this same worker thread.
        detectFace(bmpcpy, new Callback() {
            @Override
            public void onFaceDetected(FaceDetector.Face[] faces, final Bitmap bitmap) {
                isDetectingFace = false;
                // Only the first hit is delivered; detectedFace is set on the worker thread before
                // the UI post, so frames that follow are blocked right away.
                if (!detectedFace) {
                    detectedFace = true;
                    ((Activity) (context)).runOnUiThread(() -> {
                        if (onFaceDetectedListener != null) {
                            if (bitmap != null) {
                                onFaceDetectedListener.onFaceDetected(bitmap);
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.module_main_notfindface) + "ErrorCode108", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFaceNotDetected(Bitmap bitmap) {
                bitmap.recycle();
                isDetectingFace = false;
            }
        });
    }

    /**
     * Clears both flags, so frames are checked again after 8 new frames.
     */
    public void startDetectingFace() {
        frameCount = 0;
        isDetectingFace = false;
        detectedFace = false;  //检测结束
    }

    /**
     * The preview keeps running, but the gate now rejects every frame; a detection already running
     * also delivers nothing, because onFaceDetected checks detectedFace.
     */
    public void stopDetectingFace() {
        isDetectingFace = false;
        detectedFace = true;
    }

    public void stopPreview() {
        // Only stops the frames; the frame callback stays attached, and reset restarts the
        // preview.
        camera.stopPreview();
    }

    private OnFaceDetectedListener onFaceDetectedListener;

    public void setOnFaceDetectedListener(OnFaceDetectedListener onFaceDetectedListener) {
        // A null argument is ignored, so a listener that was set cannot be cleared through this
        // method.
        if (onFaceDetectedListener != null) {
            this.onFaceDetectedListener = onFaceDetectedListener;
        }
    }

    public interface OnFaceDetectedListener {
        void onFaceDetected(Bitmap bitmap);
    }

    /**
     * 拍照并回正图片后回调
     *
     * @param activity
     * @param callback
     */
    public void takePhoto(Activity activity, TakePhotoCallback callback) {
        if (callback == null) {
            return;
        }
        // Only a JPEG callback is given. Rotating by 270 is the same as rotating by -90, so the
        // photo gets the same transform as the detection frames, and the callback runs with the
        // result.
        camera.takePicture(null, null, (bytes, camera1) -> {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            bitmap = rotateBitmap(bitmap, 270);
            callback.onTakePhotoFinish(bitmap);
        });
    }

    public interface TakePhotoCallback {
        void onTakePhotoFinish(Bitmap bitmap);
    }

    public byte[] yuv2Jpeg(byte[] data, int width, int height) {
        // Passing null strides makes YuvImage treat the NV21 buffer as tightly packed rows of
        // exactly width bytes.
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compresses the whole frame at quality 80.
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 80, output);
        return output.toByteArray();
    }

    public Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        // The rotation is applied first and the horizontal mirror second. createBitmap moves the
        // result back to the origin, so the output for a ±90 degree turn is the input with width
        // and height swapped.
        matrix.setRotate(rotation);
        matrix.postScale(-1, 1);  //镜像水平翻转
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public interface Callback {
        void onFaceDetected(FaceDetector.Face[] faces, Bitmap bitmap);

        void onFaceNotDetected(Bitmap bitmap);
    }

    public void detectFace(final Bitmap bitmap, final Callback callback) {
        try{
            if(bitmap == null){
                Toast.makeText(context, getResources().getString(R.string.module_main_notfindface)  + "ErrorCode106", Toast.LENGTH_LONG).show();
                return;
            }
            // A new detector is built for each bitmap's size and is asked for at most one face,
            // which matches the one-slot result array.
            faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
            FaceDetector.Face[] detectionResult = new FaceDetector.Face[1];
            int faceCount = faceDetector.findFaces(bitmap, detectionResult);  //人脸检测核心方法
            if(bitmap == null){
                Toast.makeText(context, getResources().getString(R.string.module_main_notfindface)  + "ErrorCode107", Toast.LENGTH_LONG).show();
                return;
            }
            if (faceCount > 0) {
                if (callback != null) {
                    callback.onFaceDetected(detectionResult, bitmap);
                }
            } else {
                if (callback != null) {
                    callback.onFaceNotDetected(bitmap);
                    bitmap.recycle();
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void setFaceDetectionListener(Camera.FaceDetectionListener faceDetectionListener) {
        this.faceDetectionListener = faceDetectionListener;
    }

    /**
     * Orders sizes by ascending area and is used for the sort; CompareSizesByArea has the same
     * logic and is used for the min lookups.
     */
    static class CompareSizesByArea2 implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) size1.width * size1.height
                    - (long) size2.width * size2.height);
        }
    }

    static class CompareSizesByArea implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) size1.width * size1.height
                    - (long) size2.width * size2.height);
        }
    }

}
