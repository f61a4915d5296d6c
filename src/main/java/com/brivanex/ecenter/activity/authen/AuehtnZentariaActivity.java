/*
 * A work-number verification screen: the user fills in worker number and name and picks a hire
 * date from a date dialog, and the save button checks that all three are non-blank. Without a
 * token from the launching intent, the save button posts an EventBus event with the worker number
 * to FaceCaptureActivity2 and waits; an event aimed at this class then supplies the token and
 * sends the request. With a token, the request goes out at once. A successful response swaps the
 * form for the success layout and turns the button into a finish button, and finishing then posts
 * a "finish" event to AuthenFaceActivity. EventBus registration starts in onStart and ends in
 * onDestroy, and a scroll listener switches the action bar between a transparent and a white
 * style.
 */
package com.brivanex.ecenter.activity.authen;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.util.StatusBarUtil;
import com.brivanex.commlibrary.custview.CustomDatePicker;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.face.FaceCaptureActivity2;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.custview.MyScrollView;
import com.brivanex.ecenter.eventbus.EventResult;
import com.brivanex.ecenter.net.RequestTask;

import io.reactivex.observers.DisposableObserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工号认证页面
 */
public class AuehtnZentariaActivity extends MainBaseActivity {

    /**
     * The three form fields below are all required by saveBtn and trimmed before being sent by
     * zentariaAuth.
     */
    @BindView(R.id.authen_zentaria_name)
    EditText workerNameEdt;
    @BindView(R.id.authen_zentaria_workernum)
    EditText workerNumEdt;
    @BindView(R.id.authen_zentaria_indate)
    TextView inDateEdt;
    @BindView(R.id.success_layout)
    LinearLayout successLayout;
    @BindView(R.id.authen_zentaria_layout)
    LinearLayout zentariaLayout;
    @BindView(R.id.authen_save_btn)
    Button saveBtn;
    @BindView(R.id.bar_ib_back)
    ImageButton barIbBack;
    @BindView(R.id.bar_tv_title)
    TextView barTvTitle;
    @BindView(R.id.title_line)
    TextView titleLine;
    @BindView(R.id.nestedscrollview)
    MyScrollView myScrollView;
    /**
     * Not bound by ButterKnife; looked up by id in initView and again on every scroll callback.
     */
    RelativeLayout viewActionBar;

