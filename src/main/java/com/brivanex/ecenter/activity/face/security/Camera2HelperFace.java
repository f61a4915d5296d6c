/*
 * Runs a camera preview on a TextureView with hardware face detection and single-shot JPEG
 * capture. The constructor starts a background HandlerThread, then opens the camera at once or
 * when the texture becomes available. openCamera fills the per-camera state (facing, sensor
 * orientation, active array, detection mode, ImageReader) that createPreviewSession, toViewRect
 * and takePic read later. Camera and session callbacks run on the background thread; face boxes
 * are mapped to view coordinates there and posted to the main thread. releaseCamera closes the
 * session, device and reader and stops the thread. The surface listener, registered only when the
 * texture was not yet available, also calls it when the texture is destroyed.
 */
package com.brivanex.ecenter.activity.face.security;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Camera2 预览并检测人脸：在 TextureView 上预览前置摄像头（没有则用第一个摄像头），
 * 每帧检测到的人脸连同其在预览 View 中的矩形在主线程交给 FaceDetectListener；
 * takePic() 拍一张 JPEG，交给构造时传入的 ImageReader.OnImageAvailableListener。
 */
public class Camera2HelperFace {
    private static final String TAG = "Camera2HelperFace";
    /**
     * 预览与拍照尺寸的像素上限
     */
    private static final int MAX_PIXELS = 1920 * 1080;

    private final Activity activity;
    private final TextureView textureView;
    private final FaceDetectListener faceDetectListener;
    private final ImageReader.OnImageAvailableListener imageAvailableListener;
    /**
     * Lets face results computed on the background thread reach the listener on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created in the constructor and ended by releaseCamera. Every camera callback and the
     * ImageReader listener run on its looper.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    private CaptureRequest.Builder previewRequestBuilder;

    /**
     * Written by openCamera and read for every face box and capture; they describe the camera that
     * was actually opened.
     */
    private boolean isFront;
    private int sensorOrientation;
    private Rect activeArraySize;
    /**
     * Stays OFF until openCamera finds a supported mode; the preview request copies this value.
     */
    private int faceDetectMode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF;

