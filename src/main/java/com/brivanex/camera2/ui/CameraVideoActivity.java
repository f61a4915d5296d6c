/*
 * Drives a single capture through CameraScreen and its CameraHelper on a TextureView, while
 * CameraVideoControls handles the top bar, focus and zoom. The screen alternates between a live
 * preview and a result state. The shutter, or a /test/take event arriving through EventBus, takes
 * a photo or starts and stops a recording; onTakePhotoFinish then shows the result file, and
 * delete or save leave that state. mMediaFile decides which state is shown, and mRecording tracks
 * an unfinished recording across taps and pauses.
 */
package com.brivanex.camera2.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivanex.camera2.R;
import com.brivanex.camera2.base.BaseActivity;
import com.brivanex.camera2.server.AnyEventType;
import com.jalnefen.buildtools.util.BitmapUtils;
import com.brivanex.camera2.util.cameravideo.CameraHelper;
import com.brivanex.camera2.util.cameravideo.CameraScreen;
import com.brivanex.camera2.util.cameravideo.CameraVideoControls;
import com.brivanex.camera2.util.cameravideo.ICamera2;
import com.brivanex.camera2.view.AutoFitTextureView;
import com.brivanex.camera2.view.AutoLocateHorizontalView;
import com.brivanex.camera2.view.AwbSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.Locale;

