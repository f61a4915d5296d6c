/*
 * Drives the account login screen, which has two modes: a phone or email number with a one-time
 * code, and an account with a password. The click handlers switch modes, validate input and call
 * token(), which posts the form through RequestTask. On success, saveUserInfo() stores the
 * returned fields with putKey() and the screen hands over to MainActivity. getPhoneCode() sends
 * the address to the SMS or the email endpoint, and a success there starts timer(), which counts
 * the code button down through the shared temp and countdown fields. Tapping the version label
 * checks storage permission, fetches the latest app version and can offer a download dialog.
 */
package com.brivanex.ecenter.activity.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.jalnefen.buildtools.util.SPUtils;
import com.jalnefen.buildtools.util.StatusBarUtil;
import com.jalnefen.buildtools.util.ValidateUtil;
import com.jakewharton.rxbinding3.view.RxView;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.updata.DownAPKActivity;
import com.brivanex.ecenter.base.LoginBaseActivity;
import com.brivanex.ecenter.model.BaseBean;
import com.brivanex.ecenter.model.TenantListBean;
import com.brivanex.ecenter.net.RequestTask;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ld.app.dialog.listener.OnBtnClickL;
import ld.app.dialog.widget.NormalDialog;

public class AccountLoginActivity extends LoginBaseActivity {
    RequestTask requestTask;
    @BindView(R.id.main_account_login_psd)
    TextView psdTv;
    @BindView(R.id.main_account_login_psd_view)
    View psdView;
    @BindView(R.id.main_account_login_phone)
    TextView phoneTv;
    @BindView(R.id.main_account_login_phone_view)
    View phoneView;
    @BindView(R.id.main_account_login_eye)
    ImageButton eyeBtn;
    @BindView(R.id.main_account_login_regist)
    TextView registTv;
    @BindView(R.id.main_account_login_forget)
    TextView forgetTv;
    @BindView(R.id.main_account_login_username)
    EditText etAccount;
    @BindView(R.id.main_account_login_password)
    EditText etPwd;
    @BindView(R.id.main_account_login_login_btn)
    Button btnLogin;
    @BindView(R.id.main_account_login_face)
    TextView faceTv;
    @BindView(R.id.main_account_login_version)
    TextView versionTv;
    @BindView(R.id.main_account_login_userphone)
    EditText etPhone;
    @BindView(R.id.main_account_login_code)
    EditText etCode;
    @BindView(R.id.main_account_login_get_code)
    Button getCodeBtn;

