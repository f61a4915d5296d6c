/*
 * Handles both changing a known password and resetting a forgotten one on a single screen, chosen
 * by the intent extra "type" ("2" or "3"). A click on the get-code button validates the entered
 * phone or email. It then requests either an SMS code or an email code, and a successful request
 * starts a 120-second countdown that locks that button. When the phone and code fields are both
 * filled and one of them loses focus, the screen looks up the matching system account and shows
 * it. The OK button validates the code and the two password fields, posts them together with the
 * stored access token, and closes the screen on success.
 */
package com.brivanex.ecenter.activity.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.util.ValidateUtil;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.model.BaseBean;
import com.brivanex.ecenter.net.NetworkObserver;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.net.exception.ResultException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

//忘记密码   修改密码
public class ForgetPasswordActivity extends MainBaseActivity {


    @BindView(R.id.btn_getcode)
    Button btnGetCode;

    @BindView(R.id.btn_ok)
    Button btnNext;

    @BindView(R.id.et_phone)
    EditText etPhone;

    @BindView(R.id.et_code)
    EditText etCode;

    /**
     * Shows the looked-up system account. getAccount() hides it first and shows it again only when
     * the lookup returns a non-blank account.
     */
    @BindView(R.id.et_acc)
    TextView accTv;

    @BindView(R.id.et_pwd)
    EditText etPwd;

    @BindView(R.id.et_pwd2)
    EditText etPwd2;

    /**
     * Seconds left on the get-code countdown. timer() sets it to 120, and each tick lowers it by
     * one. Setting it to 0 ends a running countdown at its next tick.
     */
    int temp;
    /**
     * The running countdown, stopped when timer() starts a new one.
     */
    Disposable countdown;

    /**
     * Shared by every request on this screen. It is created in initData(), so clicks and focus
     * lookups depend on that method having run.
     */
    RequestTask requestTask;

    /**
     * 2 修改密码  3 忘记密码
     */
    String type = "";