/**
 * Takes one photo (int extra "type" 1000) or records one video ("type" 1001). The result can be
 * deleted and taken again; save returns its path as "IMG_PATH" or "VIDEO_PATH" with RESULT_OK.
 * The caller must hold CAMERA, and RECORD_AUDIO for video.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraVideoActivity extends BaseActivity implements ICamera2.TakePhotoListener, ICamera2.CameraReady {

    /**
     * Values of the "type" extra; any value other than TYPE_VIDEO is treated as photo, since only
     * TYPE_VIDEO is checked.
     */
    public static final int TYPE_PHOTO = 1000;
    public static final int TYPE_VIDEO = 1001;
    public static final String IMG_PATH = "IMG_PATH";
    public static final String VIDEO_PATH = "VIDEO_PATH";

    @BindView(R.id.video_photo)
    ImageView videoPhoto;
    @BindView(R.id.video_texture)
    AutoFitTextureView videoTexture;
    @BindView(R.id.video_record_seek_bar)
    SeekBar videoRecordSeekBar;
    @BindView(R.id.video_time)
    TextView videoTime;
    @BindView(R.id.video_switch_flash)
    ImageView videoSwitchFlash;
    @BindView(R.id.video_switch_camera)
    ImageView videoSwitchCamera;
    @BindView(R.id.video_play)
    ImageButton videoPlay;
    @BindView(R.id.video_delete)
    ImageButton videoDelete;
    @BindView(R.id.video_menu)
    AutoLocateHorizontalView videoMenu;
    @BindView(R.id.video_record)
    ImageButton videoRecord;
    @BindView(R.id.video_save)
    ImageButton videoSave;
    @BindView(R.id.video_mine_play)
    ImageButton videoMinePlay;
    @BindView(R.id.video_seek_bar)
    SeekBar videoSeekBar;
    @BindView(R.id.video_seek_time)
    TextView videoSeekTime;
    @BindView(R.id.video_hint_text)
    TextView videoHintText;
    @BindView(R.id.video_fouces)
    ImageView videoFouces;
    @BindView(R.id.video_minus)
    ImageView videoMinus;
    @BindView(R.id.video_scale)
    SeekBar videoScale;
    @BindView(R.id.video_add)
    ImageView videoAdd;
    @BindView(R.id.video_scale_bar_layout)
    RelativeLayout videoScaleBarLayout;
    @BindView(R.id.layout_bottom)
    RelativeLayout mLayoutBottom;
    @BindView(R.id.layout_ae)
    LinearLayout layoutAe;
    @BindView(R.id.layout_effect)
    LinearLayout llEffect;
    @BindView(R.id.rv_effect_list)
    RecyclerView evEffectList;
    @BindView(R.id.layout_sense)
    LinearLayout llSense;
    @BindView(R.id.rv_sense_list)
    RecyclerView evSenseList;
    @BindView(R.id.sb_ae)
    SeekBar sbAe;
    @BindView(R.id.sb_awb)
    AwbSeekBar sbAwb;
    @BindView(R.id.layout_awb)
    LinearLayout layoutAwb;
    @BindView(R.id.rl_camera)
    RelativeLayout rlCamera;
    @BindView(R.id.switch_ae)
    Switch switchAe;
    @BindView(R.id.txt_sb_txt)
    TextView tvSbTxt;

    private CameraScreen mCamera;
    private CameraHelper cameraHelper;
    private CameraVideoControls mControls;
    private int mType;

    /**
     * The photo or video shown for saving or deleting; null while the preview is live.
     */
    private File mMediaFile;
    /**
     * Set from the start tap until stopRecording, even before the recorder itself reports
     * recording.
     */
    private boolean mRecording;
    /**
     * elapsedRealtime at the start tap; the on-screen timer counts from it.
     */
    private long mRecordStart;

    private final Runnable mRecordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since the start, e.g. 75 s shows as 01:15; the runnable posts itself
            // again every second until stopRecording removes it.
            long seconds = (SystemClock.elapsedRealtime() - mRecordStart) / 1000;
            videoTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            videoTime.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.camera2_activity_camera_video;
    }

    @Override
    protected void initView() {
        // Read once here, so the mode stays fixed while the screen is open.
        mType = getIntent().getIntExtra("type", TYPE_PHOTO);
        mCamera = new CameraScreen(this, videoTexture, this, this);
        cameraHelper = mCamera.getCameraHelper();
        mControls = new CameraVideoControls(mCamera, videoTexture, videoFouces, videoScaleBarLayout, videoScale,
                videoMinus, videoAdd);
        // Touch gestures on the preview go to the controls, which were given the focus image and
        // the zoom bar views.
        mCamera.setGestureListener(mControls);
    }

    @Override
    protected void initData() {
        showPreviewState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCamera.open();
        // Registered only while resumed, so a /test/take request does nothing while the screen is
        // in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // A recording in progress is stopped before the camera closes.
        if (mRecording) {
            stopRecording();
        }
        mCamera.close();
    }

    @OnClick({R.id.video_switch_camera, R.id.video_switch_flash})
    public void cameraOnClickListener(View view) {
        // The camera stays the same while recording.
        if (view.getId() == R.id.video_switch_camera && mRecording) {
            return;
        }
        mControls.onTopBarClick(view);
    }

    @OnClick(R.id.video_record)
    public void recordVideoOrTakePhoto() {
        // No new shot while a result is waiting to be saved or deleted.
        if (mMediaFile != null) {
            return;
        }
        if (mType == TYPE_VIDEO) {
            mCamera.updateRotation();
            if (mRecording) {
                // The recorder starts a moment after the tap; a stop before that is ignored.
                if (cameraHelper.isRecording()) {
                    stopRecording();
                }
                return;
            }
            mRecording = true;
            cameraHelper.takePhone(cameraHelper.getVideoFilePath(), ICamera2.MediaType.MP4);
            // The camera switch stays hidden for the whole recording.
            videoSwitchCamera.setVisibility(View.GONE);
            videoHintText.setText(R.string.camera2_hint_recording);
            mRecordStart = SystemClock.elapsedRealtime();
            videoTime.setVisibility(View.VISIBLE);
            // Run directly once so 00:00 appears at once; after that it reschedules itself.
            mRecordTimeRunnable.run();
        } else {
            mCamera.takePhoto();
        }
    }

    /**
     * GET /test/take of the embedded server: the shutter pressed from afar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakeEvent(AnyEventType event) {
        // Takes the same path as a tap, so the result-state and recording checks still apply.
        recordVideoOrTakePhoto();
    }

    private void stopRecording() {
        // The flag and the timer are cleared before the recorder is told to stop.
        mRecording = false;
        videoTime.removeCallbacks(mRecordTimeRunnable);
        videoTime.setVisibility(View.GONE);
        cameraHelper.stopRecord();
    }

    @Override
    public void onTakePhotoFinish(final File file, int displayWidth, int displayHeight, int orientation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second shot from a quick double tap is dropped.
                if (isFinishing() || mMediaFile != null) {
                    // A file that arrives after the screen has started finishing is deleted in the
                    // same way.
                    file.delete();
                    return;
                }
                mMediaFile = file;
                Bitmap bitmap;
                // In video mode the finished file is a recording, so the thumbnail is taken from
                // the video.
                if (mType == TYPE_VIDEO) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
                } else {
                    bitmap = BitmapUtils.decodeSampled(file.getAbsolutePath(), 1280);
                }
                videoPhoto.setImageBitmap(bitmap);
                videoPhoto.setVisibility(View.VISIBLE);
                // The shutter and the top controls stay hidden until delete or save.
                videoRecord.setVisibility(View.GONE);
                videoSwitchCamera.setVisibility(View.GONE);
                videoSwitchFlash.setVisibility(View.GONE);
                videoHintText.setVisibility(View.GONE);
                videoDelete.setVisibility(View.VISIBLE);
                videoSave.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCameraReady() {
        videoRecord.setClickable(true);
    }

    @OnClick(R.id.video_delete)
    public void deleteVideoOrPicture() {
        if (mMediaFile == null) {
            return;
        }
        // The result file is removed before returning to the preview, so a deleted shot leaves no
        // file behind.
        mMediaFile.delete();
        mMediaFile = null;
        showPreviewState();
    }

    @OnClick(R.id.video_save)
    public void saveVideoOrPhoto() {
        if (mMediaFile == null) {
            return;
        }
        Intent data = new Intent();
        // The key follows the mode: VIDEO_PATH for video, IMG_PATH otherwise.
        data.putExtra(mType == TYPE_VIDEO ? VIDEO_PATH : IMG_PATH, mMediaFile.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    private void showPreviewState() {
        // Clears the old bitmap so the hidden view does not keep holding the last result.
        videoPhoto.setImageBitmap(null);
        videoPhoto.setVisibility(View.GONE);
        videoDelete.setVisibility(View.GONE);
        videoSave.setVisibility(View.GONE);
        videoRecord.setVisibility(View.VISIBLE);
        videoSwitchCamera.setVisibility(View.VISIBLE);
        videoSwitchFlash.setVisibility(View.VISIBLE);
        videoHintText.setVisibility(View.VISIBLE);
        // The hint text follows the mode.
        videoHintText.setText(mType == TYPE_VIDEO ? R.string.camera2_hint_video : R.string.camera2_hint_photo);
    }
}
