/*
 * Runs a Camera2 still-photo screen: CameraHelper drives a preview on the AutoFitTextureView and
 * writes a JPEG when the record button is tapped. initView builds the helper and the animations,
 * and initData asks the helper for the output path. onResume starts the helper's background thread
 * and opens the selected lens, and onPause closes the camera and stops that thread. The helper
 * calls back onCameraReady to make the record button clickable, and onTakePhotoFinish to hide the
 * controls and the preview. The flash button cycles a state kept in its view tag, the switch
 * button toggles lenses and resets the CameraTouch pinch-zoom state, and FoucesAnimation shrinks
 * the focus marker while a delayed runnable hides it.
 */
package com.brivanex.camera2.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivanex.camera2.R;
import com.brivanex.camera2.base.BaseActivity;
import com.brivanex.camera2.util.cameravideo.CameraHelper;
import com.brivanex.camera2.util.cameravideo.ICamera2;
import com.brivanex.camera2.view.AutoFitTextureView;

import java.io.File;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraVideoActivity2 extends BaseActivity implements ICamera2.TakePhotoListener, ICamera2.CameraReady {

    private static final String TAG = "CameraVideoActivity2";

    /**
     * The record button asks for a capture only when NOW_MODE equals this value, which this photo
     * screen starts in.
     */
    private static final int TAKEPHOTO = 2;

    private int MODE;
    private int NOW_MODE = TAKEPHOTO;

    @BindView(R.id.video_texture)
    AutoFitTextureView videoTexture;
    @BindView(R.id.video_switch_flash)
    ImageView videoSwitchFlash;
    @BindView(R.id.video_switch_camera)
    ImageView videoSwitchCamera;
    @BindView(R.id.video_hint_text)
    TextView videoHintText;
    @BindView(R.id.video_record)
    ImageButton videoRecord;
    @BindView(R.id.video_fouces)
    ImageView videoFouces;
    @BindView(R.id.rl_camera)
    RelativeLayout rlCamera;

    private CameraHelper cameraHelper;

    private FoucesAnimation mFoucesAnimation;

    private TranslateAnimation mShowAction;
    private AlphaAnimation mAlphaInAnimation, mAlphaOutAnimation;

    private CameraTouch mCameraTouch;

    /**
     * Starts at 0 and is set to 2 by onTakePhotoFinish once the preview has been hidden.
     */
    public int TEXTURE_STATE = 0;

    /**
     * The lens that initCamera opens and the switch button toggles; it survives onPause, so
     * onResume reopens the same lens.
     */
    private ICamera2.CameraType mNowCameraType = ICamera2.CameraType.BACK;

    /**
     * Output path obtained from the helper in initData; while it is null, a tap on the record
     * button captures nothing.
     */
    private String mCameraPath;
    private boolean hasRecordClick = false;

    //是否可以隐藏seekBarLayout
    private boolean isCanHind;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_video2;
    }

    @Override
    protected void initView() {
        // Must run before the FoucesAnimation below is built, because that class's field
        // initializers call cameraHelper.dip2px.
        initCameraMode();
        // Slides the view from one of its own heights above its place (-1f) down to its resting
        // position in 100 ms.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        mShowAction.setDuration(100);
        mFoucesAnimation = new FoucesAnimation();

        mAlphaInAnimation = new AlphaAnimation(0f, 1f);
        mAlphaInAnimation.setDuration(500);

        mAlphaOutAnimation = new AlphaAnimation(1f, 0f);
        mAlphaOutAnimation.setDuration(500);
    }

    @Override
    protected void initData() {
        // Depends on initView having already created cameraHelper; if this ran first, it would
        // dereference a null helper.
        mCameraPath = cameraHelper.getPhotoFilePath();
    }

    private void initCameraMode() {
        // On this first call cameraHelper has not been assigned yet, so initCamera returns at
        // once; the camera is opened later, when onResume calls initCamera with the helper in
        // place.
        initCamera(mNowCameraType);
        cameraHelper = new CameraHelper(this);
        // The texture view and both callbacks are registered here, before onResume opens the
        // camera through initCamera.
        cameraHelper.setTextureView(videoTexture);
        cameraHelper.setTakePhotoListener(this);
        cameraHelper.setCameraReady(this);
        mCameraTouch = new CameraTouch();
    }

    private void initCamera(ICamera2.CameraType nowCameraType) {

        // Guards against use before initCameraMode has created the helper.
        if (cameraHelper == null) {
            return;
        }
        cameraHelper.setTextureView(videoTexture);
        cameraHelper.openCamera(nowCameraType);

    }

    @OnClick({R.id.video_switch_camera, R.id.video_switch_flash})
    public void cameraOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.video_switch_camera:              //切换摄像头
                // Toggles between the two lenses; any current type other than FRONT switches to
                // FRONT.
                if (mNowCameraType == ICamera2.CameraType.FRONT) {
                    cameraHelper.switchCamera(ICamera2.CameraType.BACK);
                    mNowCameraType = ICamera2.CameraType.BACK;
                } else {
                    cameraHelper.switchCamera(ICamera2.CameraType.FRONT);
                    mNowCameraType = ICamera2.CameraType.FRONT;
                }
                // Clears the pinch baselines, so the next zoom is computed from mOldScale 1 and
                // mSpan 0 rather than from the old lens's values.
                mCameraTouch.resetScale();
                break;
            case R.id.video_switch_flash:
                // tag cycles 0 (close) -> 1 (auto) -> 2 (open) -> 0
                Object tag = videoSwitchFlash.getTag();
                // A missing tag on the first press is treated like CLOSE and moves to AUTO; tag 1
                // moves to OPEN, tag 0 moves to AUTO, and any other value (only 2 is ever set
                // here) moves to CLOSE.
                if (tag != null) {
                    int flash = (int) tag;
                    if (flash == 1) {
                        videoSwitchFlash.setBackgroundResource(R.drawable.camera2_open);
                        videoSwitchFlash.setTag(2);
                        cameraHelper.flashSwitchState(ICamera2.FlashState.OPEN);
                    } else if (flash != 0) {
                        videoSwitchFlash.setBackgroundResource(R.drawable.camera2_close);
                        videoSwitchFlash.setTag(0);
                        cameraHelper.flashSwitchState(ICamera2.FlashState.CLOSE);
                    } else {
                        videoSwitchFlash.setBackgroundResource(R.drawable.camera2_auto);
                        videoSwitchFlash.setTag(1);
                        cameraHelper.flashSwitchState(ICamera2.FlashState.AUTO);
                    }
                } else {
                    videoSwitchFlash.setBackgroundResource(R.drawable.camera2_auto);
                    videoSwitchFlash.setTag(1);
                    cameraHelper.flashSwitchState(ICamera2.FlashState.AUTO);
                }
                break;
        }
    }

    @Override
    public void onTakePhotoFinish(final File imgPath, int displayWidth, int displayHeight, int orientation) {

        // The view changes are posted with runOnUiThread, so they run on the main thread whichever
        // thread the helper calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hindSwitchCamera();
                videoSwitchFlash.setVisibility(View.GONE);
                videoHintText.setVisibility(View.GONE);
                TEXTURE_STATE = 2;
                videoTexture.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCameraReady() {
        // The record button becomes tappable only after the helper reports the camera ready;
        // closeCamera turns it off again.
        videoRecord.setClickable(true);
    }

    @OnClick({R.id.video_record})
    public void recordVideoOrTakePhoto() {
        // hasRecordClick is cleared again before this method returns, so it only stops re-entry
        // during the call itself; rapid double taps are filtered earlier by the binding's
        // DebouncingOnClickListener.
        if (hasRecordClick) {
            return;
        }
        hasRecordClick = true;
        if (NOW_MODE == TAKEPHOTO) {
            if (mCameraPath != null) {
                // The display rotation, a Surface.ROTATION_* constant, is read and handed to the
                // helper right before each capture, so the value is fresh for every shot.
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                cameraHelper.setDeviceRotation(rotation);
                // The TakePhotoListener registered in initCameraMode is this activity, so the
                // helper's photo result goes to onTakePhotoFinish.
                cameraHelper.takePhone(mCameraPath, ICamera2.MediaType.JPEG);
            }

        }
        hasRecordClick = false;
    }

    /**
     * Hides the focus marker; imageFoucesDelayedHind posts it and removeImageFoucesRunnable
     * cancels it.
     */
    private Runnable mImageFoucesRunnable = new Runnable() {
        @Override
        public void run() {
            videoFouces.setVisibility(View.GONE);
        }
    };

    /**
     * Removing the pending hide first means a new focus point restarts the 500 ms countdown,
     * instead of an earlier countdown hiding the new marker early.
     */
    private void removeImageFoucesRunnable() {
        videoFouces.removeCallbacks(mImageFoucesRunnable);
    }

    private Runnable SeekBarLayoutRunnalbe = new Runnable() {
        @Override
        public void run() {

        }
    };

    private void imageFoucesDelayedHind() {
        // Uses the same 500 ms as the FoucesAnimation duration set in moveFouces, so the marker
        // disappears about when its shrink finishes.
        videoFouces.postDelayed(mImageFoucesRunnable, 500);
    }

    private void seekBarDelayedHind() {
        // Clears isCanHind at the end of a pinch that came from a real touch event;
        // removeSeekBarRunnable sets it again at the start of the next pinch.
        isCanHind = false;
    }

    private void removeSeekBarRunnable() {
        isCanHind = true;
    }

    /**
     * Pinch-zoom state: a zoom-in factor grows from mSpan, a zoom-out factor shrinks from
     * mOldScale, and onScaleEnd folds the result back into those baselines.
     */
    private class CameraTouch {
        /**
         * mOldScale is the clamped zoom kept from the last pinch; mScale is the value most
         * recently sent to cameraZoom or passed to setScale.
         */
        private float mOldScale = 1, mScale;
        /**
         * mSpan is the zoom-in base carried between pinches; mOldSpan holds the current pinch's
         * candidate for it.
         */
        private float mOldSpan = 0, mSpan;
        /**
         * Finger distance at the first two-pointer move of a pinch; 0 means it has not been
         * measured yet.
         */
        private float mFirstDistance = 0;

        public CameraTouch() {
            mSpan = 0;
            mFirstDistance = 0;
        }

        public void onScale(MotionEvent event) {
            // Other pointer counts are ignored, which also keeps distance from reading a pointer
            // index that does not exist.
            if (event.getPointerCount() == 2) {

                // On the first move of each pinch the baseline is recorded, the span then equals
                // it, and the method returns without zooming.
                if (mFirstDistance == 0) {
                    mFirstDistance = distance(event);
                }
                float span = distance(event);
                // Example with a first distance of 200 px: spreading to 360 px with mSpan 0 gives
                // mScale = 0 + 160/80 = 2, while pinching to 100 px with mOldScale 3 gives 100/200
                // × 3 = 1.5; clamping happens only in onScaleEnd.
                if (span > mFirstDistance) {
                    mScale = mSpan + ((span - mFirstDistance) / 80);
                    mOldSpan = mScale;
                } else if (span < mFirstDistance) {
                    mOldSpan = span / mFirstDistance;
                    mScale = mOldSpan * mOldScale;
                } else {
                    return;
                }
                //设置变焦
                cameraHelper.cameraZoom(mScale);

            }
        }

        public void onScaleStart(MotionEvent event) {
            // Clearing the baseline makes the next onScale measure a fresh starting distance for
            // this pinch.
            mFirstDistance = 0;
            setScaleMax((int) cameraHelper.getMaxZoom());
            removeSeekBarRunnable();
        }

        private void onScaleEnd(MotionEvent event) {
            // Clamps the carried zoom to between 1 and the helper's maximum: a pinch ending at 0.6
            // keeps 1, and one past the maximum keeps the maximum; mScale itself is left
            // unchanged.
            if (mScale < 1) {
                mOldScale = 1;
            } else if (mScale > cameraHelper.getMaxZoom()) {
                mOldScale = cameraHelper.getMaxZoom();
            } else {
                mOldScale = mScale;
            }
            // The zoom-in base becomes the last spread-out factor, or the last shrink ratio if the
            // pinch ended while shrinking.
            mSpan = mOldSpan;
            // setScale passes null, so a programmatic zoom does not touch isCanHind.
            if (event != null) {
                seekBarDelayedHind();
            }
        }

        public void resetScale() {
            // mScale is left as it is; only the baselines used by the next pinch go back to their
            // starting values.
            mOldScale = 1;
            mSpan = 0;
            mFirstDistance = 0;
        }

        /**
         * Stores and clamps the given value through the same path as the end of a pinch; it does
         * not call cameraZoom.
         */
        public void setScale(float scale) {
            mScale = scale;
            mOldSpan = mScale;
            onScaleEnd(null);
        }

        private float distance(MotionEvent event) {
            // Straight-line distance between pointers 0 and 1; for example, dx 30 and dy 40 give
            // 50.
            float dx = event.getX(1) - event.getX(0);
            float dy = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }

        private void setScaleMax(int maxZoom) {

        }
    }

    /**
     * 对焦动画
     */
    private class FoucesAnimation extends Animation {

        /**
         * The touch point given to setOldMargin; the marker's margins are computed from it on each
         * frame.
         */
        private int oldMarginLeft;
        private int oldMarginTop;

        /**
         * Start and end sizes: 150 dp and 65 dp converted to pixels for this activity's display.
         */
        private int width = cameraHelper.dip2px(CameraVideoActivity2.this, 150);
        private int minWidth = cameraHelper.dip2px(CameraVideoActivity2.this, 65);

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFouces.getLayoutParams();
            // The size shrinks linearly with time and stops at minWidth; at density 2 (300 px
            // start, 130 px floor), time 0.5 gives 150 px, and time 0.6 would give 120 px, so it
            // holds at 130.
            int tempW = (int) (width * (1 - interpolatedTime));
            tempW = tempW < minWidth ? minWidth : tempW;

            params.width = tempW;
            params.height = tempW;
            // Once the size reaches the floor, only the size is applied, and the margins from the
            // last larger frame are kept.
            if (tempW == minWidth) {
                videoFouces.setLayoutParams(params);
                return;
            }

            // The left margin moves back by half the current width, centring the marker
            // horizontally on the touch x; the top margin moves down by an eighth of the width.
            params.leftMargin = oldMarginLeft - (tempW / 2);
            params.topMargin = oldMarginTop + (tempW / 8);
            videoFouces.setLayoutParams(params);

        }

        public void setOldMargin(int left, int top) {
            oldMarginLeft = left;
            oldMarginTop = top;

            // Restarts the hide timer each time a new focus point is set.
            removeImageFoucesRunnable();
            imageFoucesDelayedHind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background thread is started before initCamera opens the camera; the null check
        // covers the case where the helper does not exist yet.
        if (cameraHelper != null) {
            cameraHelper.startBackgroundThread();
        }
        initCamera(mNowCameraType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is closed before its background thread is stopped, the reverse of the order
        // in onResume.
        cameraHelper.closeCamera();
        cameraHelper.stopBackgroundThread();

        Log.e("camera", "mode:" + MODE);


    }

    private void closeCamera() {
        // The record button stays disabled until onCameraReady enables it again after a reopen.
        videoRecord.setClickable(false);
        cameraHelper.closeCamera();
        cameraHelper.stopBackgroundThread();
    }

    /**
     * 移动对焦框位置
     *
     * @param x
     * @param y
     */
    private void moveFouces(int x, int y) {
        // Made visible here; mImageFoucesRunnable hides it again 500 ms after setOldMargin.
        videoFouces.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFouces.getLayoutParams();
        videoFouces.setLayoutParams(params);

        // Duration and repeat count are reset on the shared animation object before each start.
        mFoucesAnimation.setDuration(500);
        mFoucesAnimation.setRepeatCount(0);
        mFoucesAnimation.setOldMargin(x, y);


        videoFouces.startAnimation(mFoucesAnimation);
        //请求对焦
        cameraHelper.requestFocus(x, y);

    }

    private void hindSwitchCamera() {
        videoSwitchCamera.setVisibility(View.GONE);
    }

    /**
     * 保存到媒体文件库中
     *
     * @param file
     */
    private void saveMedia(File file) {
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The media scanner broadcast carries a file URI of the saved file, so the gallery indexes
        // it.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);

    }
}
