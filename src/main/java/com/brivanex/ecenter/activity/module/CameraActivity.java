/*
 * Collects up to nine image paths for one session, either shot with the embedded camera view or
 * picked from the gallery through Matisse, and shows the newest one as a thumbnail with a running
 * count. The launch extra type picks the flow: "2" preloads paths passed in, and tapping the
 * thumbnail opens OcrImageShowAcitivty. For "0" or "2" that screen is a plain preview that is
 * given json; for "1" it is opened for a result, and the paths it returns are passed back to this
 * activity's caller before this screen finishes. uriList is the shared state: shooting, picking,
 * initData and the EventBus list message all append to it or replace it, then redraw the thumbnail
 * from its last entry. The activity registers with EventBus in initView and unregisters in
 * onDestroy, and a "CameraActivity" string message closes it.
 */
package com.brivanex.ecenter.activity.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.util.BitmapUtils;
import com.jalnefen.buildtools.util.StatusBarUtil;
import com.brivanex.camera2.view.AutoLocateHorizontalView;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.adapter.MenuAdapter;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.custview.CameraView2;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CameraActivity extends MainBaseActivity {
    @BindView(R.id.camera_view)
    CameraView2 cameraView;
    @BindView(R.id.camera_flash)
    ImageButton flashImg;
    @BindView(R.id.camera_take)
    ImageButton takeBtn;
    @BindView(R.id.camera_image_layout)
    RelativeLayout imageLayout;
    @BindView(R.id.camera_image)
    ImageView imageView;
    @BindView(R.id.camera_image_num)
    TextView imageNumTv;
    @BindView(R.id.camera_menu)
    AutoLocateHorizontalView cameraMenu;
    /**
     * 已拍摄或已选择的图片路径
     */
    List<String> uriList=new ArrayList<>();
    /**
     * Launch mode read from the intent. layoutClick acts on "0", "1" and "2", and initData acts
     * only on "2".
     */
    private String type;
    /**
     * Opaque string from the intent, passed unchanged to the preview in the "0"/"2" flow.
     */
    private String json;
    private String mPicPath;
    private MenuAdapter mMenuAdapter;
    /**
     * Tracks whether the flash is on, so openLight can toggle it and onDestroy can switch it off.
     */
    private boolean isOpen=false;
    private static final int REQUEST_CODE = 3333;// 跳转图片预览页请求码
    private static final int REQUEST_IMAGE = 501;// 图片选择请求码

    @Override
    protected void initView() {
        takeBtn.setClickable(true);
        // Registering here is what lets the two onReceiveMsg handlers receive posts; it is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarStyle(this, 0x00000000, true, false);
    }

    @Override
    protected void initData() {
        // Any failure here is swallowed, including equals throwing when the type extra is absent,
        // so the screen then starts with an empty list.
        try {
            type = getIntent().getStringExtra("type");
            json = getIntent().getStringExtra("json");
            if (type.equals("2")) {
                // Type "2" reopens the screen with earlier paths, and the thumbnail shows the last
                // one. For example, three paths show the third image and the count "3".
                List<String> list = (List<String>) this.getIntent().getSerializableExtra("paths");
                uriList.addAll(list);
                imageLayout.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapUtils.getBitmapFormUri(CameraActivity.this, Uri.fromFile(new File(uriList.get(uriList.size() - 1))));
                imageView.setImageBitmap(bitmap);
                imageNumTv.setText("" + uriList.size());
                takeBtn.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.camera_take)
    public void takePicture() {
        // Caps the session at nine images. With nine already held, the shot is refused before the
        // camera is used.
        if (uriList.size() >= 9) {
            showToast(getResources().getText(R.string.module_main_CameraActivity_maxlength).toString());
            return;
        }
        // The result is handled inside runOnUiThread, so the view and list updates happen on the
        // main thread whatever thread the callback arrives on.
        cameraView.takePhoto(this, new CameraView2.TakePhotoCallback() {
            @Override
            public void onTakePhotoFinish(final File file) {
                CameraActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            imageLayout.setVisibility(View.VISIBLE);
                            // On Android 7.0 and later the file goes through getUriFromFile and
                            // becomes a content URI before it is decoded.
                            Bitmap bitmap = BitmapUtils.getBitmapFormUri(CameraActivity.this, getUriFromFile(CameraActivity.this,file));
                            imageView.setImageBitmap(bitmap);
                            // The path is appended only after the bitmap decodes. If decoding
                            // throws, the shot is not counted, but the button is still re-enabled.
                            uriList.add(file.getAbsolutePath());
                            imageNumTv.setText("" + uriList.size());
                            takeBtn.setClickable(true);
                        } catch (Exception e) {
                            takeBtn.setClickable(true);
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // This runs right after the capture request, so the button stays unclickable until the
        // callback re-enables it, which blocks a second shot during a capture.
        takeBtn.setClickable(false);
    }

    /**
     * 补光
     */
    @OnClick(R.id.camera_flash)
    public void openLight() {
        // The icon, the camera flash and isOpen are switched together so all three stay in step.
        if (isOpen) {
            flashImg.setImageDrawable(getDrawable(R.mipmap.nav_icon_flashlamp_close));
            cameraView.disableFlash();
            isOpen = false;
        } else {
            flashImg.setImageDrawable(getDrawable(R.mipmap.nav_icon_flashlamp_open));
            cameraView.enableFlash();
            isOpen = true;
        }
    }

    @OnClick(R.id.title_back)
    public void back() {
        finish();
    }

    /**
     * 跳转图片
     */
    @OnClick(R.id.camera_pick_layout)
    public void startPick() {
        int size = uriList.size();
        if (size >= 9) {
            showToast(getResources().getText(R.string.module_main_CameraActivity_maxlength).toString());
            return;
        }
        // 最多可再选择 9 减去已有数量的图片
        int num = 9 - size;
        // For example, with 6 images held, num is 3, so the picker allows at most 3 more and the
        // total stays at nine.
        Matisse.from(CameraActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(num)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showPreview(false)
                .forResult(REQUEST_IMAGE);
    }

    /*
    *  imageLayout点击响应
    */
    @OnClick(R.id.camera_image_layout)
    public void layoutClick() {
        // A null or empty type makes the tap do nothing, and so does any value other than "0", "1"
        // or "2".
        if (type != null && !type.equals("")) {
            if (type.equals("0") || type.equals("2")) {
                Intent intent = new Intent(CameraActivity.this, OcrImageShowAcitivty.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paths", (Serializable) uriList);
                intent.putExtras(bundle);
                // The preview always gets type "0" here, even when this screen was opened with
                // "2".
                intent.putExtra("type", "0");
                intent.putExtra("json", json);
                startActivity(intent);
            } else if (type.equals("1")) {
                Intent intent = new Intent(CameraActivity.this, OcrImageShowAcitivty.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paths", (Serializable) uriList);
                intent.putExtras(bundle);
                intent.putExtra("type", type);
                // Only this branch waits for a result. REQUEST_CODE routes the returned paths to
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result, from either the preview or the picker, leaves the list
        // unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE:
                // The preview's final path list goes straight to this activity's caller and the
                // screen closes; uriList is not updated.
                List<String> list = (List<String>) data.getSerializableExtra("paths");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("paths", (Serializable) list);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case REQUEST_IMAGE:
            try {
                // 获取所选图片的绝对路径
                List<String> files = Matisse.obtainPathResult(data);
                // Picked paths are appended after the existing ones, so the thumbnail shows the
                // last picked image.
                uriList.addAll(files);
                imageNumTv.setText("" + uriList.size());
                imageLayout.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapUtils.getBitmapFormUri(CameraActivity.this, Uri.fromFile(new File(uriList.get(uriList.size() - 1))));
                imageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                        e.printStackTrace();
                            }
                        break;
            default:
                break;
        }
    }

    @Subscribe
    public void onReceiveMsg(List<String> uriList) {
        // A null list is ignored. A non-null list replaces uriList entirely, and an empty one
        // hides the thumbnail area.
        if (uriList != null) {
            try {
                this.uriList.clear();
                this.uriList.addAll(uriList);
                if (this.uriList.size() > 0) {
                    imageLayout.setVisibility(View.VISIBLE);
                    Bitmap bitmap = BitmapUtils.getBitmapFormUri(CameraActivity.this, Uri.fromFile(new File(this.uriList.get(this.uriList.size() - 1))));
                    imageView.setImageBitmap(bitmap);
                    imageNumTv.setText("" + this.uriList.size());
                } else {
                    imageLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onReceiveMsg(String msg) {
        try {
            if (msg != null) {
                // Only the exact string "CameraActivity" closes the screen; any other string is
                // ignored.
                if (msg.equals("CameraActivity")) {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering messages to this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        // If the flash was left on, it is turned off before the screen goes away.
        if (isOpen) {
            cameraView.disableFlash();
            isOpen = false;
        }
    }

    /**
     * 兼容7.0以上获取文件uri
     */
    public  Uri getUriFromFile(Context context, File file) {
        // VERSION_CODES.N is API 24. From that level a FileProvider content URI is returned, using
        // the package name plus ".fileprovider" as the authority, which must match a provider
        // declared for the app. Older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            return contentUri;
        } else {
            return Uri.fromFile(file);
        }
    }
}
