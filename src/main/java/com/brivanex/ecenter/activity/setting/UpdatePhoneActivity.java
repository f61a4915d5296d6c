/*
 * Runs the first step of changing the account phone number: the user confirms a number, requests
 * an SMS code and submits it for server checking. Both the send-code button (getSMSCode1) and the
 * next button (next1) first check that the number is non-empty and passes ValidateUtil.isMobileNO.
 * A successful send starts a 120-second countdown kept in the shared field temp, which also sets
 * how the send button looks. A successful check opens UpdatePhone2Activity and closes this screen,
 * and every request and the timer are registered through addDisposable.
 */
package com.brivanex.ecenter.activity.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.util.ValidateUtil;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.model.BaseBean;
import com.brivanex.ecenter.net.RequestTask;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UpdatePhoneActivity extends MainBaseActivity {
    @BindView(R.id.change_layout_one)
    LinearLayout oneLayout;
    @BindView(R.id.change_one_phone)
    EditText onePhoneEdt;
    @BindView(R.id.change_one_code)
    EditText oneCodeEdt;
    @BindView(R.id.change_one_getcode)
    Button oneGetCode;

    /**
     * Created in initData, so nothing may use it before that runs; getCode and valiSMSCode both
     * send their requests through it.
     */
    RequestTask requestTask;

    /**
     * Seconds left in the resend countdown, where 0 means no countdown is running. timer1 sets it
     * to 120 and counts it down, and a failed code request resets it to 0, which ends a running
     * countdown at its next tick.
     */
    int temp;

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_change_phone;
    }

    @Override
    protected void initView() {
        setTitleText(getResources().getText(R.string.module_main_UpdatePhoneActivity_title).toString());
        // Prefills the phone field with whatever getKey returns for "phone", so the user normally
        // only has to press send.
        onePhoneEdt.setText(getKey("phone"));
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
    }

    @OnClick(R.id.change_one_getcode)
    public void getSMSCode1() {
        // next1 repeats the same empty and format checks, so neither button sends a request with a
        // number that fails them.
        if (TextUtils.isEmpty(onePhoneEdt.getText().toString())){
            showToast(getResources().getText(R.string.module_main_shoujihaobunengweikong).toString());
        }else if(!ValidateUtil.isMobileNO(onePhoneEdt.getText().toString())){
            showToast(getResources().getText(R.string.module_main_shoujihaogeshibudui).toString());
        }else{
            getCode(onePhoneEdt.getText().toString());
        }
    }

    @OnClick(R.id.change_one_next)
    public void next1() {
        if (TextUtils.isEmpty(onePhoneEdt.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_shoujihaobunengweikong).toString());
        } else if (!ValidateUtil.isMobileNO(onePhoneEdt.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_shoujihaogeshibudui).toString());
        } else {
            // Only the phone number is checked here; the code itself is checked inside
            // valiSMSCode.
            valiSMSCode();
        }

    }

    /**
     * Requests an SMS code with type 4 for the given number. The countdown starts only when the
     * response reports success, but the server's message is shown in either case, and a null
     * response only hides the progress indicator.
     */
    private void getCode(String phone) {
        Map<String,Object> map = new HashMap<>();
        map.put("type",4);
        map.put("phone",phone);
        showProgress();
        addDisposable(requestTask.getSMSCode(map)
                .subscribeWith(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        hideProgress();
                        if (baseBean != null) {
                            if (baseBean.isSuccess()) {
                                timer1();
                            }
                            showToast(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showExceptionMsg(e);
                        // Clearing temp stops any countdown still running, because its takeWhile
                        // test fails on the next tick, and re-enabling the button lets the user
                        // retry.
                        temp = 0;
                        oneGetCode.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                    }
                }));
    }

    /**
     * Drives the resend countdown on the main thread: on each one-second tick takeWhile first
     * checks that temp is not 0, then onNext decrements it. Starting from 120, the first tick
     * shows 119 with the seconds suffix and disables the button. The 120th tick reaches 0 and
     * restores the enabled blue button with the retry text, and the next tick fails takeWhile,
     * which completes the stream.
     */
    private void timer1() {
        temp = 120;
        addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile(aLong -> temp != 0)
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        temp -= 1;
                        if (temp == 0) {
                            oneGetCode.setEnabled(true);
                            oneGetCode.setText(getResources().getText(R.string.module_main_chongxinhuoqu));
                            oneGetCode.setTextColor(getAppColor(R.color.color_4579E3));
                            oneGetCode.setBackground(getDrawable(R.drawable.module_main_btn_register_code_blue));
                        } else {
                            oneGetCode.setBackground(getDrawable(R.drawable.module_main_btn_register_code_gray));
                            oneGetCode.setEnabled(false);
                            oneGetCode.setTextColor(getAppColor(R.color.color_999999));
                            oneGetCode.setText(temp + getResources().getText(R.string.module_main_main_miao).toString());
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

    private void valiSMSCode() {
        // The code must be non-empty and at least 6 characters long; longer input is sent
        // unchanged.
        if (TextUtils.isEmpty(oneCodeEdt.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_yaozhengmabunengweikong).toString());
        } else if (oneCodeEdt.getText().toString().length() < 6) {
            showToast(getResources().getText(R.string.module_main_yanzhengmageshibuzhengque).toString());
        } else {
            Map map = new HashMap<>();
            map.put("phone",onePhoneEdt.getText().toString());
            map.put("smsCode",oneCodeEdt.getText().toString());
            // Here type is sent as the string "4", while getCode puts the integer 4.
            map.put("type","4");
            showProgress();
            // The access token from getKey is sent with the form values, and the response arrives
            // as a raw Map rather than a BaseBean.
            addDisposable(requestTask.valiSMSCode(map,getKey("access_token"))
                    .subscribeWith(new DisposableObserver<Map>() {
                        @Override
                        public void onNext(Map map) {
                            hideProgress();
                            if (map != null && map.size() > 0) {
                                // On success the next step opens and this activity finishes; the
                                // msg toast is shown in both cases. The success entry is unboxed
                                // to a boolean, so the response must contain it.
                                if ((Boolean) map.get("success")) {
                                    startActivity(new Intent(UpdatePhoneActivity.this, UpdatePhone2Activity.class));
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
    }

}
