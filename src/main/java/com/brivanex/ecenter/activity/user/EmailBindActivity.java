/*
 * Lets the user enter an email address, request a verification code for it, and bind the address
 * to the account with that code, closing the screen on success. Both buttons validate the address
 * the same way before calling RequestTask, and every request carries the value stored under
 * "access_token". A successful code request starts timer1(), which shares the temp counter with
 * the error path of getEmailCode(): the countdown disables the send button, and an error resets
 * temp to 0 and re-enables it.
 */
package com.brivanex.ecenter.activity.user;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.net.RequestTask;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EmailBindActivity extends MainBaseActivity {

    @BindView(R.id.change_one_email) EditText emailEdt;
    @BindView(R.id.change_one_code) EditText codeEdt;
    @BindView(R.id.change_one_getcode) Button getCodeBtn;
    RequestTask requestTask;
    /**
     * Seconds left before another code can be requested. A value of 0 marks the countdown as idle
     * or stopped and ends its stream at the takeWhile.
     */
    int temp;
    /**
     * The running countdown, stopped when timer1() starts a new one.
     */
    Disposable countdown;

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_emailbind;
    }

    @Override
    protected void initView() {
        setTitleText(getResources().getText(R.string.module_main_EmailBindActivity_title).toString());
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
    }

    @OnClick({R.id.change_one_getcode})
    public void getCode() {
        // The checks stop at the first failure: an empty field, then a value lacking '@'. Only the
        // presence of '@' is tested, so "x@" is accepted.
        if (TextUtils.isEmpty(emailEdt.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_EmailBind2Activity_noemail).toString());
            return;
        }
        if (!emailEdt.getText().toString().contains("@")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyManagerActivity_noemail2).toString());
            return;
        }

        getEmailCode(emailEdt.getText().toString());
    }

    @OnClick({R.id.bind_btn})
    public void bindBtn() {
        if (TextUtils.isEmpty(emailEdt.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_EmailBind2Activity_noemail).toString());
            return;
        }
        if (!emailEdt.getText().toString().contains("@")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyManagerActivity_noemail2).toString());
            return;
        }

        if (TextUtils.isEmpty(codeEdt.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_yaozhengmabunengweikong).toString());
            return;
        }
        // A five-character code such as "12345" is rejected. Six or more characters go to
        // boundEmail() unchanged.
        if (codeEdt.getText().toString().length() < 6) {
            showToast(getResources().getText(R.string.module_main_yanzhengmageshibuzhengque).toString());
            return;
        }

        boundEmail(emailEdt.getText().toString(),codeEdt.getText().toString());
    }

    private void boundEmail(String email, String code){
        Map<String,Object> map = new HashMap<>();
        // Unlike the code request, the bind request carries no type field, only the code and the
        // address.
        map.put("emailCode",code);
        map.put("email",email);
        showProgress();
        addDisposable(requestTask.boundEmail(map,getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {
                    @Override
                    public void onNext(Map map) {
                        hideProgress();
                        // A null or empty response does nothing. On success the screen closes, and
                        // the server's msg is toasted in both outcomes.
                        if (map != null && map.size() > 0){
                            if((Boolean) map.get("success")){
                                finish();
                            }
                            showToast(map.get("msg").toString());
                        }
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

    private void getEmailCode(String email){
        Map<String,Object> map = new HashMap<>();
        // Type 1 is sent with the code request only; boundEmail() omits it.
        map.put("type",1);
        map.put("email",email);
        showProgress();
        addDisposable(requestTask.getEmailCode(map,getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {
                    @Override
                    public void onNext(Map map) {
                        hideProgress();
                        if (map != null && map.size() > 0){
                            if((Boolean) map.get("success")){
                                timer1();
                            }
                            showToast(map.get("msg").toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showExceptionMsg(e);
                        // Zeroing temp makes a running countdown end on its next tick through
                        // takeWhile, while the button is re-enabled immediately.
                        temp = 0;
                        getCodeBtn.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                    }
                }));
    }

    // Counts the resend button down once per second, starting at 120.
    private void timer1() {
        // The previous countdown is disposed so that a second request does not leave two intervals
        // decrementing the same temp.
        temp = 120;
        if (countdown != null) {
            countdown.dispose();
        }

        // Trace: temp starts at 120, the first tick after one second shows 119 and disables the
        // grey button, and the 120th tick reaches 0 and restores the blue enabled button with the
        // retry text. The following tick fails takeWhile and completes. observeOn keeps the button
        // changes on the main thread.
        addDisposable(countdown = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile(l -> temp != 0)
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        temp--;
                        if (temp ==  0) {
                            getCodeBtn.setEnabled(true);
                            getCodeBtn.setText(getResources().getText(R.string.module_main_chongxinhuoqu));
                            getCodeBtn.setTextColor(getAppColor(R.color.color_4579E3));
                            getCodeBtn.setBackground(getDrawable(R.drawable.module_main_btn_register_code_blue));
                        } else {
                            getCodeBtn.setBackground(getDrawable(R.drawable.module_main_btn_register_code_gray));
                            getCodeBtn.setEnabled(false);
                            getCodeBtn.setTextColor(getAppColor(R.color.color_999999));
                            getCodeBtn.setText(temp +   getResources().getText(R.string.module_main_main_miao).toString());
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
