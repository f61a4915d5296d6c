/*
 * Runs the face-login screen: it plays a looping animation, colors part of the help text, and
 * sends taps to face capture, account login, registration or a help document. Face capture runs in
 * FaceCaptureActivity2 after a camera-permission check. Its result comes back over EventBus as an
 * EventResult carrying a token and an image path. token() exchanges that token for login data, and
 * saveUserInfo stores the fields with putKey. The face image is then uploaded, the device-auth and
 * capture screens are told to close, and MainActivity opens. The activity listens on EventBus from
 * onStart until onDestroy.
 */
package com.brivanex.ecenter.activity.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.jalnefen.buildtools.util.BitmapUtils;
import com.jalnefen.buildtools.util.StatusBarUtil;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.face.FaceCaptureActivity2;
import com.brivanex.ecenter.activity.module.DownFileActivity;
import com.brivanex.ecenter.base.LoginBaseActivity;
import com.brivanex.ecenter.eventbus.EventResult;
import com.brivanex.ecenter.net.FaceLoginTask;
import com.brivanex.ecenter.net.NetworkObserver;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.net.exception.ResultException;
import com.brivanex.ecenter.tools.MyAlertDialog;
import com.brivanex.ecenter.tools.RxClickUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends LoginBaseActivity {
    /**
     * Passed to openPermission to pick the camera-then-capture branch; it is not used as the
     * permission request code.
     */
    private static final int REQUEST_CODE_STAR_FACE = 2001;
    private static final int REQUEST_CODE_INPUT_JOBNO = 2002;
    Bitmap bitmap;
    @BindView(R.id.tv_account_login)
    TextView tvAccountLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.btn_face_login)
    Button btnLogin;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.login_zhidao)
    TextView zhidaoTv;
    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_login;
    }

    RequestTask requestTask;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarStyle(this, Color.WHITE, true, true);
        lottieAnimationView = findViewById(R.id.lottieAnimationView);
        // Tells the animation view to load images referenced by face_login.json from the images
        // asset folder.
        lottieAnimationView.setImageAssetsFolder("images");
        lottieAnimationView.setAnimation("face_login.json");
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();

        String key = "4.新用户扫脸失败且提示“未找到匹配的人脸”，请点此《如何更新人臉信息》查看解決方法；";
        SpannableStringBuilder ssb = new SpannableStringBuilder(key);
        // Colors the characters at indices 26 to 35 (end index 36 is exclusive) with opaque
        // 0xff4579e3. If the sentence text changes, these indices must move with it, and an end
        // past the string length throws.
        ssb.setSpan(new ForegroundColorSpan(0xff4579e3), 26, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        zhidaoTv.setText(ssb);

        RxClickUtils.click(btnLogin, view -> openPermission(REQUEST_CODE_STAR_FACE));
        RxClickUtils.click(tvAccountLogin, view -> {
            // Finishing after opening account login means back from there does not return to this
            // screen.
            startActivity(AccountLoginActivity.class);
            finish();
        });
        RxClickUtils.click(tvRegister, view -> {
            startActivity(new Intent(this, RegisterActivity.class));
        });
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
    }

    @OnClick(R.id.login_zhidao)
    public void zhidao() {
        Intent intent = new Intent(LoginActivity.this, DownFileActivity.class);
        intent.putExtra("fileUrl", "https://oss.ecenter.example/000000/upload/operation_manual/%E5%A6%82%E4%BD%95%E6%9B%B4%E6%96%B0%E4%BA%BA%E8%84%B8%E4%BF%A1%E6%81%AFv4.pdf");
        intent.putExtra("fileName", "如何更新人脸信息v4.pdf");
        LoginActivity.this.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void uploadFaceFile(String token,String url) {
        // Reads the captured image from the path given by the face-capture result and uploads it
        // with the new access token.
        Bitmap bitmap = BitmapUtils.getBitmap(url);
        addDisposable(
                new FaceLoginTask().uploadFaceImg(bitmap,token)
                        .subscribeWith(new NetworkObserver<Map>(LoginActivity.this, true) {
                            @Override
                            public void onSuccess(Map map) {
                                // The screen finishes on both success and error, so the result of
                                // the upload never keeps the login screen open.
                                LoginActivity.this.finish();
                            }

                            @Override
                            public void onError(ResultException e) {
                                LoginActivity.this.finish();
                            }
                        })
        );
    }

    /**
     * 保存登录返回的用户信息
     *
     * @param responseInfo 登录返回的数据
     */
    public void saveUserInfo(Map responseInfo) {
        // token
        putKey("access_token", responseInfo.get("access_token").toString());

        // Each key must be present: a missing one makes get return null and toString throw, which
        // stops saving partway with earlier keys already stored.
        putKey("token_type", responseInfo.get("token_type").toString());
        putKey("refresh_token", responseInfo.get("refresh_token").toString());
        // expires_in must be a Double or the cast throws ClassCastException; it is truncated to
        // int, so 7199.0 is stored as 7199.
        putKey("expires_in", (int) ((Double) responseInfo.get("expires_in")).doubleValue());
        putKey("scope", responseInfo.get("scope").toString());
        putKey("tenant_id", responseInfo.get("tenant_id").toString());
        Log.d("tenant_id=========", responseInfo.get("tenant_id").toString());

        // role
        putKey("role_name", responseInfo.get("role_name").toString());
        putKey("license", responseInfo.get("license").toString());

        // profile
        putKey("user_id", responseInfo.get("user_id").toString());
        Log.d("user_id=========", responseInfo.get("user_id").toString());
        putKey("role_id", responseInfo.get("role_id").toString());
        putKey("user_name", responseInfo.get("user_name").toString());
        putKey("nick_name", responseInfo.get("nick_name").toString());
        putKey("real_name", responseInfo.get("real_name").toString());
        putKey("avatar", responseInfo.get("avatar").toString());
        putKey("dept_id", responseInfo.get("dept_id").toString());
        putKey("client_id", responseInfo.get("client_id").toString());

        // account
        putKey("account", responseInfo.get("account").toString());
        Log.d("account=========", responseInfo.get("account").toString());
        putKey("jti", responseInfo.get("jti").toString());
    }

    private void openPermission(final int code) {
        if (code == REQUEST_CODE_STAR_FACE) {
            // If the camera permission is missing, it is requested with request code 0 and capture
            // is not opened in this call; otherwise FaceCaptureActivity2 starts at once.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        0);
            } else {
                FaceCaptureActivity2.openFaceCapture(this);
            }
        }
    }

    private boolean mPermissionDenied = false;
    private MyAlertDialog permission;

    /**
     * 权限申请回调
     *
     * @param requestCode  申请码
     * @param permissions  申请的权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the screen returns to the foreground, and EventBus throws
        // when a subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventResult eventResult){
        // Only events addressed to this class with the face_result_token action are handled; other
        // EventResults on the bus are ignored.
        if (eventResult.confirmTarget(LoginActivity.class)){
            if (eventResult.confirmAction("face_result_token")){
                Map data = (Map) eventResult.getData();
              // String.valueOf turns a missing token or path into the text "null" instead of
              // throwing, and that text is passed on as-is.
              token(String.valueOf(data.get("token")), String.valueOf(data.get("path")));
            }
        }
    }

private  void     token(String token,String path){
    Map<String, Object> map = new HashMap();
    // The face token goes in as auth_code under the password grant, with username, password and
    // SMS code left empty.
    map.put("auth_type", "auth_code");
    map.put("scope", "all");
    map.put("grant_type", "password");
    map.put("username", "");
    map.put("password", "");
    map.put("sms_code", "");
    map.put("auth_code",token );
    addDisposable(requestTask.token(map).subscribeWith(new NetworkObserver<Map>(this, true) {
        @Override
        public void onSuccess(Map map) {
            if (map != null) {
                // The code must be a Double to be compared with 200. A missing code, or any value
                // other than 200, takes the account-login branch.
                if (map.get("code") != null && (double)map.get("code") == 200) {
                    Map data = (Map) map.get("data");
                    saveUserInfo(data);
                    // access_token is read back with getKey, so this call must come after
                    // saveUserInfo has stored it.
                    uploadFaceFile(getKey("access_token"),path);
                    // Posts the close Intent that NewDeviceAuthActivity finishes on, before the
                    // capture screen is closed and MainActivity opens.
                    closeDeviceAuth();
                    FaceCaptureActivity2.closeFaceCapture(this.getClass());
                    startActivity(new Intent(LoginActivity.this,MainActivity.class));
                } else {
                    startActivity(AccountLoginActivity.class);
                    //close faceActivity
                    FaceCaptureActivity2.closeFaceCapture(this.getClass());
                    // The msg key must be present on a failed response, since toString is called
                    // on it.
                    showToast("ErrCode=115,GSCM=" + map.get("msg").toString(), 2000);
                    finish();

                }
            } else {
                showToast("ErrCode=116,GSCM=获取数据失败", 2000);
                startActivity(AccountLoginActivity.class);
                finish();
            }

        }

        @Override
        public void onError(ResultException e) {
            // A request error only shows a toast; this screen stays open and nothing is closed.
            showToast("ErrCode=117,GSCM=" + e.getMessage(), 2000);
        }
    }));
}

    private void closeDeviceAuth(){
        Intent intent = new Intent();
        intent.putExtra("action","close");
        EventBus.getDefault().post(intent);
    }
}
