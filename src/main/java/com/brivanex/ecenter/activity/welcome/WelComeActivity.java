/*
 * Acts as the entry screen that decides where the app goes next. initData reads the stored refresh
 * token and then asks for camera, storage, audio, phone-state and Wi-Fi-state permissions. Once
 * they are already granted, or once the permission dialog returns whatever the answer, a stored
 * token triggers a token refresh and an absent one goes to runApp. A successful refresh saves the
 * returned user data and opens MainActivity. Any failure falls back to runApp, which after two
 * seconds shows either the guide or one of two login screens. The back key is swallowed
 * throughout.
 */
package com.brivanex.ecenter.activity.welcome;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;

import com.jalnefen.buildtools.util.StatusBarUtil;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.login.AccountLoginActivity;
import com.brivanex.ecenter.activity.login.LoginActivity;
import com.brivanex.ecenter.base.LoginBaseActivity;
import com.brivanex.ecenter.net.RequestTask;

import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

public class WelComeActivity extends LoginBaseActivity {
    @BindView(R.id.layout)
    RelativeLayout layout;

    RequestTask requestTask;

    /**
     * getKey may give null as well as an empty string, which is why both are checked before a
     * refresh is tried.
     */
    String refresh_token = "";

    @Override
    protected void initView() {
        requestTask = new RequestTask();
        StatusBarUtil.setStatusBarStyle(this, Color.WHITE, true, true);
    }

    @Override
    protected void initData() {
        refresh_token = getKey("refresh_token");
        openPermission();
    }

    private void openPermission() {
        // If any one of the six permissions is missing, all six are requested together under
        // request code 0. Otherwise the flow continues straight away.
        if (ActivityCompat.checkSelfPermission(WelComeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(WelComeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(WelComeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(WelComeActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(WelComeActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(WelComeActivity.this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(WelComeActivity.this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE}, 0);
        } else {
            if (refresh_token != null && !refresh_token.equals("")) {
                token();
            } else {
                runApp();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 0 is handled, and grantResults are not inspected, so the app moves on
        // whether or not the permissions were granted.
        switch (requestCode) {
            case 0:
                if (refresh_token != null && !refresh_token.equals("")) {
                    token();
                } else {
                    runApp();
                }
                break;
        }
    }

    /**
     * Posting through the layout with a 2000 ms delay keeps the welcome screen up for two seconds
     * before routing. When is_guide has been set by SplashFragment, the stored first_login flag
     * picks AccountLoginActivity (false or missing) or LoginActivity (true). Otherwise the guide
     * in SplashActivity opens. Each branch finishes this activity so back does not return here.
     */
    public void runApp() {
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getBooleanKey("is_guide")){
                    //判断是否登录过
                    if (!getBooleanKey("first_login")){
                        //显示登录输入账户页面
                        startActivity(new Intent(WelComeActivity.this,AccountLoginActivity.class));
                    }else {
                        //显示登录验证界面
                        startActivity(new Intent(WelComeActivity.this,LoginActivity.class));
                    }
                    finish();
                }else {
                    //判断是否为第一次进入
                    startActivity(SplashActivity.class);
                    finish();
                }
            }
        }, 2000);
    }

    /**
     * Exchanges the stored refresh token for new credentials using the refresh_token grant. The
     * subscription is handed to addDisposable rather than kept here.
     */
    private void token() {
        Map<String, Object> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refresh_token);
        addDisposable(requestTask.token(params).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map result) {
                if (result != null) {
                    // The cast expects the code field to be a Double, and only 200 counts as
                    // success. A null result, a missing code or any other code falls back to
                    // runApp.
                    if (result.get("code") != null && (Double) result.get("code") == 200) {
                        Map data = (Map) result.get("data");
                        saveUserInfo(data);
                        startActivity(new Intent(WelComeActivity.this, MainActivity.class));
                        finish();
                    } else {
                        runApp();
                    }
                } else {
                    runApp();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A network or parsing error also falls back to the normal guide or login routing
                // instead of leaving the user on this screen.
                runApp();
            }

            @Override
            public void onComplete() {
            }

        }));
    }

    /**
     * Copies the returned credentials and profile fields into storage, overwriting earlier values.
     * This includes refresh_token, which the next launch uses. Each listed key must be present and
     * non-null, or toString throws. expires_in is converted from Double to int, so 7199.0 is
     * stored as 7199.
     */
    public void saveUserInfo(Map data) {
        putKey("access_token", data.get("access_token").toString());
        putKey("token_type", data.get("token_type").toString());
        putKey("refresh_token", data.get("refresh_token").toString());
        putKey("expires_in", ((Double) data.get("expires_in")).intValue());
        putKey("scope", data.get("scope").toString());
        putKey("tenant_id", data.get("tenant_id").toString());
        Log.d("tenant_id=========", data.get("tenant_id").toString());
        putKey("role_name", data.get("role_name").toString());
        putKey("license", data.get("license").toString());
        putKey("user_id", data.get("user_id").toString());
        Log.d("user_id=========", data.get("user_id").toString());
        putKey("role_id", data.get("role_id").toString());
        putKey("user_name", data.get("user_name").toString());
        putKey("nick_name", data.get("nick_name").toString());
        putKey("real_name", data.get("real_name").toString());
        putKey("avatar", data.get("avatar").toString());
        Log.d("avatar=========", data.get("avatar").toString());
        putKey("dept_id", data.get("dept_id").toString());
        putKey("client_id", data.get("client_id").toString());
        putKey("account", data.get("account").toString());
        Log.d("account=========", data.get("account").toString());
        putKey("jti", data.get("jti").toString());
    }

    /**
     * Swallowing the back key keeps the user from leaving during the delay or the token request.
     * Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //keyCode是返回键值4
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_welcome;
    }
}
