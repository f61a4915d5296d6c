/*
 * Changes the bound phone number: the user enters a new number, requests an SMS code for it, then
 * submits the number and code together. Both actions validate the number with
 * ValidateUtil.isMobileNO before any request is made. A successful code request starts a
 * 120-second countdown that keeps the code button disabled, and a successful binding call finishes
 * the activity. Network calls go through requestTask, and every subscription is handed to
 * addDisposable.
 */
package com.brivanex.ecenter.activity.setting;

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

/**
 * @Describe 手机绑定 第二步
 */
public class UpdatePhone2Activity extends MainBaseActivity {

    @BindView(R.id.change_two_phone)
    EditText twoPhoneEdt;
    @BindView(R.id.change_two_code)
    EditText twoCodeEdt;

    @BindView(R.id.change_two_getcode)
    Button twoGetCode;

    @BindView(R.id.change_layout_two)
    LinearLayout twoLayout;

    //验证码倒计时剩余秒数
    int temp2;
    /**
     * Null until initData runs. getCode and boundPhone both call through it.
     */
    RequestTask requestTask;

    @Override
    protected void initView() {
        setTitleText(getResources().getText(R.string.module_main_UpdatePhone2Activity_title).toString());
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
    }

    @OnClick(R.id.change_two_getcode)
    public void getSMSCode2() {
        if (TextUtils.isEmpty(twoPhoneEdt.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_shoujihaobunengweikong).toString());
            return;
        }
        if (!ValidateUtil.isMobileNO(twoPhoneEdt.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_shoujihaogeshibudui).toString());
            return;
        }

        getCode(twoPhoneEdt.getText().toString());
    }

    @OnClick(R.id.change_two_next)
    public void next2() {
        boundPhone();
    }

    //获取验证码
    private void getCode(String phone) {
        Map<String, Object> map = new HashMap<>();
        //4 修改绑定手机
        map.put("type", 4);
        map.put("phone", phone);
        showProgress();
        // The toast shows the server message whether or not the request succeeded; only success
        // starts the countdown. A null body just hides the progress indicator.
        addDisposable(requestTask.getSMSCode(map).subscribeWith(new DisposableObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                hideProgress();
                if (baseBean != null) {
                    if (baseBean.isSuccess()) {
                        timer2();
                    }
                    showToast(baseBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                showExceptionMsg(e);
                // Resetting temp2 to 0 makes the takeWhile in a running countdown stop at its next
                // tick, and the button is enabled so the user can retry.
                temp2 = 0;
                twoGetCode.setEnabled(true);
            }

            @Override
            public void onComplete() {
                hideProgress();
            }
        }));
    }



    private void timer2() {
        // Example: temp2 starts at 120. Each one-second tick decrements first, so the first tick
        // shows 119 followed by the seconds label. The 120th tick reaches 0 and restores the
        // enabled retry state, and the tick after that fails takeWhile and ends the stream.
        temp2 = 120;
        addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())//更新UI
                .takeWhile(aLong -> temp2 != 0).subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        temp2--;
                        if (temp2 == 0) {
                            twoGetCode.setEnabled(true);
                            twoGetCode.setText(getResources().getText(R.string.module_main_chongxinhuoqu));
                            twoGetCode.setTextColor(getAppColor(R.color.color_4579E3));
                            twoGetCode.setBackground(getDrawable(R.drawable.module_main_btn_register_code_blue));
                        } else {
                            twoGetCode.setBackground(getDrawable(R.drawable.module_main_btn_register_code_gray));
                            twoGetCode.setEnabled(false);
                            twoGetCode.setTextColor(getAppColor(R.color.color_999999));
                            twoGetCode.setText(temp2 + getResources().getText(R.string.module_main_main_miao).toString());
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

    //绑定手机
    private void boundPhone() {
        if (TextUtils.isEmpty(twoPhoneEdt.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_shoujihaobunengweikong).toString());
            return;
        }
        if (!ValidateUtil.isMobileNO(twoPhoneEdt.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_shoujihaogeshibudui).toString());
            return;
        }
        if (TextUtils.isEmpty(twoCodeEdt.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_yaozhengmabunengweikong).toString());
            return;
        }
        // Codes shorter than six characters are rejected here; longer ones are sent as entered.
        if (twoCodeEdt.getText().toString().length() < 6) {
            showToast(getResources().getText(R.string.module_main_yanzhengmageshibuzhengque).toString());
            return;
        }
        Map map = new HashMap<>();
        map.put("newPhone", twoPhoneEdt.getText().toString());
        map.put("smsCode", twoCodeEdt.getText().toString());
        showProgress();
        // The stored access_token goes with the binding request. The reply is read as a plain Map
        // with success and msg entries.
        addDisposable(requestTask.boundPhone(map, getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map map) {
                hideProgress();
                if (map != null && map.size() > 0) {
                    // On success the activity finishes and the server message is still shown as a
                    // toast. On failure only the toast appears and the entered values stay.
                    if ((Boolean) map.get("success")) {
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

    /**
     * Closing the tip dialog with OK also closes this screen.
     */
    @Override
    public void setTipDialogOk() {
        super.setTipDialogOk();
        finish();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_change_phone2;
    }
}