    String isStart = "";

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_verify_phone;
    }

    @Override
    protected void initView() {
        // Only "2" and "3" change the title and the button behaviour. Any other value leaves the
        // screen without a mode, and get-code and OK then do nothing past validation.
        type = getIntent().getStringExtra("type");
        if (type.equals("2")) {
            setTitleText(getResources().getText(R.string.module_main_ForgetpassActivity_updatepass).toString());
            String account = getKey("account");
            String phone = getKey("phone");
            String email = getKey("email");
            // Prefill for change-password mode. If the stored account equals the stored phone or
            // email, the account is used. Otherwise a non-empty email wins over the phone. For
            // example, account "u1", phone "138…", email "" fills in the phone.
            if (account.equals(phone)) {
                etPhone.setText(account);
            } else if (account.equals(email)) {
                etPhone.setText(account);
            } else {
                if (email != null && !email.equals("")) {
                    etPhone.setText(email);
                } else if (phone != null && !phone.equals("")) {
                    etPhone.setText(phone);
                }
            }
        } else if (type.equals("3")) {
            setTitleText(getResources().getText(R.string.module_main_account_login_forget).toString());

        }
        // Losing focus marks the end of typing. The account lookup runs only when both the phone
        // and code fields hold non-blank text, so it can fire from either field.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // 有焦点当然不是停止了
                    // 如果是改密按输入框手机验证码是否输入了否则不获取系统账号
                } else {
                    // 失去焦点，说明输入结束了
                    if (etPhone.getText() != null && !etPhone.getText().toString().trim().equals("")
                            && etCode.getText() != null && !etCode.getText().toString().trim().equals("")) {
                        getAccount();
                    }
                }
            }
        });
        // Mirrors the phone field's listener, so the lookup runs whichever of the two fields is
        // left last.
        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 有焦点当然不是停止了
                    // 如果是改密按输入框手机验证码是否输入了否则不获取系统账号
                } else {
                    // 失去焦点，说明输入结束了
                    if (etPhone.getText() != null && !etPhone.getText().toString().trim().equals("")
                            && etCode.getText() != null && !etCode.getText().toString().trim().equals("")) {
                        getAccount();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
    }

    @OnClick({R.id.btn_getcode})
    public void getCode() {
        // Checked in order: empty input, then input that is neither a mobile number nor contains
        // "@", then, in mode "2", input that differs from both the stored phone and the stored
        // email. Each failure shows a toast and sends no request.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_zhanghaobunengweikong).toString());
            return;
        } else if (!ValidateUtil.isMobileNO(etPhone.getText().toString()) && !etPhone.getText().toString().contains("@")) {
            showToast(getResources().getText(R.string.module_main_zhanghaogeshibudui).toString());
            return;
        } else if (type.equals("2")) {
            String phoneStr = getKey("phone");
            String emailStr = getKey("email");
            if (!etPhone.getText().toString().equals(phoneStr) && !etPhone.getText().toString().equals(emailStr)) {
                showToast("请检查输入的邮箱/手机号是否正确");
                return;
            }
        }
        // A valid mobile number always takes the SMS route. Anything else that passed the "@"
        // check goes to email, with the number 6 in mode "2" and 4 in mode "3".
        if (ValidateUtil.isMobileNO(etPhone.getText().toString())) {
            getSMSCode(etPhone.getText().toString());
        } else if (type.equals("2")) {
            getEmailCode(etPhone.getText().toString(), 6);
        } else if (type.equals("3")) {
            getEmailCode(etPhone.getText().toString(), 4);
        }
    }

    @OnClick({R.id.btn_ok})
    public void btnOk() {
        // Routes the OK button by mode. Any other type value makes OK do nothing.
        if (type.equals("2")) {
            updatePassword();
        } else if (type.equals("3")) {
            forgetPassword();
        }
    }

    public void forgetPassword() {
        //判断邮箱和手机号
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_zhanghaobunengweikong).toString());
            return;
        } else if (!ValidateUtil.isMobileNO(etPhone.getText().toString()) && !etPhone.getText().toString().contains("@")) {
            showToast(getResources().getText(R.string.module_main_zhanghaogeshibudui).toString());
            return;
        } else if (TextUtils.isEmpty(etCode.getText().toString()) || etCode.getText().toString().length() < 6) {
            showToast(getResources().getText(R.string.module_main_yanzhengmageshibuzhengque).toString());
            return;
        } else if (TextUtils.isEmpty(etPwd.getText().toString()) || etPwd.getText().toString().length() < 8 || etPwd.getText().toString().length() > 16) {
            showToast(getResources().getText(R.string.module_main_mimachangdu).toString());
            return;
        } else if (!etPwd2.getText().toString().equals(etPwd.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_mimaliangcibutong).toString());
            return;
        }
        // The "phone" key carries whatever was typed, so in email resets it holds the email
        // address.
        Map body = new HashMap<>();
        body.put("smsCode", etCode.getText().toString().trim());
        body.put("newPsw", etPwd.getText().toString().trim());
        body.put("phone", etPhone.getText().toString().trim());
        showProgress();
        // The request carries the stored access token. The result map is expected to hold a
        // boolean "success" and a "msg".
        addDisposable(requestTask.forgetPassword(body, getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map result) {
                hideProgress();
                if (result == null || result.size() <= 0) return;
                // finish() does not return from this method, so the server message is shown after
                // both success and failure.
                if ((boolean) result.get("success")) {
                    finish();
                }
                showToast(result.get("msg").toString());
            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                showExceptionMsg(e);
            }

            @Override
            public void onComplete() {
                // Progress is hidden again on completion, and also on error, so the dialog closes
                // even when no result item arrives.
                hideProgress();
            }
        }));
    }

    public void updatePassword() {
        //判断邮箱和手机号
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_zhanghaobunengweikong).toString());
            return;
        }else if (TextUtils.isEmpty(etCode.getText().toString()) || etCode.getText().toString().length() < 6) {
            showToast(getResources().getText(R.string.module_main_yanzhengmageshibuzhengque).toString());
            return;
        } else if (TextUtils.isEmpty(etPwd.getText().toString()) || etPwd.getText().toString().length() < 8 || etPwd.getText().toString().length() > 16) {
            showToast(getResources().getText(R.string.module_main_mimachangdu).toString());
            return;
        } else if (!etPwd2.getText().toString().equals(etPwd.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_mimaliangcibutong).toString());
            return;
        } else if (type.equals("2")) {
            String phoneStr = getKey("phone");
            String emailStr = getKey("email");
            if (!etPhone.getText().toString().equals(phoneStr) && !etPhone.getText().toString().equals(emailStr)) {
                showToast(getResources().getString(R.string.module_main_zhanghaoshifouzhegnque));
                return;
            }
        }
        Map body = new HashMap<>();
        body.put("smsCode", etCode.getText().toString().trim());
        body.put("newPsw", etPwd.getText().toString().trim());
        body.put("phone", etPhone.getText().toString().trim());
        // Change-password requests also send the stored user id. The body is otherwise the same as
        // in forgetPassword().
        body.put("userId", getKey("user_id"));
        showProgress();
        addDisposable(requestTask.updatePassword(body, getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map result) {
                hideProgress();
                if (result == null || result.size() <= 0) return;
                if ((boolean) result.get("success")) {
                    finish();
                }
                showToast(result.get("msg").toString());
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

    private void getSMSCode(String account) {
        // The SMS body sends the screen's type string ("2" or "3") unchanged.
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        body.put("phone", account);
        showProgress();
        addDisposable(requestTask.getSMSCode(body).subscribeWith(new DisposableObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean result) {
                hideProgress();
                if (result != null) {
                    if (result.isSuccess()) {
                        // Only a successful result starts the countdown. The server message is
                        // shown either way.
                        timer();
                    }
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                showExceptionMsg(e);
                // After a failure, setting temp to 0 makes the takeWhile in timer() end any
                // running countdown at its next tick, and the button is re-enabled directly.
                temp = 0;
                btnGetCode.setEnabled(true);
            }

            @Override
            public void onComplete() {
                hideProgress();

            }
        }));
    }

    /**
     * The int parameter hides the type field, so the body's "type" holds the number passed in (6
     * or 4), not the screen's type string.
     */
    private void getEmailCode(String account, int type) {
        Map body = new HashMap<>();
        body.put("type", type);
        body.put("email", account);
        showProgress();
        addDisposable(requestTask.getEmailCode(body, getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map result) {
                hideProgress();
                if (result == null || result.size() <= 0) return;
                if ((boolean) result.get("success")) {
                    timer();
                }
                showToast(result.get("msg").toString());

            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                showExceptionMsg(e);
                temp = 0;
                btnGetCode.setEnabled(true);
            }

            @Override
            public void onComplete() {
                hideProgress();

            }
        }));
    }

    //存在则显示赋值，不存在则不显示
    private void getAccount() {
        // Hidden before the request, so an account from an earlier lookup is not left on screen if
        // this one fails or returns nothing.
        accTv.setVisibility(View.GONE);
        Map<String, Object> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString().trim());
        map.put("smsCode", etCode.getText().toString().trim());
        addDisposable(requestTask.getAccount(map, getKey("access_token")).subscribeWith(new NetworkObserver<Map>(this, false) {

            @Override
            public void onSuccess(Map map) {
                if (map == null) {
                    return;
                }

                // The response is used only when its "code" entry is present and, cast to Double,
                // equals 200.0. Any other response leaves accTv hidden.
                if (map.get("code") != null) {
                    Double httpCode = (Double) map.get("code");
                    if (httpCode == 200.0) {
                        String data = map.get("data").toString().trim();
                        if (data == null) {
                            return;
                        }
                        // A blank account after trimming counts as no match, and the view stays
                        // hidden.
                        if (data.equals("")) {
                            return;
                        }

                        //显示账户
                        accTv.setText("系统账户:" + data);
                        accTv.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onError(ResultException errMsg) {

                // Lookup failures are reported through the screen's shared error display. The
                // account view stays hidden.
                showExceptionMsg(errMsg);
            }

        }));
    }


    private void timer() {
        // Restarts the count at 120 seconds, even if a countdown is already running.
        temp = 120;
        // Disposing the old countdown first keeps two intervals from both lowering temp, which
        // would make the count drop two seconds per second.
        if (countdown != null) {
            countdown.dispose();
        }
        // Emits once per second starting one second from now, and delivers each tick on the main
        // thread so the button can be updated.
        addDisposable(countdown = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        // Checked before each tick reaches onNext. Once temp is 0, the stream
                        // completes and the interval stops.
                        return temp != 0;
                    }
                }).subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // Trace: temp goes 120 → 119 on the first tick and shows "119" plus the
                        // seconds suffix. After 120 ticks it reaches 0, the button is restored,
                        // and the next tick fails takeWhile.
                        temp--;
                        if (temp == 0) {
                            btnGetCode.setEnabled(true);
                            btnGetCode.setText(getResources().getText(R.string.module_main_chongxinhuoqu));
                            btnGetCode.setTextColor(getAppColor(R.color.color_4579E3));

                            btnGetCode.setBackground(getDrawable(R.drawable.module_main_btn_register_code_blue));
                        } else {
                            // Every tick except the last one keeps the button grey and disabled
                            // and shows the remaining seconds.
                            btnGetCode.setBackground(getDrawable(R.drawable.module_main_btn_register_code_gray));
                            btnGetCode.setEnabled(false);
                            btnGetCode.setTextColor(getAppColor(R.color.color_999999));
                            btnGetCode.setText(temp + getResources().getText(R.string.module_main_main_miao).toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
