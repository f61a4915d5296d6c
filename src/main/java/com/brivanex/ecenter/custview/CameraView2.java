/*
 * A SurfaceView that opens the camera when its surface is created, fits the preview size to the
 * real screen, and feeds preview frames into face detection. Detection runs only when no other run
 * is in progress and no face has yet been reported, and only from the second frame after a reset.
 * Each such frame goes from NV21 to JPEG, is rotated, and is checked by FaceDetector on a new
 * thread. The flags isDetectingFace and detectedFace are shared by the camera callback thread and
 * the worker thread. A found face reaches the listener on the UI thread. takePhoto saves a rotated
 * JPEG on a worker thread and then calls reset() to restart the preview. switchCamera, takePhoto
 * and stopPreview use the holder and camera that the surface callbacks set, so they depend on
 * surfaceCreated having run.
 */
package com.brivanex.ecenter.custview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraView2 extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final static String TAG = "CameraView";

    private Camera camera;
    private Context context = null;
    /**
     * Static, so every CameraView2 instance shares the chosen camera and the choice lasts when the
     * view is recreated; initCamera passes this value to Camera.open.
     */
    private static int mCameraID = Camera.CameraInfo.CAMERA_FACING_BACK;

    private SurfaceHolder holder;
    private FaceDetector faceDetector;

    /**
     * True while a worker thread is running detectFaces; onPreviewFrame starts no new run until a
     * callback clears it.
     */
    private boolean isDetectingFace = false;
    /**
     * Once true, onPreviewFrame stops starting detections until reset(), surfaceChanged() or
     * startDetectingFace() clears it.
     */
    private boolean detectedFace = false;
    /**
     * Counts frames since the last reset; onPreviewFrame starts detecting only when this is above
     * 1, so the first frame is always skipped.
     */
    private int frameCount;//用于记录第几帧

    private SurfaceView surfaceView;

    //预览尺寸
    private Camera.Size maxPreviewSize;

    private OnFaceDetectedListener onFaceDetectedListener;
    /**
     * Only read in initCamera, so it takes effect for the next camera that is opened, not for one
     * already open.
     */
    private Camera.FaceDetectionListener faceDetectionListener;

    public CameraView2(Context context) {
        super(context);
        init(context);
    }

    public CameraView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The surface callbacks below tie the camera's lifetime to the surface: open on create,
        // size and start on change, release on destroy.
        getHolder().addCallback(this);
    }

    /**
     * 重置，即重新开启预览
     */
    public void reset() {
        // The Camera API leaves the preview stopped after takePicture, so PhotoSaver calls this to
        // restart it and to re-arm detection by clearing the counters.
        if (camera != null) {
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
        frameCount = 0;
        detectedFace = false;
        isDetectingFace = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;

        initCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            Camera.Parameters params = null;
            // The width and height arguments are not used; the size comes from the real screen
            // metrics in getMaxPreviewSize3. It is applied before startPreview, and it is skipped
            // when no size is found.
            maxPreviewSize = getMaxPreviewSize3(camera);

            if (maxPreviewSize != null) {
                params = camera.getParameters();
                params.setPreviewSize(maxPreviewSize.width, maxPreviewSize.height);
                camera.setParameters(params);
            }

            camera.startPreview();
            frameCount = 0;
            detectedFace = false;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The order is stop, detach the display and frame callback, then release, so no frame
        // arrives for a released camera; nulling the field lets a later initCamera or
        // releaseCamera skip it.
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
     * 关闭相机
     */
    public void releaseCamera() {
        // The frame callback is cleared before stopping, so onPreviewFrame is not entered during
        // release.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    /**
     * Only the IOException from setPreviewDisplay is caught here; other exceptions, such as one
     * from Camera.open, go to the caller.
     */
    private void initCamera(SurfaceHolder holder) {

        try {
            if (camera != null) {
                // Any open camera is released first, so the old one is not still held when the new
                // one is opened.
                releaseCamera();
            }
            camera = Camera.open(mCameraID);
            if (camera != null) {
                // Only the on-screen preview is turned to portrait; the frame bytes and picture
                // data stay in sensor orientation, which is why detectFaces and takePhoto rotate
                // their bitmaps.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
                camera.setPreviewCallback(this);
                camera.setFaceDetectionListener(faceDetectionListener);
                Camera.Parameters params = camera.getParameters();
                params.setRecordingHint(true);

                //前置不支持自动聚焦
                if (mCameraID == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                camera.setParameters(params);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // Toggles between back and front, reopens on the current holder and starts its preview.
        // This needs surfaceCreated() to have run first.
        if (mCameraID == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mCameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            mCameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        try {
            initCamera(holder);
            // Called directly because there is no real surface change; it picks a preview size for
            // the newly opened camera and starts its preview.
            surfaceChanged(holder, 0, getWidth(), getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取屏幕款框
     *
     * @return
     */
    private Point getScreenSize() {
        // Uses getMetrics, which can report less than the getRealMetrics used by the preview-size
        // pickers.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return new Point(outMetrics.widthPixels, outMetrics.heightPixels);
    }

    // 选取最大预览尺寸
    private Camera.Size getMaxPreviewSize(Camera camera) {
        // Keeps the size with the largest width times height; because the test is strictly
        // greater, the first of equal-area sizes wins. Returns null for a null or empty list.
        List<Camera.Size> pictureSizeList = camera.getParameters().getSupportedPreviewSizes();
        Camera.Size largestPreviewSize = null;
        if (pictureSizeList != null) {
            int maxpix = 0;
            for (Camera.Size cur : pictureSizeList) {
                int pixs = cur.width * cur.height;
                if (pixs > maxpix) {
                    maxpix = pixs;
                    largestPreviewSize = cur;
                }
            }
        }
        return largestPreviewSize;
    }

    // 选择与屏幕尺寸比值相近的预览尺寸
    private Camera.Size getMaxPreviewSize2(Camera camera) {
        //获取屏幕款高
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getRealMetrics(dm);
        Log.e("CameraView====>", dm.widthPixels + "===" + dm.heightPixels);

        // The screen ratio is width over height in portrait, so each landscape preview size is
        // compared as height over width. For example, a 1080x2340 screen gives 0.4615 and a
        // 1920x1080 size gives 0.5625, a difference of 0.1010.
        double screenWHRatio = (double) dm.widthPixels / (double) dm.heightPixels;

        List<Camera.Size> sizeList = camera.getParameters().getSupportedPreviewSizes();
        Camera.Size bestSize = null;
        if (sizeList != null) {
            double minRatio = 1.0;
            for (Camera.Size tempSize : sizeList) {
                // tempSize.width高，tempSize.height宽
                double tsRatio = (double) tempSize.height / (double) tempSize.width;

                double tempRatio = Math.abs(tsRatio - screenWHRatio);
                // Because the test is <=, a later size wins a tie. Because minRatio starts at 1.0,
                // a size whose ratio is off by more than 1.0 is never chosen.
                if (tempRatio <= minRatio) {
                    minRatio = tempRatio;
                    bestSize = tempSize;
                }
            }
        }
        return bestSize;
    }

    // 选择与屏幕尺寸比值相近的预览尺寸
    private Camera.Size getMaxPreviewSize3(Camera camera) {
        //获取屏幕款高
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getRealMetrics(dm);
        Log.e("CameraView====>", dm.widthPixels + "===" + dm.heightPixels);

        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        double screenWHRatio = (double) screenW / (double) screenH;

        List<Camera.Size> sizeList = camera.getParameters().getSupportedPreviewSizes();

        // The list is sorted in place with CameraView's comparator before the scan; scan order
        // decides ties and which sizes enter tempSizeList.
        Collections.sort(sizeList, new CameraView.CompareSizesByArea2());
        List<Camera.Size> tempSizeList = new ArrayList<>();
        List<Camera.Size> largerSizeList = new ArrayList<>();

        Camera.Size bestSize = null;
        if (sizeList != null) {
            double minRatio = 1.0;
            double angleMinRatio = 1.0;
            int tempH;
            int tempW;
            for (Camera.Size tempSize : sizeList) {
                // tempSize.width高，tempSize.height宽
                tempH = tempSize.height;
                tempW = tempSize.width;
                double tsRatio = (double) tempH / (double) tempW;

                double tempRatio = Math.abs(tsRatio - screenWHRatio);
                //直接找到屏幕宽高，直接返回此优先
                if (screenW == tempH && screenH == tempW) {
                    return tempSize;
                }

                //只收集比屏幕分辨率大的尺寸
                if (screenW < tempH && screenH < tempW) {
                    //宽高比与屏幕一致的优先
                    if (tempRatio == 0.0) {
                        largerSizeList.add(tempSize);
                    } else if (tempRatio <= minRatio && tempRatio < 0.15) {
                        minRatio = tempRatio;
                        tempSizeList.add(tempSize);
                    }
                }
                // The fallback is the size with the closest ratio regardless of resolution, with
                // later entries winning ties.
                if (tempRatio <= angleMinRatio) {
                    angleMinRatio = tempRatio;
                    bestSize = tempSize;
                }
            }
            //如果有数据，则直接返回比屏幕分辨率大的里面 最小的
            if (largerSizeList.size() > 0) {
                return Collections.min(largerSizeList, new CameraView.CompareSizesByArea());
            }
            //如果有数据则直接返回，符合屏幕的最小分辨率
            if (tempSizeList.size() > 0) {
                return Collections.min(tempSizeList, new CameraView.CompareSizesByArea());
            }
        }
        return bestSize;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // Frames arrive on the thread that opened the camera, here the one running surfaceCreated,
        // so the JPEG conversion below runs there while only detection moves to a worker.
        frameCount++;
        //frameCount用于：视频逐帧率提取图片，用于人脸检测
        if (frameCount > 1 && !isDetectingFace && !detectedFace) {
            // Parameters are read per frame, so the size matches whatever surfaceChanged last set.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            //对视频帧进行处理，提取人脸
            final byte[] byteArray = yuv2Jpeg(bytes, previewSize.width, previewSize.height);

            // Set before the thread starts, so frames arriving during detection are skipped rather
            // than queued.
            isDetectingFace = true;
            new Thread() {
                @Override
                public void run() {
                    //检测人脸
                    detectFaces(byteArray);
                }
            }.start();
        }
    }

    /**
     * 打开闪光灯
     */
    public void enableFlash() {
        try {
            // The check is for any camera flash on the device, not for the camera now open. Any
            // exception is printed and ignored.
            boolean isSupportFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if (isSupportFlash) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭闪光灯
     */
    public void disableFlash() {
        try {
            boolean isSupportFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if (isSupportFlash) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void detectFaces(byte[] data) {
        Bitmap faceBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Back-camera frames are turned as takePhoto() turns its picture; front-camera frames
        // the other way.
        Bitmap newBitmap = rotateBitmap(faceBitmap, mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT ? -90 : 90);
        // FaceDetector works only on RGB_565 bitmaps, hence this mutable copy.
        Bitmap newBitmap565 = newBitmap.copy(Bitmap.Config.RGB_565, true);

        detectFace(newBitmap565, new Callback() {
            @Override
            public void onFaceDetected(FaceDetector.Face[] faces, final Bitmap bitmap) {
                // Only the first face found sets detectedFace and reaches the listener; the
                // listener receives the bitmap.
                isDetectingFace = false;
                if (!detectedFace) {
                    detectedFace = true;
                    //到主线程去执行 处理图片
                    ((Activity) context).runOnUiThread(() -> {

                        if (onFaceDetectedListener != null) {
                            onFaceDetectedListener.onFaceDetected(bitmap);
                        }
                    });
                }
            }

            @Override
            public void onFaceNotDetected(Bitmap bitmap) {
                bitmap.recycle();
                // Clearing the flag lets the next eligible preview frame start another attempt.
                isDetectingFace = false;
            }
        });
    }

    public void startDetectingFace() {
        // Re-arms detection without touching the camera; the next frame after the first is
        // checked.
        frameCount = 0;
        isDetectingFace = false;
        detectedFace = false;
    }

    public void stopDetectingFace() {
        isDetectingFace = false;
        // Setting detectedFace blocks new detections, and a run still in progress finds
        // detectedFace set and does not call the listener.
        detectedFace = true;
    }

    public void stopPreview() {
        camera.stopPreview();
    }

    public void setOnFaceDetectedListener(OnFaceDetectedListener listener) {
        // A null listener is ignored, so the current listener stays in place.
        if (listener != null) {
            onFaceDetectedListener = listener;
        }
    }

    public void takePhoto(Activity act, final TakePhotoCallback callback) {
        // Without a callback no picture is taken.
        if (callback == null) return;

        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera pictureCamera) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                //旋转的启示状态是 横过来
                Bitmap newBitmap = rotateBitmap(bitmap, 90);
                // Saving runs off the picture callback's thread, and each photo gets a new
                // timestamped path.
                new Thread(new PhotoSaver(newBitmap, new File(getPhotoFilePath()), callback)).start();
            }
        });
    }

    public String getPhotoFilePath() {
        // The file name is the current time in milliseconds under the external storage root.
        return new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg") + "";
    }

    public byte[] yuv2Jpeg(byte[] data, int width, int height) {
        // The preview bytes are treated as NV21 and the whole frame is compressed at quality 80.
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 80, baos);
        return baos.toByteArray();
    }

    /**
     * 旋转图片
     *
     * @param originBitmap
     * @param degree       旋转角度，正数时为顺时针旋转，负数时为逆时针
     * @return
     */
    public Bitmap rotateBitmap(Bitmap originBitmap, int degree) {
        // Filtering is on and the result is a new bitmap; the original is left to the caller. A
        // 1920x1080 bitmap turned by 90 comes back 1080x1920.
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        Bitmap newBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
        return newBitmap;
    }

    public interface Callback {
        void onFaceDetected(FaceDetector.Face[] faces, Bitmap bitmap);

        void onFaceNotDetected(Bitmap bitmap);
    }

    public void detectFace(final Bitmap faceBitmap, Callback callback) {
        try {
            // A new detector is built for the exact bitmap size and at most one face, so the faces
            // array has one slot.
            faceDetector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), 1);
            FaceDetector.Face[] faces = new FaceDetector.Face[1];
            // The number of faces found
            int numberFound = faceDetector.findFaces(faceBitmap, faces);
            if (numberFound > 0) {
                if (callback != null) {
                    callback.onFaceDetected(faces, faceBitmap);
                }
            } else {
                if (callback != null) {
                    callback.onFaceNotDetected(faceBitmap);
                    // The bitmap is recycled after the callback returns, so the callback must not
                    // keep it.
                    faceBitmap.recycle();
                }
            }
        } catch (Exception e) {
            // If detection throws, the exception is printed and neither callback is called.
            e.printStackTrace();
        }
    }

    public void setFaceDetectionListener(Camera.FaceDetectionListener faceDetectionListener) {
        this.faceDetectionListener = faceDetectionListener;
    }

    public interface OnFaceDetectedListener {
        void onFaceDetected(Bitmap bitmap);
    }

    public interface TakePhotoCallback {
        void onTakePhotoFinish(File imageFile);
    }

    private class PhotoSaver implements Runnable {

        /**
         * The rotated bitmap from takePhoto; this saver writes it once and does not recycle it.
         */
        private Bitmap mImage;
        private File mFile;
        private TakePhotoCallback photoCallback;

        public PhotoSaver(Bitmap image, File file, TakePhotoCallback callback) {
            mImage = image;
            mFile = file;
            this.photoCallback = callback;
        }

        @Override
        public void run() {
            // A file at the same path is removed first, so a photo taken in the same millisecond
            // replaces the earlier one.
            if (mFile.exists()) {
                mFile.delete();
            }
            try (FileOutputStream fos = new FileOutputStream(mFile)) {
                // Written at JPEG quality 100; the stream is closed by try-with-resources.
                mImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when writing failed, so the camera restarts and the callback fires
                // either way; the callback runs on this saver thread, not the UI thread.
                if (photoCallback != null) {
                    CameraView2.this.reset();
                    photoCallback.onTakePhotoFinish(mFile);
                }
            }
        }
    }
}