    @BindView(R.id.main_account_login_phonelayout)
    LinearLayout phoneLayout;
    @BindView(R.id.main_account_login_psdlayout)
    LinearLayout psdLayout;
    @BindView(R.id.bar_ib_back)
    ImageButton barIbBack;
    @BindView(R.id.bar_tv_title)
    TextView barTvTitle;
    /**
     * False means phone/email-and-code mode, true means account-and-password mode; login()
     * branches on it and the two tab handlers set it.
     */
    private boolean loginStyle = false;
    /**
     * True while the password is shown as plain text; eyePsd() flips it together with the
     * transformation method and icon.
     */
    private boolean eye = false;
    private static final int REQUEST_IMAGE = 501;
    /**
     * Request code passed to requestPermissions() for storage access before an update check;
     * openPermission() only acts on this value.
     */
    private static final int REQUEST_CODE_STAR_UPDATE = 2002;
    /**
     * Created lazily by showDownload() and then reused, so repeated version checks reconfigure one
     * dialog instead of stacking several.
     */
    private NormalDialog normalDialog;
    RelativeLayout viewActionBar;

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_account_login;
    }


    @Override
    protected void initView() {
        // Transparent status bar with the white back icon and white title, drawn over the screen
        // background; the action bar is made fully transparent for the same look.
        StatusBarUtil.setStatusBarStyle(this, Color.TRANSPARENT, true, false);
        barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
        barIbBack.setVisibility(View.GONE);
        barTvTitle.setTextColor(Color.WHITE);
        // Starts with the phone-login title, which matches loginStyle's initial false value.
        barTvTitle.setText(getResources().getText(R.string.module_main_main_login_phone));
        viewActionBar = findViewById(R.id.action_bar);
        viewActionBar.setBackgroundColor(0x00000000);
        // Builds the label as the localized version text plus ":V" plus getVersion(); a version of
        // 1.2.0 would display as "<label>:V1.2.0".
        versionTv.setText(getResources().getString(R.string.module_main_version) + ":V" + getVersion());
    }

    /**
     * Reports whether the application flags include FLAG_DEBUGGABLE by masking them; any exception
     * while reading the info is treated as not debuggable.
     */
    public boolean isDebug(Context context) {
        boolean isDebug = false;
        try {
            isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            isDebug = false;
        }
        return isDebug;
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();

    }

    @Override
    protected void onResume() {
        super.onResume();
        String account = getKey("account");
        if (account != null && !account.equals("")) {
            etAccount.setText(account);
        }
    }

    /**
     * Switches to the face login screen and closes this one so it does not stay on the back stack.
     */
    @OnClick(R.id.main_account_login_face)
    public void faceLogin() {
        startActivity(LoginActivity.class);
        finish();
    }

    @OnClick(R.id.main_account_login_psd)
    public void psdLogin() {
        loginStyle = true;
        barTvTitle.setText(getResources().getText(R.string.module_main_main_login_psd));
        psdTv.setTextColor(0xff4579E3);
        phoneTv.setTextColor(0xff666666);
        psdLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.GONE);
        psdView.setVisibility(View.VISIBLE);
        phoneView.setVisibility(View.GONE);
    }

    @OnClick(R.id.main_account_login_phone)
    public void phoneLogin() {
        loginStyle = false;
        barTvTitle.setText(getResources().getText(R.string.module_main_main_login_phone));
        phoneTv.setTextColor(0xff4579E3);
        psdTv.setTextColor(0xff666666);
        psdLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
        psdView.setVisibility(View.GONE);
        phoneView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.main_account_login_regist)
    public void onRegister() {
        startActivity(new Intent(AccountLoginActivity.this, RegisterActivity.class));
    }

    @OnClick(R.id.main_account_login_forget)
    public void restoraionPassword() {
        // Opens the password recovery screen with a "type" extra of "3" that the target screen
        // reads.
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    /**
     * Toggles password visibility; after changing the transformation method the cursor is moved to
     * the end so the user keeps typing where they left off.
     */
    @OnClick(R.id.main_account_login_eye)
    public void eyePsd() {
        if (eye) {
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeBtn.setImageDrawable(getDrawable(R.mipmap.login_eye_defualt));
            eye = false;
        } else {
            eye = true;
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeBtn.setImageDrawable(getDrawable(R.mipmap.login_eye_highlight));
        }
        etPwd.postInvalidate();
        Editable etable = etPwd.getText();
        if (etable instanceof Spannable) {
            Selection.setSelection((Spannable) etable, etable.length());
        }
    }

    @OnClick(R.id.main_account_login_get_code)
    public void getPhoneCode() {
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_zhanghaobunengweikong).toString());
            return;
        }
        if (!ValidateUtil.isMobileNO(etPhone.getText().toString()) && !etPhone.getText().toString().contains("@")) {
            showToast(getResources().getText(R.string.module_main_zhanghaogeshibudui).toString());
            return;
        }
        if (ValidateUtil.isMobileNO(etPhone.getText().toString())) {//验证是否手机号
            getSMSCode(etPhone.getText().toString());
        } else {
            getEmailCode(etPhone.getText().toString());
        }
    }

    /**
     * Swaps the left icon of the account and password boxes between selected and default as focus
     * changes; the subscriptions are not kept, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    private void setEditViewStyle() {
        RxView.focusChanges(etAccount).subscribe(hasFocus -> {
            if (hasFocus) {
                etAccount.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.mipmap.main_login_icon_account_selected), null, null, null);
            } else {
                etAccount.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.mipmap.main_login_icon_account_default), null, null, null);
            }
        });
        RxView.focusChanges(etPwd).subscribe(hasFocus -> {
            if (hasFocus) {
                etPwd.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.mipmap.main_login_icon_password_selected), null, null, null);
            } else {
                etPwd.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.mipmap.main_login_icon_password_default), null, null, null);
            }
        });
    }

    /**
     * Tapping the version label starts the update check through the storage permission gate.
     */
    @OnClick(R.id.main_account_login_version)
    public void update() {
        openPermission(REQUEST_CODE_STAR_UPDATE);
    }

    /**
     * Validates the fields of the current mode and calls token(). Password mode needs a non-empty
     * account and password and sends an empty sms_code. Code mode repeats the address checks of
     * getPhoneCode() and needs a non-empty code, sending an empty password. Values are trimmed
     * before sending, but the emptiness checks use the untrimmed text.
     */
    @OnClick(R.id.main_account_login_login_btn)
    public void login() {
        if (loginStyle) {
            if (TextUtils.isEmpty(etAccount.getText().toString())) {
                showToast(getResources().getText(R.string.module_main_zhanghaobunengweikong).toString());
                return;
            }
            if (TextUtils.isEmpty(etPwd.getText().toString())) {
                showToast(getResources().getText(R.string.module_main_Password_cannot_be_empty).toString());
                return;
            }
            token("auth_psw", etAccount.getText().toString().trim(), etPwd.getText().toString().trim(), "");


        } else {
            if (TextUtils.isEmpty(etPhone.getText().toString())) {
                showToast(getResources().getText(R.string.module_main_zhanghaobunengweikong).toString());
                return;
            }
            if (!ValidateUtil.isMobileNO(etPhone.getText().toString()) && !etPhone.getText().toString().contains("@")) {
                showToast(getResources().getText(R.string.module_main_zhanghaogeshibudui).toString());
                return;
            }
            if (TextUtils.isEmpty(etCode.getText().toString())) {
                showToast(getResources().getText(R.string.module_main_yanzhengmageshibuzhengque).toString());
                return;
            }
            token("auth_sms", etPhone.getText().toString().trim(), "", etCode.getText().toString().trim());
        }
    }

    /**
     * Requests an SMS code with type "1". The countdown starts only when the response reports
     * success; the server message is shown either way. On a network error temp is set to 0 so a
     * running countdown's takeWhile ends on its next tick, and the button is re-enabled.
     */
    private void getSMSCode(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        map.put("phone", phone);
        showProgress();
        addDisposable(requestTask.getSMSCode(map).subscribeWith(new DisposableObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                hideProgress();
                if (baseBean == null) return;
                if (baseBean.isSuccess()) {
                    timer();
                }
                showToast(baseBean.getMsg());
            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                showExceptionMsg(e);
                temp = 0;
                getCodeBtn.setEnabled(true);
            }

            @Override
            public void onComplete() {
                hideProgress();
            }
        }));
    }

    /**
     * Requests an email code with an integer type of 3 and the stored access_token. The response
     * is a raw map whose "success" must be a Boolean and whose "msg" must be present for the casts
     * and toString() to work. An empty or null map is ignored after the progress is hidden.
     */
    private void getEmailCode(String email) {
        Map map = new HashMap<>();
        map.put("type", 3);
        map.put("email", email);
        showProgress();

        addDisposable(requestTask.getEmailCode(map, getKey("access_token")).subscribeWith(new DisposableObserver<java.util.Map>() {
            @Override
            public void onNext(java.util.Map map) {
                hideProgress();
                if (map == null || map.size() <= 0) return;
                if ((boolean) map.get("success")) {
                    timer();
                }
                showToast(map.get("msg").toString());
            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                showExceptionMsg(e);
                getCodeBtn.setEnabled(true);
            }

            @Override
            public void onComplete() {
                hideProgress();
            }
        }));
    }

    //获取租户信息
    private void tenantList(String account) {
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        showProgress();
        addDisposable(requestTask.tenantList(map).subscribeWith(new DisposableObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                hideProgress();
                if (baseBean == null || !baseBean.isSuccess()) return;
                List<TenantListBean> data = baseBean.getData().getTenantList();
                if (data != null && data.size() > 0) {
                    data.get(0).getTenantId();
                } else {
                    baseBean.getData().getDefaultTenant().getTenantId();
                }
                baseBean.getData();
                showToast(baseBean.getMsg());
            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                showExceptionMsg(e);
                Log.d(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onComplete() {
                hideProgress();
            }
        }));
    }

    //登录
    private void token(String authType, String userName, String password, String smsCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("auth_type", authType);
        map.put("scope", "all");
        map.put("grant_type", "password");
        map.put("username", userName);
        map.put("password", password);
        map.put("sms_code", smsCode);
        showProgress();
        addDisposable(requestTask.token(map).subscribeWith(new DisposableObserver<java.util.Map>() {
            @Override
            public void onNext(java.util.Map map) {
                hideProgress();
                if (map == null) return;
                // The numeric code is cast to double, so it must arrive as a Double; 200 means
                // success, so the user data is saved, MainActivity is opened and this screen
                // finishes. The message toast follows in both cases, so "msg" must be present.
                if (map.get("code") != null && (double) map.get("code") == 200) {
                    java.util.Map data = (java.util.Map) map.get("data");
                    saveUserInfo(data);
                    startActivity(new Intent(AccountLoginActivity.this, MainActivity.class));
                    finish();
                }
                showToast(map.get("msg").toString());
            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                showExceptionMsg(e);
            }

            @Override
            public void onComplete() {
                hideProgress();
            }
        }));
    }


    /**
     * Asks the server for the latest Android version. On success it compares the installed version
     * with appVersion: when ValidateUtil.compareVersion returns true a toast is shown, otherwise
     * showDownload() offers the new build. Missing keys or wrong types in the response throw
     * inside the try and are only printed, so the user sees nothing; errors from the request just
     * hide the progress.
     */
    private void getAppVersion() {
        Map map = new HashMap<>();
        map.put("phoneType", "android");
        showProgress();
        addDisposable(requestTask.getAppVersion(map).subscribeWith(new DisposableObserver<java.util.Map>() {
            @Override
            public void onNext(Map map) {
                hideProgress();
                if (map == null) return;
                try {
                    if ((boolean) map.get("success")) {
                        Map data = (Map) map.get("data");
                        String appVersion = data.get("appVersion").toString();
                        String appUrl = data.get("appUrl").toString();
                        String appContext = data.get("appContext").toString();
                        if (ValidateUtil.compareVersion(getVersion(), appVersion)) {
                            showToast(getResources().getString(R.string.module_main_newversion));
                        } else {
                            showDownload(appUrl, appVersion, appContext);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
            }

            @Override
            public void onComplete() {
                hideProgress();
            }
        }));
    }

    @Override
    public String getDeviceToken() {
        // Stores the JPush registration id under "device_token" and then returns that key as read
        // through SPUtils, with "" as the default when nothing is stored.
        String id = JPushInterface.getRegistrationID(this);
        putKey("device_token", id);
        return (String) SPUtils.get(this, "device_token", "");
    }


    /**
     * 存储权限检测，已授权则检查更新
     */
    private void openPermission(int code) {
        if (code == REQUEST_CODE_STAR_UPDATE) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STAR_UPDATE);
            } else {
                getAppVersion();
            }

        }
    }

    /**
     * Configures and shows the update dialog: the title is "版本更新V" followed by the version, the
     * body is the server's description, and there are two buttons. Cancel only dismisses. Confirm
     * opens the downloader with the URL, then dismisses. The dialog cannot be dismissed by back or
     * an outside touch, so the user must choose a button.
     */
    public void showDownload(String url, String version, String content) {

        if (normalDialog == null)
            normalDialog = new NormalDialog(this);
        normalDialog.dividerColor(getAppColor(R.color.color_4579E3));
        normalDialog.content(content)//
                .style(0)//
                .titleTextSize(23)//
                .title("版本更新" + "V" + version)
                .dividerColor(getAppColor(R.color.color_4579E3))
                .titleTextColor(getAppColor(R.color.color_4579E3))
                .titleLineColor(getAppColor(R.color.color_4579E3));
        normalDialog.btnNum(2).btnTextColor(getAppColor(R.color.color_999999), getAppColor(R.color.text_color_4579E3));
        normalDialog.btnText(getString(R.string.module_main_dialog_cancel), getString(R.string.module_main_dialog_confirm));

        normalDialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        normalDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        checkUpdata(url);
                        normalDialog.dismiss();
                    }
                });
        normalDialog.setCancelable(false);
        normalDialog.setCanceledOnTouchOutside(false);

        normalDialog.show();
    }

    /**
     * Hands the APK URL to DownAPKActivity under the "apk_url" extra; the download itself happens
     * there.
     */
    private void checkUpdata(String url) {
        Intent intent = new Intent(this, DownAPKActivity.class);
        intent.putExtra("apk_url", url);
        startActivity(intent);
    }


    /**
     * Copies the token response fields into storage with putKey(). Every key read here must be
     * present in the map, because toString() on a missing value throws. expires_in arrives as a
     * double and is stored as an int, so 7200.0 becomes 7200. The stored "account" is what
     * onResume() later puts back into the account box.
     */
    public void saveUserInfo(java.util.Map map) {
        putKey("access_token", map.get("access_token").toString());
        putKey("token_type", map.get("token_type").toString());
        putKey("refresh_token", map.get("refresh_token").toString());
        putKey("expires_in", (int) (double) map.get("expires_in"));
        putKey("scope", map.get("scope").toString());
        putKey("tenant_id", map.get("tenant_id").toString());
        Log.d("tenant_id=========", map.get("tenant_id").toString());
        putKey("role_name", map.get("role_name").toString());
        putKey("license", map.get("license").toString());
        putKey("user_id", map.get("user_id").toString());
        Log.d("user_id=========", map.get("user_id").toString());
        putKey("role_id", map.get("role_id").toString());
        putKey("user_name", map.get("user_name").toString());
        putKey("nick_name", map.get("nick_name").toString());
        putKey("real_name", map.get("real_name").toString());
        putKey("avatar", map.get("avatar").toString());
        putKey("dept_id", map.get("dept_id").toString());
        putKey("client_id", map.get("client_id").toString());
        putKey("account", map.get("account").toString());
        Log.d("account=========", map.get("account").toString());
        putKey("jti", map.get("jti").toString());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    /**
     * Countdown state shared by timer() and the SMS error path. Zero means no countdown is
     * running. Only the countdown timer() started last decrements it.
     */
    int temp;
    /**
     * The running countdown, stopped when timer() starts a new one.
     */
    Disposable countdown;

    /**
     * Starts a 60-second countdown on the code button, first disposing of any earlier one so two
     * timers never decrement temp together. Each one-second tick on the main thread decrements
     * temp. At 59 down to 1 the button is grey, disabled and shows the seconds left. When it
     * reaches 0 the button is re-enabled and shows the retry text. On the next tick takeWhile sees
     * 0 and completes the stream. The subscription is also registered with addDisposable().
     */
    private void timer() {
        temp = 60;
        if (countdown != null) {
            countdown.dispose();
        }
        addDisposable(countdown = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        // Setting temp to 0 from outside, as the SMS error path does, stops the
                        // stream on its next tick before onNext runs.
                        return temp != 0;
                    }
                })
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        temp--;
                        if (temp == 0) {
                            getCodeBtn.setEnabled(true);
                            getCodeBtn.setText(getResources().getText(R.string.module_main_chongxinhuoqu).toString());
                            getCodeBtn.setTextColor(getAppColor(R.color.color_4579E3));
                            getCodeBtn.setBackground(getDrawable(R.drawable.module_main_btn_register_code_blue));
                        } else {
                            getCodeBtn.setBackground(getDrawable(R.drawable.module_main_btn_register_code_gray));
                            getCodeBtn.setEnabled(false);
                            getCodeBtn.setTextColor(getAppColor(R.color.color_999999));
                            getCodeBtn.setText(temp + getResources().getText(R.string.module_main_main_miao).toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }
}