    public Camera2HelperFace(Activity activity, TextureView textureView, FaceDetectListener faceDetectListener,
                             ImageReader.OnImageAvailableListener imageAvailableListener) {
        this.activity = activity;
        this.textureView = textureView;
        this.faceDetectListener = faceDetectListener;
        this.imageAvailableListener = imageAvailableListener;
        // Must come before openCamera, which passes backgroundHandler to the camera and the
        // ImageReader.
        startBackgroundThread();
        // If the texture already exists, no surface callback would fire, so the camera is opened
        // directly.
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
            // Returning true tells TextureView that the SurfaceTexture may be released now that
            // the camera is closed.
            releaseCamera();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        }
    };

    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("Camera2HelperFace");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * 需已获得 CAMERA 权限
     */
    @SuppressLint("MissingPermission")
    private void openCamera() {
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            // With no camera at all the method returns, and the helper stays without a device, so
            // takePic does nothing.
            String[] cameraIds = manager.getCameraIdList();
            if (cameraIds.length == 0) {
                return;
            }
            // Falls back to the first listed camera when the loop below finds no front-facing
            // lens.
            String cameraId = cameraIds[0];
            for (String id : cameraIds) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id;
                    break;
                }
            }
            // Characteristics are read again for the chosen id, because the loop may have ended
            // without a match.
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            isFront = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            sensorOrientation = orientation == null ? 0 : orientation;
            activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            faceDetectMode = chooseFaceDetectMode(characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES));

            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size previewSize = chooseSize(map.getOutputSizes(SurfaceTexture.class));
            Size pictureSize = chooseSize(map.getOutputSizes(ImageFormat.JPEG));
            // The texture's buffer is set to the chosen preview size before the session is created
            // on it.
            textureView.getSurfaceTexture().setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            // The reader holds at most one image, so the listener must close each Image it
            // acquires before another can be acquired.
            imageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);

            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    // The session can only be created after the device is open, so it starts from
                    // this callback.
                    cameraDevice = camera;
                    createPreviewSession();
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    // Clearing cameraDevice makes takePic a no-op and lets a pending onConfigured
                    // skip its session.
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    Log.e(TAG, "openCamera onError: " + error);
                    camera.close();
                    cameraDevice = null;
                }
            }, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 优先完整模式，其次简单模式
     */
    private static int chooseFaceDetectMode(int[] modes) {
        // Example: modes [OFF, SIMPLE] give SIMPLE; [SIMPLE, FULL] returns FULL when the loop
        // reaches it; a null array gives OFF.
        int mode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF;
        if (modes != null) {
            for (int m : modes) {
                if (m == CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL) {
                    return m;
                }
                if (m == CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE) {
                    mode = m;
                }
            }
        }
        return mode;
    }

    /**
     * 不超过 MAX_PIXELS 的最大尺寸；都超过时取最小的
     */
    private static Size chooseSize(Size[] sizes) {
        Size best = null;
        // Reads sizes[0], so the array must hold at least one size.
        Size smallest = sizes[0];
        for (Size size : sizes) {
            int pixels = size.getWidth() * size.getHeight();
            // Example: from 4000×3000, 1920×1080 and 1280×720 it keeps 1920×1080, the largest area
            // not above MAX_PIXELS.
            if (pixels <= MAX_PIXELS && (best == null || pixels > best.getWidth() * best.getHeight())) {
                best = size;
            }
            if (pixels < smallest.getWidth() * smallest.getHeight()) {
                smallest = size;
            }
        }
        // Example: if only 4000×3000 and 2560×1440 are offered, both exceed the cap, and 2560×1440
        // is returned as the smallest.
        return best != null ? best : smallest;
    }

    private void createPreviewSession() {
        try {
            // The repeating preview request targets only this surface; the ImageReader surface is
            // added to the session so takePic can use it later.
            Surface previewSurface = new Surface(textureView.getSurfaceTexture());
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(previewSurface);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            previewRequestBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, faceDetectMode);
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            // The device may have been closed while the session was being
                            // configured; the session is then not used.
                            if (cameraDevice == null) {
                                return;
                            }
                            captureSession = session;
                            try {
                                // Every preview frame's result goes to previewCallback on the
                                // background thread.
                                session.setRepeatingRequest(previewRequestBuilder.build(), previewCallback, backgroundHandler);
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            Log.e(TAG, "createCaptureSession onConfigureFailed");
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private final CameraCaptureSession.CaptureCallback previewCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            // Null when the result has no face statistics; then the listener is not called for
            // that frame.
            Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
            if (faces == null || faceDetectListener == null) {
                return;
            }
            ArrayList<RectF> rects = new ArrayList<>();
            for (Face face : faces) {
                rects.add(toViewRect(face.getBounds()));
            }
            // faces and rects share indexes: rects.get(i) is the view box of faces[i].
            mainHandler.post(() -> faceDetectListener.onFaceDetect(faces, rects));
        }
    };

    /**
     * 把传感器坐标（active array）中的人脸框换算为预览 View 中的坐标：
     * 先归一化，再按传感器方向旋转，前置摄像头左右镜像，最后按 View 尺寸缩放。
     */
    private RectF toViewRect(Rect bounds) {
        // Example: active array 0,0,4000,3000 and face 1000,750,2000,1500 give the normalized box
        // 0.25,0.25–0.5,0.5.
        RectF rect = new RectF(
                (float) (bounds.left - activeArraySize.left) / activeArraySize.width(),
                (float) (bounds.top - activeArraySize.top) / activeArraySize.height(),
                (float) (bounds.right - activeArraySize.left) / activeArraySize.width(),
                (float) (bounds.bottom - activeArraySize.top) / activeArraySize.height());
        Matrix matrix = new Matrix();
        // Rotation and mirroring are done about the centre (0.5, 0.5), so the box stays inside the
        // unit square.
        matrix.postTranslate(-0.5f, -0.5f);
        // Example: with 90°, the box above becomes x 0–0.25, y −0.25–0 about the centre; front
        // mirroring makes x −0.25–0.
        matrix.postRotate(sensorOrientation);
        if (isFront) {
            matrix.postScale(-1, 1);
        }
        matrix.postTranslate(0.5f, 0.5f);
        // Example: after the shift back to x 0.25–0.5, y 0.25–0.5, a 1000×2000 view gives
        // 250,500–500,1000.
        matrix.postScale(textureView.getWidth(), textureView.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * 拍一张照片，JPEG 数据经 ImageReader 交给构造时传入的监听
     */
    public void takePic() {
        // Both exist only after openCamera and onConfigured have run, and not after a disconnect,
        // an error or releaseCamera.
        if (cameraDevice == null || captureSession == null) {
            return;
        }
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // The JPEG orientation tag comes only from the sensor orientation read in openCamera.
            builder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭摄像头并结束后台线程
     */
    public void releaseCamera() {
        // Released in order: session, device, reader, then the thread.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (backgroundThread != null) {
            // quitSafely lets messages already queued on the background looper finish before the
            // thread ends.
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
    }

    /**
     * Called on the main thread once per preview frame that carries face statistics, with the
     * boxes in preview-view pixels.
     */
    public interface FaceDetectListener {
        void onFaceDetect(Face[] faces, ArrayList<RectF> facesRect);
    }
}
