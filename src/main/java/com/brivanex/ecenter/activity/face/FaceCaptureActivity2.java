/*
 * Runs a face-capture screen: a detected face bitmap is saved to the external cache directory,
 * downscaled and recompressed to JPEG in place, and passed to a FaceLoginManager, whose callbacks
 * on this activity report success, mismatch, failure or a work-number check. currentStatus gates
 * capture: RUNING lets exactly one face through, which flips it to PAUSE until a RESTART handler
 * message or a "get_face" event re-arms it. Other screens open it through openFaceCapture and
 * steer it with EventBus events, which are only received between onStart and onDestroy. On success
 * the token and image path are posted back to the screen named by the target extra.
 */
package com.brivanex.ecenter.activity.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.Face;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalnefen.buildtools.util.BitmapUtils;
import com.jalnefen.buildtools.util.Utils;
import com.pritero.frslib.EventCode;
import com.brivanex.camera2.view.AutoFitTextureView;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.authen.AuehtnZentariaActivity;
import com.brivanex.ecenter.activity.face.security.Camera2HelperFace;
import com.brivanex.ecenter.activity.face.security.FaceLoginManager;
import com.brivanex.ecenter.activity.login.NewDeviceAuthActivity;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.custview.CameraView;
import com.brivanex.ecenter.custview.FaceView;
import com.brivanex.ecenter.eventbus.EventResult;
import com.brivanex.ecenter.tools.BitmapZipUtil;
import com.brivanex.ecenter.tools.TimerUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class FaceCaptureActivity2 extends MainBaseActivity implements Camera2HelperFace.FaceDetectListener, FaceLoginManager.FaceLoginCallBack {
    /**
     * Message code the handler reacts to by re-arming capture and resetting the camera view.
     */
    private static final int RESTART = 0x457;
    private static final int REEXCEPTION = 0x458;

    @BindView(R.id.textureView)
    AutoFitTextureView textureView;
    @BindView(R.id.faceView)
    FaceView faceView;
    @BindView(R.id.ivSetting)
    ImageView ivSetting;
    @BindView(R.id.btnTakePic)
    ImageButton btnTakePic;
    @BindView(R.id.btnStart)
    ImageView btnStart;
    @BindView(R.id.btnStop)
    ImageView btnStop;
    @BindView(R.id.ivExchange)
    ImageView ivExchange;
    @BindView(R.id.rlBottom)
    RelativeLayout rlBottom;

    @BindView(R.id.tv_tips)
    TextView tvTips;

    @BindView(R.id.lottieAnimationView)
    com.airbnb.lottie.LottieAnimationView lottieAnimationView;

    @BindView(R.id.camera_view)
    CameraView cameraView;

    Camera2HelperFace camera2HelperFace;
    TimerUtils timerUtils;

    private String from;
    private String target;
    private FaceLoginManager faceLoginManager;
    /**
     * Replaced in initView by the camera view's front-camera check; compressImage applies the EXIF
     * rotation only when this is true.
     */
    private boolean isFront = true;
    /**
     * RUNING means the next detected face is submitted; PAUSE blocks further submissions while a
     * validation is in flight or after the screen is told to finish.
     */
    private int currentStatus = FaceCameraStatus.RUNING;
    /**
     * Path of the last compressed JPEG, sent with the token in onSuccess.
     */
    private String faceFilePath;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_camera2_face;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        lottieAnimationView.setImageAssetsFolder("images");
        lottieAnimationView.setAnimation("face_scan.json");
        // Must run before any capture, because compressImage reads this flag to decide on
        // rotation.
        isFront = cameraView.hasFrontFacingCamera();
        // Fires for every detected face; the animation always plays, but only a RUNING status
        // leads to a submission, so repeated detections during validation are ignored.
        cameraView.setOnFaceDetectedListener(new CameraView.OnFaceDetectedListener() {
            @Override
            public void onFaceDetected(Bitmap bitmap) {
                if (lottieAnimationView != null) {
                    lottieAnimationView.loop(true);//动画b播放次数，true 表示循环播放
                    lottieAnimationView.playAnimation();
                }
                //开始采集人脸
                if (isStart()) {
                    // Paused before the slow file work so a second callback cannot submit another
                    // image.
                    currentStatus = FaceCameraStatus.PAUSE;
                    try {
                        File imageFile = BitmapUtils.saveBitmap(getExternalCacheDir().getPath(), bitmap);
                        // compressImage rewrites the same file, so the next line decodes the
                        // compressed JPEG (or the original file if compression threw).
                        faceFilePath = compressImage(imageFile.getAbsolutePath(), 60);
                        Bitmap bitmapCompress = BitmapUtils.getBitmap(imageFile.getAbsolutePath());

                        // On this early return the status stays PAUSE, so no new capture happens
                        // until a RESTART or "get_face".
                        if (bitmapCompress == null) {
                            showToast(getResources().getString(R.string.module_main_notfindface) +"ErrorCode109");
                            return;
                        }

                        long currentTime = System.currentTimeMillis();
                        // Only the first submission is timed; onFailure measures its 10-second
                        // retry window from this moment.
                        if (oldSecond == 0) {
                            oldSecond = currentTime;
                        }
                        // The result comes back through the FaceLoginCallBack methods of this
                        // activity, since the manager was built with this as its callback.
                        addDisposable(faceLoginManager.updateTokenAndReValidate(bitmapCompress));
                    } catch (Exception e) {
                        showToast(getResources().getText(com.brivanex.ecenter.R.string.module_main_FaceCaptureActivity_chulishibai).toString());
                        e.printStackTrace();
                    }
                }
            }
        });

        CameraManager manager = ((CameraManager) getSystemService(CAMERA_SERVICE));
        try {
            String[] cameraIdList = manager.getCameraIdList();
            for (String cameraID : cameraIdList) {
                CameraCharacteristics cameraProperties =
                        manager.getCameraCharacteristics(cameraID);
                int hardwareSupportLevel =
                        cameraProperties.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            }
        } catch (Exception e) {

        }
    }


    @Override
    protected void initData() {
        // Logged in means a non-empty stored access token; jobNumberConfirm branches on it.
        isLogin = !TextUtils.isEmpty(getKey("access_token"));
        if (null != getIntent()) {
            // The manager is created before the extras are read; a missing FROM extra finishes the
            // screen but TARGET is still read.
            faceLoginManager = new FaceLoginManager(this, getDeviceId_2(), this);
            Intent intent = getIntent();
            if (intent.hasExtra(FaceParam.FROM)) {
                from = intent.getStringExtra(FaceParam.FROM);
            } else {
                finish();
            }
            if (intent.hasExtra(FaceParam.TARGET)) {
                target = intent.getStringExtra(FaceParam.TARGET);
            }
        } else {
            finish();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onFaceDetect(@NotNull Face[] faces, @NotNull ArrayList<RectF> rects) {
        if (faceView == null) return;
        if (faces.length > 0) {
            tvTips.setVisibility(View.GONE);
            if (isStart()) {
                lottieAnimationView.setImageAssetsFolder("images");
                lottieAnimationView.setAnimation("face_scan.json");
                lottieAnimationView.loop(true);//动画b播放次数，true 表示循环播放
                lottieAnimationView.playAnimation();
                currentStatus = FaceCameraStatus.PAUSE;
                camera2HelperFace.takePic();
            }
        } else {
            tvTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a new filtered bitmap rotated by the given degrees; for example 640x480 rotated by
     * 270 becomes 480x640.
     */
    public Bitmap rotateBitmap(int rotate, Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Handles one still from the reader: the first plane holds encoded image bytes, and the reader
     * is closed right after copying them, so it delivers no further images.
     */
    ImageReader.OnImageAvailableListener listener = mImageReader -> {
        Image image = mImageReader.acquireNextImage();
        Image.Plane planes[] = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        //数据的数组
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        mImageReader.close();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Landscape stills are turned upright; a 1280x720 frame becomes 720x1280.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            bitmap = rotateBitmap(270, bitmap);
        }

        try {
            File imageFile = BitmapUtils.saveBitmap(getExternalCacheDir().getPath(), bitmap);

            faceFilePath = compressImage(imageFile.getAbsolutePath(), 60);
            Bitmap bitmapCompress = BitmapUtils.getBitmap(imageFile.getAbsolutePath());
            addDisposable(faceLoginManager.updateTokenAndReValidate(bitmapCompress));
        } catch (Exception e) {
            showToast(getResources().getText(com.brivanex.ecenter.R.string.module_main_FaceCaptureActivity_chulishibai).toString());
            e.printStackTrace();
        }
    };

    private boolean isStart() {
        return currentStatus == FaceCameraStatus.RUNING;
    }

    /**
     * Grabs the texture view's current frame scaled into a bitmap half the screen wide and half
     * the screen high minus 100 px; on a 1080x1920 screen that is 540x860, then stored at JPEG
     * quality 50.
     */
    private void validaFace() {
        //得到背景图Bitmap，这里获取的是组件的一部分
        int screenH = Utils.getScreenHeight(this);
        int screenW = Utils.getScreenWidth(this);
        Bitmap bckgrndBmp = Bitmap.createBitmap(screenW / 2, (screenH / 2 - 100), Bitmap.Config.ARGB_8888);
        textureView.getBitmap(bckgrndBmp);
        try {
            File imageFile = BitmapUtils.saveBitmap(getExternalCacheDir().getPath(), bckgrndBmp);
            faceFilePath = compressImage(imageFile.getAbsolutePath(), 50);
            Bitmap bitmapCompress = BitmapUtils.getBitmap(imageFile.getAbsolutePath());
            addDisposable(faceLoginManager.updateTokenAndReValidate(bitmapCompress));
        } catch (Exception e) {
            showToast(getResources().getText(com.brivanex.ecenter.R.string.module_main_FaceCaptureActivity_chulishibai).toString());
            e.printStackTrace();
        }

    }

    /**
     * Downsamples the file through getSmallBitmap with 480 and 500, rotates it by its EXIF angle
     * only for the front camera when the angle is non-zero, then overwrites the same path as JPEG
     * with maxSize used as the 0-100 quality. Any exception returns srcPath unchanged, so callers
     * always get a readable path.
     */
    public String compressImage(String srcPath, int maxSize) {
        String compressPath = new File(srcPath).getPath();
        //先指定压缩后的文件路径。保存到原文件
        Bitmap bitmap = BitmapZipUtil.getSmallBitmap(srcPath, 480, 500);//压缩好比例大小后再进行质量压缩

        int rotateAngle = BitmapZipUtil.getRotateAngle(srcPath);
        if (isFront)
            if (rotateAngle != 0) {
                bitmap = BitmapZipUtil.setRotateAngle(rotateAngle, bitmap);
            }


        File file = new File(compressPath);
        try {
            // A missing file gets its parent directories made; an existing one is deleted so the
            // stream writes a fresh file.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
            }
            // try-with-resources closes the stream even if compress throws, and the outer catch
            // then falls back to srcPath.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, maxSize, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return srcPath;
        }
        return file.getPath();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //进行事件总线的注销
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Acts only on events addressed to this class: "finish" pauses capture before closing,
     * "device_confirm" hands the event data to the manager as the work number, and "get_face"
     * re-arms capture.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventResult result) {
        if (result.confirmTarget(FaceCaptureActivity2.class)) {
            switch (result.getAction()) {
                case "finish":
                    currentStatus = FaceCameraStatus.PAUSE;
                    finish();
                    break;
                case "device_confirm":
                    String workNo = String.valueOf(result.getData());
                    faceLoginManager.setWorkNo(workNo);
                    break;
                case "get_face":
                    currentStatus = FaceCameraStatus.RUNING;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNoFace(EventCode eventCode) {
        showToast("ErrCode=207,FRS/handleEvent=" + eventCode + "。" + getResources().getText(R.string.module_main_FaceCaptureActivity_shibieshibai1).toString(), 1500);
        finish();
    }

    @Override
    public void onNoMatchFace(EventCode eventCode) {
        showToast("ErrCode=208,FRS/handleEvent=" + eventCode + "。" + getResources().getText(R.string.module_main_FaceCaptureActivity_shibieshibai2).toString());
        finish();
    }


    /**
     * Sets isStart, which stops onSuccess from opening the authentication screen. With type above
     * 1, a logged-in user with a stored workNo gets error 203; one without is sent to
     * authentication; both logged-in cases then finish; a logged-out user gets error 204 and
     * stays. With type 1 or less the screen stays open: a stored workNo goes to the manager, a
     * missing one opens authentication, and a logged-out user opens NewDeviceAuthActivity.
     */
    @Override
    public void jobNumberConfirm(int type) {
        isStart = true;

        if (type > 1) {
            if (isLogin) {
                String workNo = getKey("workNo");
                if (null != workNo && !workNo.equals("")) {
                    showToast("ErrCode=203,FRS/handleConfirm=" + getResources().getText(R.string.module_main_FaceCaptureActivity_accountpei).toString(), 1500);
                    finish();
                } else {
                    Intent intent = new Intent(this, AuehtnZentariaActivity.class);
                    intent.putExtra("token", "");
                    startActivity(intent);
                }
                finish();
            } else {
                showToast("ErrCode=204,FRS/handleConfirm=" + getResources().getText(R.string.module_main_FaceCaptureActivity_workernumpei).toString(), 1500);

                return;
            }
        } else {
            if (isLogin) {
                String workNo = getKey("workNo");
                if (null != workNo && !workNo.equals("")) {
                    faceLoginManager.setWorkNo(getKey("workNo"));
                } else {
                    Intent intent = new Intent(this, AuehtnZentariaActivity.class);
                    intent.putExtra("token", "");
                    startActivity(intent);
                }

            } else {
                Intent intent = new Intent(this, NewDeviceAuthActivity.class);
                startActivity(intent);
            }
        }
    }


    /**
     * Navigation happens only if jobNumberConfirm never ran and the target is
     * "AuthenFaceActivity"; the token and image path are always posted to the target screen as
     * "face_result_token".
     */
    @Override
    public void onSuccess(String token) {
        if (!isStart) {
            if (target.equals("AuthenFaceActivity")) {
                Intent intent = new Intent(this, AuehtnZentariaActivity.class);
                intent.putExtra("token", token);
                startActivity(intent);
            }
        }

        EventResult result = new EventResult();
        result.setTarget(target);
        result.setAction("face_result_token");
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("path", faceFilePath);
        result.setData(map);
        EventBus.getDefault().post(result);
    }

    /**
     * Three outcomes: no timed capture yet (oldSecond 0) gives error 202; a failure within 10000
     * ms of the first capture schedules a restart; a later one gives error 201. Example: first
     * capture at t, failure at t+9 s retries, at t+11 s finishes. Each report to CrashReport joins
     * user_id and account with the exception text.
     */
    @Override
    public void onFailure(Exception e) {
        long currentTime = System.currentTimeMillis();
        if (oldSecond != 0) {
            if ((currentTime - oldSecond) <= 10000L) {
                // The 200 ms pause runs on a worker thread so the UI thread is not blocked; the
                // handler then applies RESTART on the thread that created it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            handler.sendEmptyMessage(RESTART);
                        } catch (Exception ex) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(getKey("user_id"))
                                    .append(getKey("account"))
                                    .append("-")
                                    .append(e.toString());
                            Exception exception = new Exception(builder.toString());
                            exception.printStackTrace();
                            showToast("ErrCode=200,FRS/onFailure=" + e.toString() + "。请重试！");
                            CrashReport.setUserId(getKey("user_id") + getKey("account"));
                            CrashReport.putUserData(FaceCaptureActivity2.this, "account", getKey("user_id") + getKey("account"));
                            CrashReport.postCatchedException(exception);
                            finish();
                        }
                    }
                }).start();
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(getKey("user_id"))
                        .append(getKey("account"))
                        .append("-")
                        .append(e.toString());
                Exception exception = new Exception(builder.toString());
                exception.printStackTrace();
                showToast("ErrCode=201,FRS/onFailure=" + e.toString() + "。请重试！");
                CrashReport.setUserId(getKey("user_id") + getKey("account"));
                CrashReport.putUserData(FaceCaptureActivity2.this, "account", getKey("user_id") + getKey("account"));
                CrashReport.postCatchedException(exception);
                finish();
            }
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(getKey("user_id"))
                    .append(getKey("account"))
                    .append("-")
                    .append(e.toString());
            Exception exception = new Exception(builder.toString());
            exception.printStackTrace();
            showToast("ErrCode=202,FRS/onFailure=" + e.toString() + "。请重试！");
            CrashReport.setUserId(getKey("user_id") + getKey("account"));
            CrashReport.putUserData(FaceCaptureActivity2.this, "account", getKey("user_id") + getKey("account"));
            CrashReport.postCatchedException(exception);
            finish();
        }

    }

    @Override
    public void validateStart() {

    }

    /**
     * Same 200 ms delayed RESTART as onFailure, but without the 10-second window.
     */
    @Override
    public void retry() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    handler.sendEmptyMessage(RESTART);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    private interface FaceCameraStatus {
        int RUNING = 0;
        int PAUSE = 1;
    }

    /**
     * Uses the caller's simple class name as both FROM and TARGET, so the result event goes back
     * to the caller.
     */
    public static void openFaceCapture(Activity activity) {
        Intent intent = new Intent(activity, FaceCaptureActivity2.class);
        intent.putExtra(FaceParam.FROM, activity.getClass().getSimpleName());
        intent.putExtra(FaceParam.TARGET, activity.getClass().getSimpleName());
        activity.startActivity(intent);
    }

    public static void openFaceCapture(Activity activity, String from) {
        Intent intent = new Intent(activity, FaceCaptureActivity2.class);
        intent.putExtra(FaceParam.FROM, from);
        intent.putExtra(FaceParam.TARGET, from);
        activity.startActivity(intent);
    }

    public static void openFaceCapture(Activity activity, String from, String target) {
        Intent intent = new Intent(activity, FaceCaptureActivity2.class);
        intent.putExtra(FaceParam.FROM, from);
        intent.putExtra(FaceParam.TARGET, target);
        activity.startActivity(intent);
    }

    /**
     * Closes the screen through the "finish" event; it has no effect unless an instance is
     * registered.
     */
    public static void closeFaceCapture(Class pClass) {
        EventResult result = new EventResult();
        result.setFrom(pClass.getSimpleName());
        result.setTarget(FaceCaptureActivity2.class.getSimpleName());
        result.setAction("finish");
        EventBus.getDefault().post(result);
    }

    /**
     * Asks an open instance for another capture by sending "get_face", which sets the status back
     * to RUNING.
     */
    public static void getFaceBitmap(Class pClass) {
        EventResult result = new EventResult();
        result.setTarget(FaceCaptureActivity2.class.getSimpleName());
        result.setFrom(pClass.getSimpleName());
        result.setAction("get_face");
        EventBus.getDefault().post(result);
    }

    /**
     * Scales to exactly newWidth by newHeight, so 1000x500 to 500x500 uses factors 0.5 and 1.0;
     * the source is recycled, so callers must not use it afterwards.
     */
    private Bitmap scaleBitmap(Bitmap source, float newWidth, float newHeight) {
        float width = source.getWidth();
        float height = source.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        if (!source.isRecycled()) {
            source.recycle();
        }
        return result;
    }

    public interface FaceParam {
        String FROM = "from";
        String TARGET = "target";
        String TOKEN = "token";
    }


    int index = 0;
    /**
     * Zero means no capture has been timed yet; onFailure treats that as a final failure.
     */
    private long oldSecond = 0;
    boolean isLogin;
    /**
     * False until jobNumberConfirm runs; while false, onSuccess may open the authentication
     * screen.
     */
    boolean isStart = false;

    /**
     * The handler was created when the activity was built, so RESTART is handled on that thread.
     * It re-arms capture and resets the camera view; the null check covers views already cleared
     * by unbind.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == RESTART) {
                if (cameraView != null) {
                    currentStatus = FaceCameraStatus.RUNING;
                    cameraView.reset();
                }
            }
        }
    };
}
