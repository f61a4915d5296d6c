/*
 * Shows the system, category, sub-category and id parsed from a JSON intent extra, and lets the
 * user either take a photo or pick images from the gallery. initData fills the four fields and
 * sets hasEmptyId. Both button handlers check that flag, then go through openPermission, which
 * either requests missing runtime permissions or launches the next screen. Photos go straight to
 * CameraActivity, while picked images come back through onActivityResult and are forwarded to
 * OcrImageShowAcitivty. The raw json string is passed unchanged to whichever screen comes next.
 */
package com.brivanex.ecenter.activity.ocr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.util.StatusBarUtil;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.module.CameraActivity;
import com.brivanex.ecenter.activity.module.OcrImageShowAcitivty;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * @Describe 打开图片、选择
 */
public class OcrStartActivity extends MainBaseActivity {


    @BindView(R.id.bar_ib_back)
    ImageButton barIbBack;
    @BindView(R.id.bar_tv_title)
    TextView barTvTitle;

    RelativeLayout viewActionBar;


    //系统名称
    @BindView(R.id.start_content_system)
    TextView systemTv;
    //一级分类
    @BindView(R.id.start_content_parent)
    TextView parentTv;
    //二级分类
    @BindView(R.id.start_content_child)
    TextView childTv;
    //业务标识
    @BindView(R.id.start_content_id)
    TextView idTv;

    //拍照
    @BindView(R.id.start_bottom_btn)
    Button startBtn;
    //开图
    @BindView(R.id.start_bottom_pick)
    TextView pickBtn;


    /**
     * These are the switch keys in openPermission, and for gallery picking also the request code
     * matched in onActivityResult. The camera path uses startActivity, so REQUEST_CODE_PHOTO never
     * comes back as a result.
     */
    private static final int REQUEST_CODE_IMAGE = 5005, REQUEST_CODE_PHOTO = 5006;

    /**
     * Set by initData when clientId or id is present but empty. For example
     * {"clientId":"","id":"7"} makes it true, and then both buttons only show an error toast. A
     * key that is absent does not set it.
     */
    private boolean hasEmptyId = false;


    /**
     * The extra exactly as received, possibly null. It is forwarded as-is to CameraActivity and
     * OcrImageShowAcitivty.
     */
    private String json;

    private boolean isUpdate = false;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarStyle(this, Color.TRANSPARENT, true, false);
        barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
        barTvTitle.setTextColor(Color.WHITE);
        barTvTitle.setText(getResources().getText(R.string.module_main_OcrStartActivity_title));
        viewActionBar = findViewById(R.id.action_bar);
        viewActionBar.setBackgroundColor(0xff3f5ae9);
    }

    @Override
    protected void initData() {
        // A parse failure is only logged. Fields already filled keep their text and hasEmptyId keeps its
        // value.
        try {
            json = getIntent().getStringExtra("json");
            // A missing or empty extra leaves all four fields blank and hasEmptyId false, so both
            // actions stay available.
            if (json != null && !json.equals("")) {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("clientId")) {
                    systemTv.setText(jsonObject.getString("clientId"));
                    if (jsonObject.getString("clientId").equals(""))
                        hasEmptyId = true;
                }
                if (jsonObject.has("category")) {
                    parentTv.setText(jsonObject.getString("category"));
                }
                if (jsonObject.has("sub_category")) {
                    childTv.setText(jsonObject.getString("sub_category"));
                }
                if (jsonObject.has("id")) {
                    idTv.setText(jsonObject.getString("id"));
                    if (jsonObject.getString("id").equals(""))
                        hasEmptyId = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Photo button handler. When hasEmptyId is true it only shows the error toast.
     */
    @OnClick(R.id.start_bottom_btn)
    public void startBtn() {
        if (!hasEmptyId)
            openPermission(REQUEST_CODE_PHOTO);
        else
            showToast(getResources().getText(R.string.module_main_ModuleWebActivity_systemerror).toString());

    }

    @OnClick(R.id.start_bottom_pick)
    public void startPick() {
        if (!hasEmptyId)
            openPermission(REQUEST_CODE_IMAGE);
        else
            showToast(getResources().getText(R.string.module_main_ModuleWebActivity_systemerror).toString());
    }


    /**
     * 打开拍照或者选择图片的权限
     *
     * @param type REQUEST_CODE_PHOTO 拍照，REQUEST_CODE_IMAGE 选择图片
     */
    private void openPermission(int type) {
        // Only the two request codes are handled; any other value does nothing.
        switch (type) {
            case REQUEST_CODE_IMAGE:
                // Picking needs READ_EXTERNAL_STORAGE. If it is not granted, the permission is
                // requested and the picker does not open on this tap.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                else {
                    // Opens the Matisse gallery picker for images only, with numbered selection of
                    // up to nine, no preview and Glide thumbnails. The chosen paths arrive in
                    // onActivityResult under REQUEST_CODE_IMAGE.
                    Matisse.from(this)
                            .choose(MimeType.ofImage())
                            .countable(true)
                            .maxSelectable(9)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .showPreview(false)
                            .forResult(REQUEST_CODE_IMAGE);

                }
                break;
            case REQUEST_CODE_PHOTO:
                // The camera path needs CAMERA plus both storage permissions. If any one is
                // missing, all three are requested together with request code 0, and the camera
                // screen is not opened on this tap.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                else {
                    Intent intent = new Intent(OcrStartActivity.this, CameraActivity.class);
                    //0-分类
                    intent.putExtra("type", "0");
                    intent.putExtra("json", json);
                    startActivity(intent);

                }
                break;
            default:
                break;
        }

    }

    /**
     * This only forwards to super, so granting a permission does not by itself open the picker or
     * the camera; the user taps the button again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker leaves the user on this screen with nothing forwarded.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_IMAGE) {
            List<String> paths = Matisse.obtainPathResult(data);
            Intent intent = new Intent(OcrStartActivity.this, OcrImageShowAcitivty.class);
            Bundle bundle = new Bundle();
            // The path list travels in a bundle under "paths", while json and the type marker are
            // added as separate string extras.
            bundle.putSerializable("paths", (Serializable) paths);

            intent.putExtras(bundle);
            intent.putExtra("json", json);
            intent.putExtra("type", "2");
            startActivity(intent);
        }
    }

    /**
     * Every exit, including the back button, reports RESULT_OK with an empty Intent to any
     * activity that started this one for a result.
     */
    @Override
    public void finish() {
        Intent mIntent = new Intent();
        setResult(RESULT_OK, mIntent);
        super.finish();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_ocrstart;
    }


}
