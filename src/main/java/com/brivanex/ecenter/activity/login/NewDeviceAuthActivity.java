/*
 * Collects a name, a worker number and an entry date to authorize a new device during face login.
 * The date comes from a picker dialog. submit checks the three fields in order and posts the
 * worker number over EventBus to FaceCaptureActivity2 with the device_confirm action. The screen
 * finishes when LoginActivity posts its close Intent after a successful login, and pressing back
 * also calls closeFaceCapture.
 */
package com.brivanex.ecenter.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.util.StatusBarUtil;
import com.brivanex.commlibrary.base.BaseActivity;
import com.brivanex.commlibrary.custview.CustomDatePicker;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.face.FaceCaptureActivity2;
import com.brivanex.ecenter.eventbus.EventResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewDeviceAuthActivity extends BaseActivity {
    @BindView(R.id.authen_supplier_person)
    EditText authenSupplierPerson;
    @BindView(R.id.authen_supplier_workerNum)
    EditText authenSupplierWorkerNum;
    @BindView(R.id.authen_supplier_indate)
    TextView authenSupplierIndate;
    @BindView(R.id.authen_commit_btn1)
    Button authenCommitBtn1;
    @BindView(R.id.bar_ib_back)
    ImageButton barIbBack;
    @BindView(R.id.bar_tv_title)
    TextView barTvTitle;
    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarStyle(this, Color.TRANSPARENT, true, false);
        // Restyles the shared title bar for a transparent background, with a white back icon and a
        // white title.
        setTitleText(getResources().getText(R.string.module_main_NewDeviceActivity_title).toString());
        barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
        barTvTitle.setTextColor(Color.WHITE);
        ((ViewGroup)(findViewById(R.id.action_bar))).setBackgroundColor(Color.TRANSPARENT);
    }
    @OnClick(R.id.authen_supplier_indate)
    public void getWorkerDate() {
        showDatePicker(authenSupplierIndate);
    }

    /**
     * 自定义DatePicker
     *
     * @param textView 日期回显到对应的控件
     */
    private void showDatePicker(final TextView textView) {
        CustomDatePicker datePicker = new CustomDatePicker(this, R.layout.view_dialog_noneclose, new CustomDatePicker.onSelectListener() {
            @Override
            public void getSelectedTime(String time) {
                // The selected time comes as yyyy-MM-dd HH:mm; only the first ten characters, the
                // date part, are shown, in the normal text color.
                textView.setTextColor(getAppColor(R.color.text_color_414141));
                textView.setText(time.substring(0, 10));
            }
        }, "1970-01-01 00:00", getNow()) {
            @Override
            protected void setChildView(View view) {
                ((TextView) findViewById(R.id.tv_dialog_title)).setText(NewDeviceAuthActivity.this.getResources().getText(R.string.module_main_AuehtnZentariaActivity_qingruzhi));
                // Inflated without a parent, then added to the dialog's container below the title
                // set above.
                View pickerView = NewDeviceAuthActivity.this.getLayoutInflater().inflate(R.layout.custom_date_picker, null);
                ((LinearLayout) findViewById(R.id.ll_dialog_container)).addView(pickerView);
            }
        };
        datePicker.showSpecificTime(false);
        datePicker.setIsLoop(false);
        datePicker.show(getNow());
    }

    /**
     * 获取当前时间
     *
     * @return 获取"yyyy-MM-dd HH:mm"字符串格式时间
     */
    private String getNow() {
        // Locale.CHINA keeps digits and layout fixed whatever the device locale, so the text
        // matches the format the picker bounds use.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    @OnClick(R.id.authen_commit_btn1)
    public void submit() {
        // Checks stop at the first empty field, so only one message shows at a time.
        if (TextUtils.isEmpty(authenSupplierPerson.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_AuehtnZentariaActivity_noxingming).toString());
        } else if (TextUtils.isEmpty(authenSupplierWorkerNum.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_AuehtnZentariaActivity_nogonghao).toString());
        } else if (TextUtils.isEmpty(authenSupplierIndate.getText().toString())) {
            showToast(getResources().getText(R.string.module_main_AuehtnZentariaActivity_noruzhi).toString());
        } else {
            EventResult eventResult = new EventResult();
            eventResult.setTarget(FaceCaptureActivity2.class);
            eventResult.setAction("device_confirm");
            // Only the worker number is sent; the name and date are checked but not included in
            // the event.
            eventResult.setData(authenSupplierWorkerNum.getText().toString());
            EventBus.getDefault().post(eventResult);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FaceCaptureActivity2.closeFaceCapture(NewDeviceAuthActivity.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart repeats on each return to the foreground and EventBus rejects a second
        // registration, so registration is checked first.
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
    public void onReceiveMsg(Intent intent) {
        // Every Intent posted to the default bus reaches this method, so each must carry an action
        // extra. Without one, getStringExtra returns null and equals throws.
        if (intent.getStringExtra("action").equals("close")) {
            finish();
        }
    }
    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_new_device_auth;
    }
}