    RequestTask requestTask;
    /**
     * Set only after the server reports success; it makes saveBtn just close the screen and makes
     * finish notify AuthenFaceActivity.
     */
    boolean isSuccess = false;
    /**
     * Sent as securityCode; filled from the intent extra "token", or replaced by event data in
     * onReceiveMsg, and null or empty selects the face-capture path in saveBtn.
     */
    String token = "";

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_authenfoxconn;
    }

    @Override
    protected void initView() {
        // The starting style matches the scrollY 0 branch below: transparent bar, white back icon
        // and title, no divider line.
        StatusBarUtil.setStatusBarStyle(this, Color.TRANSPARENT, true,false);
        barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
        barTvTitle.setTextColor(Color.WHITE);
        barTvTitle.setText(getResources().getText(R.string.module_main_AuehtnZentariaActivity_yuangong));
        viewActionBar = findViewById(R.id.action_bar);
        viewActionBar.setBackgroundColor(Color.TRANSPARENT);
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY, int oldX, int oldY) {
                // Any positive offset gives the white bar with dark icon and a visible divider,
                // and returning to 0 restores the transparent look; the style is reapplied on
                // every scroll event, not only when crossing 0.
                if (scrollY > 0) {
                    StatusBarUtil.setStatusBarStyle(AuehtnZentariaActivity.this,Color.WHITE,true,true);
                    barIbBack.setImageDrawable(getDrawable(R.mipmap.nav_icon_back));
                    barTvTitle.setTextColor(0xFF353838);
                    viewActionBar = findViewById(R.id.action_bar);
                    viewActionBar.setBackgroundColor(Color.WHITE);
                    titleLine.setVisibility(View.VISIBLE);
                }else {
                    StatusBarUtil.setStatusBarStyle(AuehtnZentariaActivity.this, Color.TRANSPARENT, true,false);

                    barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
                    barTvTitle.setTextColor(Color.WHITE);
                    viewActionBar = findViewById(R.id.action_bar);
                    viewActionBar.setBackgroundColor(Color.TRANSPARENT);
                    titleLine.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
        // getStringExtra gives null when the extra is absent, which saveBtn treats the same as an
        // empty token.
        token = getIntent().getStringExtra("token");
    }

    @OnClick(R.id.authen_zentaria_indate)
    public void indate(){
        showDatePicker(inDateEdt);
    }

    @OnClick(R.id.authen_save_btn)
    public void saveBtn(){
        // After success the button only closes the screen; the form is not checked again and no
        // new request is sent.
        if(isSuccess){
            finish();
        }else{
            // Checks run in order: worker number, name, then hire date; the first blank one
            // (whitespace only counts as blank) shows its toast and returns early, so hintSoft is
            // skipped.
            if(workerNumEdt.getText().toString() == null || workerNumEdt.getText().toString().trim().equals("")){
                showToast(getResources().getText(R.string.module_main_AuehtnZentariaActivity_nogonghao).toString());
                return;
            }
            if(workerNameEdt.getText().toString() == null || workerNameEdt.getText().toString().trim().equals("")){
                showToast(getResources().getText(R.string.module_main_AuehtnZentariaActivity_noxingming).toString());
                return;
            }
            if(inDateEdt.getText().toString() == null || inDateEdt.getText().toString().trim().equals("")){
                showToast(getResources().getText(R.string.module_main_AuehtnZentariaActivity_noruzhi).toString());
                return;
            }
            // No request is sent on this path; the event carries the untrimmed worker number and
            // action "device_confirm", and zentariaAuth runs only when onReceiveMsg later gets a
            // matching event.
            if(token == null || token.equals("")){
                EventResult eventResult = new EventResult();
                eventResult.setTarget(FaceCaptureActivity2.class);
                eventResult.setAction("device_confirm");
                eventResult.setData(workerNumEdt.getText().toString());
                EventBus.getDefault().post(eventResult);
            }else{
                zentariaAuth();
            }
        }
        // Reached after finishing or after the request or event went out, hiding the keyboard left
        // open by the text fields.
        hintSoft();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventResult eventResult){
        // Events for other targets are ignored, and delivery on the main thread lets zentariaAuth
        // touch views; String.valueOf turns null data into the string "null", which is then sent
        // as the token.
        if(eventResult.confirmTarget(AuehtnZentariaActivity.class)){
            token = String.valueOf(eventResult.getData());
            zentariaAuth();
        }
    }

    private void showDatePicker(final TextView tv) {
        // The selectable range runs from 1970-01-01 00:00 up to the current minute, and the picked
        // value is cut to its first 10 characters, the yyyy-MM-dd part of a "yyyy-MM-dd HH:mm"
        // string.
        CustomDatePicker customDatePicker = new CustomDatePicker(this,R.layout.view_dialog_noneclose,new CustomDatePicker.onSelectListener() {
            @Override
            public void getSelectedTime(String time) {
                tv.setTextColor(getAppColor(R.color.text_color_414141));
                tv.setText(time.substring(0, 10));
            }
        },"1970-01-01 00:00",getNow()){
            @Override
            protected void setChildView(View view) {
                ((TextView) findViewById(R.id.tv_dialog_title)).setText(AuehtnZentariaActivity.this.getResources().getText(R.string.module_main_AuehtnZentariaActivity_qingruzhi));
                View datePickerView = AuehtnZentariaActivity.this.getLayoutInflater().inflate(R.layout.custom_date_picker,null);
                ((LinearLayout) findViewById(R.id.ll_dialog_container)).addView(datePickerView);
            }

        };
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
        customDatePicker.show(getNow());
    }

    private String getNow() {
        // Same "yyyy-MM-dd HH:mm" pattern as the picker's start bound, so both ends of the range
        // share one format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen returns to the foreground, and EventBus throws if an
        // object registers twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered only on destroy, so events still arrive while the activity is stopped in
        // the background.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sends the three trimmed form values plus the token as securityCode; the stored access token
     * is passed to the call separately.
     */
    private void zentariaAuth(){
        Map<String,Object> params = new HashMap<>();
        params.put("hireDate",inDateEdt.getText().toString().trim());
        params.put("workNo",workerNumEdt.getText().toString().trim());
        params.put("realName",workerNameEdt.getText().toString().trim());
        params.put("securityCode",token);


        showProgress();
        // The subscription is handed to addDisposable, and the progress indicator is hidden on a
        // result, on error and on completion.
        addDisposable(requestTask.zentariaAuth(params,getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map map) {
                hideProgress();
                // A null or empty map changes nothing on screen; otherwise the server's msg is
                // shown whether success is true or false.
                if(map != null && map.size() > 0){
                    boolean success = (boolean) map.get("success");
                    if(success){
                        successLayout.setVisibility(View.VISIBLE);
                        zentariaLayout.setVisibility(View.GONE);
                        saveBtn.setText(getResources().getText(R.string.module_main_wancheng));
                        isSuccess = true;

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

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, and only a successful verification posts the event, so leaving
        // before success tells AuthenFaceActivity nothing.
        if(isSuccess){
            EventResult eventResult = new EventResult();
            eventResult.setTarget(AuthenFaceActivity.class);
            eventResult.setAction("finish");
            EventBus.getDefault().post(eventResult);
        }
    }

    public void hintSoft() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        // peekDecorView gives null before the window's decor exists, in which case there is no
        // keyboard to hide.
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
