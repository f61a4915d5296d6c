/*
 * Takes any number of photos with CameraScreen, while CameraVideoControls handles the top bar,
 * focus and zoom. Each shutter tap calls takePhoto. Every finished photo is appended to mPaths on
 * the main thread, and the thumbnail and count are updated. Save hands the whole list back. The
 * camera is opened on resume and closed on pause.
 */
package com.brivanex.camera2.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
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
import com.jalnefen.buildtools.util.BitmapUtils;
import com.brivanex.camera2.util.cameravideo.CameraScreen;
import com.brivanex.camera2.util.cameravideo.CameraVideoControls;
import com.brivanex.camera2.util.cameravideo.ICamera2;
import com.brivanex.camera2.view.AutoFitTextureView;
import com.brivanex.camera2.view.AutoLocateHorizontalView;
import com.brivanex.camera2.view.AwbSeekBar;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes photos one after another; the thumbnail shows the last one and the count. Save returns
 * all their paths as the String list extra "paths" with RESULT_OK. The caller must hold CAMERA.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraVideoActivity3 extends BaseActivity implements ICamera2.TakePhotoListener, ICamera2.CameraReady {

    /**
     * Key of the ArrayList<String> result extra.
     */
    public static final String PATHS = "paths";

    @BindView(R.id.video_texture)
    AutoFitTextureView videoTexture;
    @BindView(R.id.video_switch_flash)
    ImageView videoSwitchFlash;
    @BindView(R.id.video_switch_camera)
    ImageView videoSwitchCamera;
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
    @BindView(R.id.image_layout)
    RelativeLayout imageLayout;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.image_num)
    TextView imageNumTv;

    private CameraScreen mCamera;
    private CameraVideoControls mControls;

    /**
     * Paths of the photos taken, oldest first.
     */
    private final ArrayList<String> mPaths = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.camera2_activity_camera_video3;
    }

    @Override
    protected void initView() {
        // The activity is both the photo listener and the ready callback given to CameraScreen.
        mCamera = new CameraScreen(this, videoTexture, this, this);
        mControls = new CameraVideoControls(mCamera, videoTexture, videoFouces, videoScaleBarLayout, videoScale,
                videoMinus, videoAdd);
        mCamera.setGestureListener(mControls);
    }

    @Override
    protected void initData() {
        // Set once, since this screen only takes photos.
        videoHintText.setText(R.string.camera2_hint_photo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCamera.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the camera is closed; photos already in mPaths are kept across a pause.
        mCamera.close();
    }

    @OnClick({R.id.video_switch_camera, R.id.video_switch_flash})
    public void cameraOnClickListener(View view) {
        mControls.onTopBarClick(view);
    }

    @OnClick(R.id.video_record)
    public void recordVideoOrTakePhoto() {
        // There is no guard here: each tap asks for another photo, and each result is appended.
        mCamera.takePhoto();
    }

    @Override
    public void onTakePhotoFinish(final File file, int displayWidth, int displayHeight, int orientation) {
        // The thumbnail is decoded on the callback's thread before the switch to the UI thread, so
        // the main thread only sets the bitmap.
        final Bitmap bitmap = BitmapUtils.decodeSampled(file.getAbsolutePath(), 256);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mPaths is changed only on the main thread, where save also reads it; after the
                // third photo the count reads 3.
                mPaths.add(file.getAbsolutePath());
                imageView.setImageBitmap(bitmap);
                imageNumTv.setText(String.valueOf(mPaths.size()));
                imageLayout.setVisibility(View.VISIBLE);
                // Save appears with the first photo and stays visible from then on.
                videoSave.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCameraReady() {
        videoRecord.setClickable(true);
    }

    @OnClick(R.id.video_save)
    public void saveVideoOrPhoto() {
        // With no photos, save does nothing and the screen stays open.
        if (mPaths.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        // The list goes into the intent in shooting order.
        data.putStringArrayListExtra(PATHS, mPaths);
        setResult(RESULT_OK, data);
        finish();
    }
}
