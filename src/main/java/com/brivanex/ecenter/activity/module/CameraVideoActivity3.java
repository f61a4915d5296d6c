/*
 * Collects image paths in uriList from three sources: camera shots (takePhoto, answered later in
 * onTakePhotoFinish), gallery picks (a Matisse result under REQUEST_IMAGE) and lists posted back
 * over EventBus by the preview screen. Every change to uriList is followed by showThumbnail, which
 * keeps the thumbnail, count and save button in step with the list. The camera is opened in
 * onResume and closed in onPause. EventBus is registered in initView and unregistered in
 * onDestroy, so both onReceiveMsg handlers only run while this screen exists.
 */
package com.brivanex.ecenter.activity.module;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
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
import com.jalnefen.buildtools.util.BitmapUtils;
import com.brivanex.camera2.util.cameravideo.CameraScreen;
import com.brivanex.camera2.util.cameravideo.CameraVideoControls;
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
public class CameraVideoActivity3 extends MainBaseActivity implements ICamera2.TakePhotoListener, ICamera2.CameraReady {

    /**
     * Shared cap for shots and picks; for example, with 6 paths held the picker is opened with
     * maxSelectable 3.
     */
    private static final int MAX_COUNT = 9;
    private static final int REQUEST_CODE = 3333;// 跳转图片预览页请求码
    private static final int REQUEST_IMAGE = 501;// 图片选择请求码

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
    /**
     * Read once in initData; null or "" makes the thumbnail tap do nothing, and "0", "1" and "2"
     * choose the preview route in layoutClick.
     */
    private String type;
    /**
     * Only handed on to the preview on the "0"/"2" route; it is never read here.
     */
    private String json;

    /**
     * Built in initView, before the first onResume opens it.
     */
    private CameraScreen mCamera;
    /**
     * Receives the preview's gestures through setGestureListener and handles the flash and
     * camera-switch buttons.
     */
    private CameraVideoControls mControls;

    @Override
    protected int setLayoutId() {
        return R.layout.module_activity_camera_video3;
    }

    @Override
    protected void initView() {
        // Must be registered before the preview can post, or its edited list and close message
        // would be lost.
        EventBus.getDefault().register(this);
        // 0x00000000 is a fully transparent ARGB colour.
        StatusBarUtil.setStatusBarStyle(this, 0x00000000, true, false);

        // The activity is passed twice; it implements both ICamera2 callback interfaces, so
        // onTakePhotoFinish and onCameraReady come back here.
        mCamera = new CameraScreen(this, videoTexture, this, this);
        mControls = new CameraVideoControls(mCamera, videoTexture, videoFouces, videoScaleBarLayout, videoScale,
                videoMinus, videoAdd);
        mCamera.setGestureListener(mControls);
    }

    @Override
    protected void initData() {
        videoHintText.setText(R.string.camera2_hint_photo);
        type = getIntent().getStringExtra("type");
        json = getIntent().getStringExtra("json");
        // Only "2" preloads paths; showThumbnail still runs when the extra is absent, so an empty
        // list hides the thumbnail and save button.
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
        // Opening on every resume and closing on every pause releases the camera while the preview
        // or picker covers this screen.
        mCamera.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCamera.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.video_switch_camera, R.id.video_switch_flash})
    public void cameraOnClickListener(View view) {
        // Both top-bar buttons go to mControls, which receives the tapped view.
        mControls.onTopBarClick(view);
    }

    @OnClick(R.id.video_record)
    public void recordVideoOrTakePhoto() {
        // Shares the 9-image cap with imagePick, so taken and picked images count together.
        if (uriList.size() >= MAX_COUNT) {
            showToast(getResources().getText(R.string.module_main_CameraActivity_maxlength).toString());
            return;
        }
        // The file arrives later in onTakePhotoFinish, so this check counts only shots already
        // stored.
        mCamera.takePhoto();
    }

    @Override
    public void onTakePhotoFinish(final File file, int displayWidth, int displayHeight, int orientation) {
        // The callback's thread is not assumed; the list and views are touched only on the UI
        // thread, and this also orders the cap check against earlier adds.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A shot that arrives after the cap was reached (quick taps) is dropped.
                if (uriList.size() >= MAX_COUNT) {
                    // Deleting the file means a dropped shot leaves nothing behind on disk.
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
        // The shutter accepts taps only once the camera reports it is ready.
        videoRecord.setClickable(true);
    }

    /**
     * Returns the paths to the caller.
     */
    @OnClick(R.id.video_save)
    public void saveVideoOrPhoto() {
        // With nothing to return, a tap stays on this screen; showThumbnail also hides the button
        // in that case.
        if (uriList.isEmpty()) {
            return;
        }
        finishWithPaths(uriList);
    }

    /*
     *  imageLayout点击响应
     */
    @OnClick(R.id.image_layout)
    public void layoutClick() {
        // No "type" extra means the thumbnail tap is ignored.
        if (type == null || type.equals("")) {
            return;
        }
        Intent intent = new Intent(this, OcrImageShowAcitivty.class);
        putPaths(intent, uriList);
        // On "0"/"2" nothing comes back as a result; edits return only through the EventBus posts.
        // On "1" the activity waits for REQUEST_CODE. Any other type does nothing.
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
        // For example, with 7 held the picker allows 2 more; at 9 it is not opened.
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
        // Cancelled or empty results are ignored for both request codes.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                // Hands the paths returned by the preview back to the caller.
                finishWithPaths((List<String>) data.getSerializableExtra("paths"));
                break;
            case REQUEST_IMAGE:
                // Picked paths go after the shots already held; the maxSelectable set in imagePick
                // keeps the total within MAX_COUNT.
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
            // Replaces rather than merges, so the preview's deletions and order take effect here.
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
        // Any other string posted on the bus is ignored.
        if ("CameraActivity".equals(msg)) {
            finish();
        }
    }

    /**
     * Returns paths to the caller as "paths" with RESULT_OK, and closes.
     */
    private void finishWithPaths(List<String> paths) {
        Intent intent = new Intent();
        putPaths(intent, paths);
        // The result is set before finish so the caller receives it.
        setResult(RESULT_OK, intent);
        finish();
    }

    private static void putPaths(Intent intent, List<String> paths) {
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list; the lists passed here are uriList, an ArrayList, or
        // one read back from a serializable extra.
        bundle.putSerializable("paths", (Serializable) paths);
        intent.putExtras(bundle);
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
        // Decodes the last path, which is the newest, so the thumbnail follows each addition.
        Bitmap bitmap = BitmapUtils.decodeSampled(uriList.get(uriList.size() - 1), 256);
        imageView.setImageBitmap(bitmap);
        // Count of all held images, for example "3" after two shots and one pick.
        imageNumTv.setText(String.valueOf(uriList.size()));
        imageLayout.setVisibility(View.VISIBLE);
        videoSave.setVisibility(View.VISIBLE);
    }
}
