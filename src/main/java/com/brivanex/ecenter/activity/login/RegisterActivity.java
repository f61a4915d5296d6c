/*
 * Runs a sign-up screen where the user enters a phone number or email, asks for a verification
 * code, submits it to create an account, and is then logged in automatically. getPhoneCode checks
 * the account field and sends it to getSMSCode or getEmailCode. When a send succeeds, that method
 * stores the account in oldName and starts timer, which counts down 120 seconds on the code
 * button. regist checks the field again, requires it to equal oldName, a non-empty code and a
 * ticked agreement box, then calls registUser. On success registUser passes the returned data
 * string to token as a password, and token stores the session, opens MainActivity and closes the
 * login flow.
 */
package com.brivanex.ecenter.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.util.StatusBarUtil;
import com.jalnefen.buildtools.util.ValidateUtil;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.module.ModuleWebActivity;
import com.brivanex.ecenter.application.ECApplication;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.model.BaseBean;
import com.brivanex.ecenter.net.RequestTask;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RegisterActivity extends MainBaseActivity {
    @BindView(R.id.bar_ib_back)
    ImageButton barIbBack;//返回
    @BindView(R.id.bar_tv_title)
    TextView barTvTitle;//标题
    @BindView(R.id.main_regist_userphone)
    EditText phoneEt;
    @BindView(R.id.main_regist_code)
    EditText codeEt;
    @BindView(R.id.main_regist_get_code)
    Button getCodeBtn;
    @BindView(R.id.main_regist_commit_btn)
    Button commitBtn;
    @BindView(R.id.zentaria_agreement)
    TextView agreementTv;
    @BindView(R.id.agreement)
    CheckBox agreementCbx;


    /**
     * Created in initData; the code, register and login requests all go through it.
     */
    RequestTask requestTask;

    /**
     * Seconds left on the code-button countdown. 0 means no countdown is running, and timer's
     * takeWhile reads it to stop.
     */
    int temp;
    RelativeLayout viewActionBar;
    /**
     * Account that a code was last sent to successfully. It starts empty, so regist rejects any
     * submit made before a code has been requested.
     */
    private String oldName = "";

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {

        StatusBarUtil.setStatusBarStyle(this, Color.TRANSPARENT, true, false);
        barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
        barTvTitle.setTextColor(Color.WHITE);
        setTitleText(getResources().getText(R.string.module_main_account_login_new).toString());
        // The action bar is looked up directly here because it has no bound field, then made
        // transparent to match the status bar.
        viewActionBar = findViewById(R.id.action_bar);
        viewActionBar.setBackgroundColor(Color.TRANSPARENT);

    }

    @OnClick(R.id.main_regist_get_code)
    public void getPhoneCode() {
        // Every check works on the trimmed text, so an input of only spaces counts as empty.
        if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
            showToast(getResources().getText(R.string.module_main_zhanghaobunengweikong).toString());
            return;
        } else if (!ValidateUtil.isMobileNO(phoneEt.getText().toString().trim()) && !phoneEt.getText().toString().trim().contains("@")) {
            showToast(getResources().getText(R.string.module_main_zhanghaogeshibudui).toString());
            return;
        }
        // Input that passed the check above but is not a mobile number is treated as an email
        // address.
        if (ValidateUtil.isMobileNO(phoneEt.getText().toString().trim())) {
            getSMSCode(phoneEt.getText().toString().trim());
        } else
            getEmailCode(phoneEt.getText().toString().trim());
    }

    @OnClick(R.id.main_regist_commit_btn)
    public void regist() {
        if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
            showToast(getResources().getText(R.string.module_main_zhanghaobunengweikong).toString());
            return;
        }
        if (!ValidateUtil.isMobileNO(phoneEt.getText().toString().trim()) && !phoneEt.getText().toString().trim().contains("@")) {
            showToast(getResources().getText(R.string.module_main_zhanghaogeshibudui).toString());
            return;
        }
        // The account must match the one the code was sent to. Requesting a code for one number
        // and then changing a digit blocks the submit until a new code is requested.
        if (!oldName.equals(phoneEt.getText().toString().trim())) {
            showToast(getResources().getString(R.string.module_main_zhanghaobupipei));
            return;
        }

        if (TextUtils.isEmpty(codeEt.getText().toString().trim())) {
            showToast(getResources().getText(R.string.module_main_RegistActivity_codefail).toString());
            return;
        }
        if (!agreementCbx.isChecked()) {
            showToast(getResources().getText(R.string.module_main_RegistActivity_qinguserbook).toString());
            return;
        }


        // The account is sent under "phone" even when it is an email address.
        registUser(phoneEt.getText().toString().trim(), codeEt.getText().toString().trim());
    }

    @OnClick(R.id.zentaria_agreement)
    public void gotoAgreement() {
        Intent intent = new Intent(this, ModuleWebActivity.class);
        // Opens the agreement page in ModuleWebActivity, passing the page address under "url" and
        // the screen title under "appName".
        intent.putExtra("url", "https://www.vendor.example/protocol.html");
        intent.putExtra("appName", getResources().getText(R.string.module_main_RegistActivity_userbook).toString());

        startActivity(intent);
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
    }


    public void test() {
        try {
            // Reads past the end of the array; the exception is reported to Bugly
            int[] nums = {1, 2, 3};
            for (int i = 0; i < 5; i++) {
                int temp = nums[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
            /*** 设置自定义key和value */
            CrashReport.putUserData(this, "account", getKey("account"));
            /*** 上报捕获到的异常 */
            CrashReport.postCatchedException(e);

        }
    }

    /**
     * Ignores its argument and stores the trimmed account field under "account"; registUser calls
     * it with null.
     */
    public void saveUserInfo1(Map data) {

        putKey("account", phoneEt.getText().toString().trim());

    }

    @Override
    public void saveUserInfo(Map dataMap) {
        putKey("access_token", dataMap.get("access_token").toString());
        putKey("token_type", dataMap.get("token_type").toString());
        putKey("refresh_token", dataMap.get("refresh_token").toString());
        // expires_in must arrive as a Double and is cut down to an int, so 7199.0 is stored as
        // 7199.
        putKey("expires_in", (int) ((Double) dataMap.get("expires_in")).doubleValue());
        putKey("scope", dataMap.get("scope").toString());
        putKey("tenant_id", dataMap.get("tenant_id").toString());
        Log.d("tenant_id=========", dataMap.get("tenant_id").toString());
        putKey("role_name", dataMap.get("role_name").toString());
        putKey("license", dataMap.get("license").toString());
        putKey("user_id", dataMap.get("user_id").toString());
        Log.d("user_id=========", dataMap.get("user_id").toString());
        putKey("role_id", dataMap.get("role_id").toString());
        putKey("user_name", dataMap.get("user_name").toString());
        putKey("nick_name", dataMap.get("nick_name").toString());
        putKey("real_name", dataMap.get("real_name").toString());
        putKey("avatar", dataMap.get("avatar").toString());
        putKey("dept_id", dataMap.get("dept_id").toString());
        putKey("client_id", dataMap.get("client_id").toString());
        putKey("account", dataMap.get("account").toString());
        Log.d("account=========", dataMap.get("account").toString());
        putKey("jti", dataMap.get("jti").toString());

    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_register2;
    }


    /**
     * Sends the account and code for registration. On code 200 it stores the account and logs in
     * with the returned data string as the password, using auth type "auth_psw" and an empty SMS
     * code.
     */
    private void registUser(String phone, String code) {
        Map param = new HashMap();
        param.put("phone", phone);
        param.put("smsCode", code);
        showProgress();
        addDisposable(requestTask.registUser(param).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(@NonNull Map map) {
                hideProgress();
                if (map != null) {
                    // The code is compared as a Double, so 200.0 counts as success and any other
                    // value skips the login.
                    if (map.get("code") != null && ((Double) map.get("code")).doubleValue() == 200) {
                        saveUserInfo1(null);
                        //自动登录
                        String pwd = map.get("data").toString().trim();
                        token("auth_psw", phone, pwd, "");
                    }
                    // The server message is shown on success and failure alike.
                    showToast(map.get("msg").toString());
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                hideProgress();
                showExceptionMsg(throwable);
            }

            @Override
            public void onComplete() {
                hideProgress();
            }
        }));
    }

    /**
     * Builds a password-grant login request with scope "all"; registUser is the only caller and it
     * passes an empty sms_code.
     */
    private void token(String authType, String userName, String pwd, String smsCode) {
        Map<String, Object> param = new HashMap<>();
        param.put("auth_type", authType);
        param.put("scope", "all");
        param.put("grant_type", "password");
        param.put("username", userName);
        param.put("password", pwd);
        param.put("sms_code", smsCode);

        showProgress();
        addDisposable(requestTask.token(param).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(@NonNull Map map) {
                hideProgress();

                if (map != null) {
                    // On success the data map is saved, MainActivity is started, the application
                    // is asked to finish the login activity, and this screen closes.
                    if (map.get("code") != null && ((Double) map.get("code")).doubleValue() == 200) {
                        Map data = (Map) map.get("data");
                        saveUserInfo(data);
                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        ECApplication.getInstance().finishLoginActivity();
                        finish();
                    } else {
                        // A non-200 answer also closes this screen, so a failed automatic login
                        // leaves the registration screen.
                        finish();
                    }
                    showToast(map.get("msg").toString());
                } else {
                    finish();
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                // A network error closes the screen as well, before the progress is hidden and the
                // error shown.
                finish();
                hideProgress();
                showExceptionMsg(throwable);
            }

            @Override
            public void onComplete() {
                hideProgress();
            }
        }));

    }

    /**
     * Requests an SMS code with type "5" passed as a string.
     */
    private void getSMSCode(String phone) {
        Map<String, Object> param = new HashMap<>();
        param.put("type", "5");
        param.put("phone", phone);
        showProgress();
        addDisposable(requestTask.getSMSCode(param).subscribeWith(new DisposableObserver<BaseBean>() {
            @Override
            public void onNext(@NonNull BaseBean baseBean) {
                hideProgress();

                if (baseBean != null) {
                    if (baseBean.isSuccess()) {
                        // The phone is recorded only on success, so regist can later check the
                        // submitted account against it.
                        oldName = phone;
                        timer();
                    }
                    showToast(baseBean.getMsg());
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                hideProgress();
                showExceptionMsg(throwable);
                // Resetting temp re-enables retrying. If a countdown is running, its next tick
                // sees 0 in takeWhile and ends the countdown.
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
     * Requests an email code with type 2 as an integer, sending the stored access token along with
     * it.
     */
    private void getEmailCode(String email) {
        Map param = new HashMap();
        param.put("type", 2);
        param.put("email", email);

        showProgress();
        addDisposable(requestTask.getEmailCode(param, getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(@NonNull Map map) {
                hideProgress();

                // An empty map is ignored, with no message and no countdown.
                if (map != null && map.size() > 0) {
                    // success must be present and a Boolean; the cast and unboxing throw if it is
                    // absent.
                    if ((Boolean) map.get("success")) {
                        oldName = email;

                        timer();

                    }
                    showToast(map.get("msg").toString());
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                hideProgress();
                showExceptionMsg(throwable);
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
     * Sets 120 seconds and ticks once a second on the main thread. The first tick makes it 119,
     * turns the button gray and disables it, and shows "119" plus the seconds suffix. The 120th
     * tick reaches 0, which re-enables the button with the retry text in blue. The tick after that
     * fails takeWhile and completes the stream.
     */
    private void timer() {
        temp = 120;
        addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile(new Predicate<Long>() {
                    @Override
                    public boolean test(@NonNull Long aLong) throws Exception {
                        return temp != 0;
                    }
                })
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(@NonNull Long aLong) {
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
                    public void onError(@NonNull Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }
}
