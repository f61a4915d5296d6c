/*
 * Screen shown before a face-based scan login. Its action bar changes from transparent to white as
 * the content scrolls, and its start button checks the camera permission before opening
 * FaceCaptureActivity2. The capture result arrives as an EventBus event carrying a token and an
 * image path. validateLoginUser asks the server which user the token belongs to, and only on a
 * match with the stored user id does it upload the photo and open ScanLoginActivity with this
 * screen's content and clientName extras. EventBus registration follows onStart and onDestroy.
 */
package com.brivanex.ecenter.activity.face.security;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.util.BitmapUtils;
import com.jalnefen.buildtools.util.StatusBarUtil;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.face.FaceCaptureActivity2;
import com.brivanex.ecenter.activity.login.ScanLoginActivity;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.custview.MyScrollView;
import com.brivanex.ecenter.eventbus.EventResult;
import com.brivanex.ecenter.net.FaceLoginTask;
import com.brivanex.ecenter.net.NetworkObserver;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.net.exception.ResultException;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FacePrepareActivity extends MainBaseActivity {
    private final static int REQUEST_CODE_STAR_FACE = 2001;
    @BindView(R.id.bar_ib_back)
    ImageButton barIbBack;

    @BindView(R.id.bar_tv_title)
    TextView barTvTitle;
    @BindView(R.id.authen_save_btn)
    Button saveBtn;

    @BindView(R.id.nestedscrollview)
    MyScrollView myScrollView;
    @BindView(R.id.title_line)
    TextView titleLine;

    /**
     * Not bound by annotation; it is looked up in initView and again on every scroll callback.
     */
    RelativeLayout viewActionBar;

    RequestTask requestTask;
    private String content;
    private String clientName;

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_authenface;
    }

    @Override
    protected void initView() {
        // Starts with a transparent status bar and white back icon and title, matching the
        // unscrolled state handled below.
        StatusBarUtil.setStatusBarStyle(this,Color.TRANSPARENT,true,false);

        barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
        barTvTitle.setTextColor(0xFFFFFFFF);
        barTvTitle.setText(getResources().getString(R.string.module_main_faceshouquan));
        saveBtn.setText(getResources().getString(R.string.module_main_startface));

        viewActionBar=findViewById(R.id.action_bar);
        viewActionBar.setBackgroundColor(0x00000000);

        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int scrollY,int oldL, int oldScrollY) {
                // Any positive scroll offset switches to an opaque white bar with dark icons and
                // the divider shown; an offset of 0 or less restores the transparent look. Every
                // scroll event reapplies these settings.
                if(scrollY>0){
                    StatusBarUtil.setStatusBarStyle(FacePrepareActivity.this,0xFFFFFFFF,true,true);
                    barIbBack.setImageDrawable(getDrawable(R.mipmap.nav_icon_back));
                    barTvTitle.setTextColor(0xFF353838);

                    viewActionBar=findViewById(R.id.action_bar);
                    viewActionBar.setBackgroundColor(0xFFFFFFFF);
                    titleLine.setVisibility(View.VISIBLE);
                }else{
                    StatusBarUtil.setStatusBarStyle(FacePrepareActivity.this,Color.TRANSPARENT,true,false);
                    barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
                    barTvTitle.setTextColor(0xFFFFFFFF);

                    viewActionBar=findViewById(R.id.action_bar);
                    viewActionBar.setBackgroundColor(0x00000000);
                    titleLine.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Both extras are passed unchanged to ScanLoginActivity, and either may be null if the
        // launching Intent lacks it.
        content=getIntent().getStringExtra("content");
        clientName=getIntent().getStringExtra("clientName");
        requestTask = new RequestTask();
    }

    @OnClick({R.id.authen_save_btn})
    public void saveBtn() {
        // If the camera permission is missing, only the system prompt appears, and the button must
        // be tapped again after granting.
        openPermission(REQUEST_CODE_STAR_FACE);
    }

    /**
     * 检验权限
     */
    private void openPermission(int requestCode) {
        if (requestCode == REQUEST_CODE_STAR_FACE) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
            } else {
                FaceCaptureActivity2.openFaceCapture(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventResult eventResult) {
        // Only events addressed to this class with the action face_result_token are handled.
        if (eventResult.confirmTarget(FacePrepareActivity.class) && eventResult.confirmAction("face_result_token")) {
            Map map = (Map) eventResult.getData();
            //验证用户，上传人脸
            validateLoginUser(String.valueOf(map.get("token")), String.valueOf(map.get("path")));
        }
    }
    /**
     * Resolves the face token to a user id using the app's access token. Code 200 with the stored
     * user id uploads the photo and opens ScanLoginActivity. Code 200 with another id, code 499,
     * or any other code shows a toast with its own ErrCode. After each outcome, including a
     * network error, the capture screen is closed.
     */
    private void validateLoginUser(String token,String path) {
        addDisposable(new FaceLoginTask().getUserId(token, getKey("access_token")).subscribeWith(new NetworkObserver<Map>(this, true) {
            @Override
            public void onSuccess(Map data) {
                if (data.get("code") != null && (double) data.get("code") == 200) {
                    // The match uses equals against the stored id, so the server's data must have
                    // the same type as well as the same value.
                    if (getKey("user_id").equals(data.get("data"))) {
                        uploadFile(path);
                        // ScanLoginActivity starts right after the upload request is sent, without
                        // waiting for it to finish.
                        Intent intent=new Intent(FacePrepareActivity.this, ScanLoginActivity.class);
                        intent.putExtra("content",content);
                        intent.putExtra("clientName",clientName);
                        startActivity(intent);
                    } else {
                        showToast("ErrCode=103,人脸识别工号=" + data.get("data") + ",GSCM=" + getResources().getText(R.string.module_main_HomeFragment_rescan).toString());
                    }
                } else if (data.get("code") != null && (double) data.get("code") == 499) {
                    showToast("ErrCode=104,GSCM=" + data.get("msg").toString());
                } else {
                    showToast("ErrCode=105,GSCM=" + data.get("msg").toString());
                }
                FaceCaptureActivity2.closeFaceCapture(getClass());
            }

            @Override
            public void onError(ResultException re) {
                showToast("ErrCode=106,GSCM=" + re.getMessage());
                FaceCaptureActivity2.closeFaceCapture(getClass());
            }
        }));
    }
    /**
     * A null path skips the upload, so finish is not called and this screen stays open.
     */
    public void uploadFile(String path) {
        if (path == null) return;
        // Decodes the file at path into a Bitmap and uploads it; finish runs on both success and
        // error, so the screen closes once the request ends.
        addDisposable(new FaceLoginTask().uploadFaceImg(BitmapUtils.getBitmap(path), getKey("access_token")).subscribeWith(new NetworkObserver<Map>(this, false) {
            @Override
            public void onSuccess(Map data) {
                finish();
            }

            @Override
            public void onError(ResultException re) {
                finish();
            }
        }));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps repeated onStart calls from registering this activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters when the activity is destroyed so no later events reach it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
