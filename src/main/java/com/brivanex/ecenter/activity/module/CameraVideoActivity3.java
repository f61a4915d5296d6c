package com.brivanex.ecenter.activity.module;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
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

import com.jalnefen.buildtools.util.StatusBarUtil;
import com.brivanex.camera2.util.BitmapUtil;
import com.brivanex.camera2.util.cameravideo.CameraGesture;
import com.brivanex.camera2.util.cameravideo.CameraHelper;
import com.brivanex.camera2.util.cameravideo.ICamera2;
import com.brivanex.camera2.view.AutoFitTextureView;
import com.brivanex.camera2.view.AutoLocateHorizontalView;
import com.brivanex.camera2.view.AwbSeekBar;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The Camera2 twin of CameraActivity: collects up to 9 photos, taken here or picked from the
 * gallery. Extras and results are those of CameraActivity: "type" "2" starts with the "paths"
 * extra; a tap on the thumbnail opens OcrImageShowAcitivty ("0"/"2" without waiting, "1" for a
 * result passed back). Save returns the paths as "paths" with RESULT_OK. The caller must hold
 * CAMERA.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraVideoActivity3 extends MainBaseActivity implements ICamera2.TakePhotoListener, ICamera2.CameraReady,
        CameraGesture.Listener {

    private static final int MAX_COUNT = 9;
    private static final int REQUEST_CODE = 3333;// 跳转图片预览页请求码
    private static final int REQUEST_IMAGE = 501;// 图片选择请求码

    private static final int ZOOM_STEP = 10;
    private static final long HIDE_DELAY = 2000;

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

    /**
     * 已拍摄或已选择的图片路径
     */
    List<String> uriList = new ArrayList<>();
    private String type;
    private String json;

    private CameraHelper cameraHelper;
    private CameraGesture mCameraGesture;
    private ICamera2.CameraType mNowCameraType = ICamera2.CameraType.BACK;

    private final Runnable mHideFoucesRunnable = new Runnable() {
        @Override
        public void run() {
            videoFouces.setVisibility(View.GONE);
        }
    };

    private final Runnable mHideScaleBarRunnable = new Runnable() {
        @Override
        public void run() {
            videoScaleBarLayout.setVisibility(View.GONE);
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.module_activity_camera_video3;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // 0x00000000 is a fully transparent ARGB colour.
        StatusBarUtil.setStatusBarStyle(this, 0x00000000, true, false);

        cameraHelper = new CameraHelper(this);
        cameraHelper.setTextureView(videoTexture);
        cameraHelper.setTakePhotoListener(this);
        cameraHelper.setCameraReady(this);

        mCameraGesture = new CameraGesture(this, cameraHelper, this);
        videoTexture.setOnTouchListener(mCameraGesture);

        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(cameraHelper.dip2px(this, 2), Color.WHITE);
        videoFouces.setImageDrawable(frame);

        videoScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mCameraGesture.setZoom(1 + (cameraHelper.getMaxZoom() - 1) * progress / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                videoScaleBarLayout.removeCallbacks(mHideScaleBarRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoScaleBarLayout.postDelayed(mHideScaleBarRunnable, HIDE_DELAY);
            }
        });
        videoMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepZoom(-ZOOM_STEP);
            }
        });
        videoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepZoom(ZOOM_STEP);
            }
        });
    }

    @Override
    protected void initData() {
        videoHintText.setText(R.string.camera2_hint_photo);
        type = getIntent().getStringExtra("type");
        json = getIntent().getStringExtra("json");
        if ("2".equals(type)) {
            List<String> list = (List<String>) getIntent().getSerializableExtra("paths");
            if (list != null) {
                uriList.addAll(list);
            }
            showThumbnail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraHelper.startBackgroundThread();
        cameraHelper.openCamera(mNowCameraType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraHelper.closeCamera();
        cameraHelper.stopBackgroundThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.video_switch_camera, R.id.video_switch_flash})
    public void cameraOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.video_switch_camera:
                mNowCameraType = mNowCameraType == ICamera2.CameraType.FRONT
                        ? ICamera2.CameraType.BACK : ICamera2.CameraType.FRONT;
                cameraHelper.switchCamera(mNowCameraType);
                mCameraGesture.reset();
                break;
            case R.id.video_switch_flash:
                // tag cycles 0 (close) -> 1 (auto) -> 2 (open) -> 0
                Object tag = videoSwitchFlash.getTag();
                int flash = tag == null ? 0 : (int) tag;
                if (flash == 1) {
                    videoSwitchFlash.setBackgroundResource(R.drawable.camera2_open);
                    videoSwitchFlash.setTag(2);
                    cameraHelper.flashSwitchState(ICamera2.FlashState.OPEN);
                } else if (flash == 2) {
                    videoSwitchFlash.setBackgroundResource(R.drawable.camera2_close);
                    videoSwitchFlash.setTag(0);
                    cameraHelper.flashSwitchState(ICamera2.FlashState.CLOSE);
                } else {
                    videoSwitchFlash.setBackgroundResource(R.drawable.camera2_auto);
                    videoSwitchFlash.setTag(1);
                    cameraHelper.flashSwitchState(ICamera2.FlashState.AUTO);
                }
                break;
        }
    }

    @OnClick(R.id.video_record)
    public void recordVideoOrTakePhoto() {
        // Shares the 9-image cap with imagePick, so taken and picked images count together.
        if (uriList.size() >= MAX_COUNT) {
            showToast(getResources().getText(R.string.module_main_CameraActivity_maxlength).toString());
            return;
        }
        cameraHelper.setDeviceRotation(getWindowManager().getDefaultDisplay().getRotation());
        cameraHelper.takePhone(cameraHelper.getPhotoFilePath(), ICamera2.MediaType.JPEG);
    }

    @Override
    public void onTakePhotoFinish(final File file, int displayWidth, int displayHeight, int orientation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A shot that arrives after the cap was reached (quick taps) is dropped.
                if (uriList.size() >= MAX_COUNT) {
                    file.delete();
                    return;
                }
                uriList.add(file.getAbsolutePath());
                showThumbnail();
            }
        });
    }

    @Override
    public void onCameraReady() {
        videoRecord.setClickable(true);
    }

    /**
     * Returns the paths to the caller.
     */
    @OnClick(R.id.video_save)
    public void saveVideoOrPhoto() {
        if (uriList.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("paths", (Serializable) uriList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /*
     *  imageLayout点击响应
     */
    @OnClick(R.id.image_layout)
    public void layoutClick() {
        if (type == null || type.equals("")) {
            return;
        }
        Intent intent = new Intent(this, OcrImageShowAcitivty.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("paths", (Serializable) uriList);
        intent.putExtras(bundle);
        if (type.equals("0") || type.equals("2")) {
            intent.putExtra("type", "0");
            intent.putExtra("json", json);
            startActivity(intent);
        } else if (type.equals("1")) {
            intent.putExtra("type", type);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * 从相册选择图片
     */
    @OnClick(R.id.image_pick)
    public void imagePick() {
        int size = uriList.size();
        if (size >= MAX_COUNT) {
            showToast(getResources().getText(R.string.module_main_CameraActivity_maxlength).toString());
            return;
        }
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(MAX_COUNT - size)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showPreview(false)
                .forResult(REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                // Hands the paths returned by the preview back to the caller.
                List<String> list = (List<String>) data.getSerializableExtra("paths");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("paths", (Serializable) list);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case REQUEST_IMAGE:
                uriList.addAll(Matisse.obtainPathResult(data));
                showThumbnail();
                break;
            default:
                break;
        }
    }

    /**
     * The preview posts the list left after deleting images; it replaces the held paths.
     */
    @Subscribe
    public void onReceiveMsg(List<String> uriList) {
        if (uriList != null) {
            this.uriList.clear();
            this.uriList.addAll(uriList);
            showThumbnail();
        }
    }

    /**
     * The preview posts "CameraActivity" when it goes on to the OCR result, closing this screen.
     */
    @Subscribe
    public void onReceiveMsg(String msg) {
        if ("CameraActivity".equals(msg)) {
            finish();
        }
    }

    /**
     * Shows the newest image and the count, or hides the thumbnail when there is none.
     */
    private void showThumbnail() {
        if (uriList.isEmpty()) {
            imageLayout.setVisibility(View.GONE);
            videoSave.setVisibility(View.GONE);
            return;
        }
        Bitmap bitmap = BitmapUtil.decodeFile(uriList.get(uriList.size() - 1), 256);
        imageView.setImageBitmap(bitmap);
        imageNumTv.setText(String.valueOf(uriList.size()));
        imageLayout.setVisibility(View.VISIBLE);
        videoSave.setVisibility(View.VISIBLE);
    }

    private void stepZoom(int step) {
        int progress = Math.max(0, Math.min(videoScale.getMax(), videoScale.getProgress() + step));
        mCameraGesture.setZoom(1 + (cameraHelper.getMaxZoom() - 1) * progress / videoScale.getMax());
    }

    @Override
    public void onFocus(int x, int y) {
        CameraGesture.placeFocusFrame(videoFouces, videoTexture, x, y);
        videoFouces.removeCallbacks(mHideFoucesRunnable);
        videoFouces.postDelayed(mHideFoucesRunnable, 1000);
    }

    @Override
    public void onZoom(float zoom) {
        float max = cameraHelper.getMaxZoom();
        videoScale.setProgress(max <= 1 ? 0 : Math.round((zoom - 1) / (max - 1) * videoScale.getMax()));
        videoScaleBarLayout.setVisibility(View.VISIBLE);
        videoScaleBarLayout.removeCallbacks(mHideScaleBarRunnable);
        videoScaleBarLayout.postDelayed(mHideScaleBarRunnable, HIDE_DELAY);
    }
}
