/*
 * Runs the face-enrollment step of identity verification. A tap on the save button checks the
 * camera permission and opens FaceCaptureActivity2 only if that permission is already granted.
 * Results come back over EventBus as EventResult messages aimed at this class. A
 * "face_result_token" message closes the capture screen and forwards the token to
 * AuehtnZentariaActivity. A "finish" message tells AuthenticationActivity to close and then closes
 * this screen. The subscription lasts from onStart to onDestroy, so messages can still arrive
 * while the activity is stopped, and a scroll listener switches the header between a transparent
 * style and a white bar.
 */
package com.brivanex.ecenter.activity.authen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.util.StatusBarUtil;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.face.FaceCaptureActivity2;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.custview.MyScrollView;
import com.brivanex.ecenter.eventbus.EventResult;
import com.brivanex.ecenter.net.RequestTask;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 认证人脸信息
 */
public class AuthenFaceActivity extends MainBaseActivity {


    RequestTask requestTask;
    @BindView(R.id.bar_ib_back)
    ImageButton barIbBack;
    @BindView(R.id.bar_tv_title)
    TextView barTvTitle;
    /**
     * Has no binding annotation, so it stays null until initView looks it up by R.id.action_bar.
     */
    RelativeLayout viewActionBar;
    @BindView(R.id.title_line)
    TextView titleLine;
    @BindView(R.id.nestedscrollview)
    MyScrollView myScrollView;

    @BindView(R.id.authen_save_btn)
    Button saveBtn;
    /**
     * 启动face code
     **/
    private static final int REQUEST_CODE_STAR_FACE = 2001;
    private static final int STEP_ONE = 1;
    private static final int STEP_TWO = 2;


    @Override
    protected void initView() {
        // isTransparency 设置状态栏是否透明
        StatusBarUtil.setStatusBarStyle(this, Color.TRANSPARENT, true, false);
        barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
        barTvTitle.setTextColor(Color.WHITE);
        barTvTitle.setText(getResources().getText(R.string.module_main_AuthenFaceActivity_title));
        viewActionBar = (RelativeLayout) findViewById(R.id.action_bar);
        viewActionBar.setBackgroundColor(Color.TRANSPARENT);
        // Any vertical offset above zero gives the white status bar, a dark title and back icon,
        // and a visible divider line. Scrolling back to y of 0 restores the transparent status bar
        // and the white title and icon, and hides the divider. Both branches set every one of
        // these properties, so the header never mixes the two styles.
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int x, int y, int oldx, int oldy) {
                if (y > 0) {
                    // isTransparency 设置状态栏是否透明
                    StatusBarUtil.setStatusBarStyle(AuthenFaceActivity.this, Color.WHITE, true, true);
                    barIbBack.setImageDrawable(getDrawable(R.mipmap.nav_icon_back));
                    barTvTitle.setTextColor(0xff353838);
                    viewActionBar = (RelativeLayout) findViewById(R.id.action_bar);
                    viewActionBar.setBackgroundColor(Color.WHITE);
                    titleLine.setVisibility(View.VISIBLE);
                } else {
                    // isTransparency 设置状态栏是否透明
                    StatusBarUtil.setStatusBarStyle(AuthenFaceActivity.this, Color.TRANSPARENT, true, false);
                    barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
                    barTvTitle.setTextColor(Color.WHITE);
                    viewActionBar = (RelativeLayout) findViewById(R.id.action_bar);
                    viewActionBar.setBackgroundColor(Color.TRANSPARENT);
                    titleLine.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    protected void initData() {

        requestTask = new RequestTask();
    }


    @OnClick(R.id.authen_save_btn)
    public void saveBtn() {
        // The constant is only compared inside openPermission; it is not passed to the system as a
        // request code.
        openPermission(REQUEST_CODE_STAR_FACE);
    }


    // 动态获取权限
    private void openPermission(int type) {
        if (type == REQUEST_CODE_STAR_FACE) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // When the camera permission is missing, this call only makes the system request
                // with request code 0 and does not open the capture screen.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
            } else {
                FaceCaptureActivity2.openFaceCapture(AuthenFaceActivity.this);
            }
        }
    }

    /**
     * Delivered on the main thread, so views and finish() can be used directly; messages whose
     * target is another class are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventResult data) {
        if (data.confirmTarget(AuthenFaceActivity.class)) {
            // A switch on a String calls hashCode on it, so the action must not be null. Actions
            // other than the two below skip straight to the text change.
            switch (data.getAction()) {
                case "finish":
                    EventBus.getDefault().post("AuthenticationActivity");
                    AuthenFaceActivity.this.finish();
                    break;
                case "face_result_token":
                    Map map = (Map) data.getData();
                    // String.valueOf turns a missing key into the text "null" instead of throwing.
                    String token = String.valueOf(map.get("token"));
                    String filePath = String.valueOf(map.get("path"));
                    //关闭人脸录入页
                    FaceCaptureActivity2.closeFaceCapture(this.getClass());
                    closeAuth(token, filePath);
                    break;
            }
            // Runs after either case, even after finish(), so the button shows the restart label
            // whenever a matching message arrives.
            saveBtn.setText(getResources().getText(R.string.module_main_AuthenFaceActivity_restart));
        }

    }

    /**
     * 将人脸 token 发送给 AuehtnZentariaActivity
     */
    private void closeAuth(String token, String filePath) {
        // The message is addressed to AuehtnZentariaActivity, and its data is the bare token
        // string rather than a Map.
        EventResult eventResult = new EventResult();
        eventResult.setTarget(AuehtnZentariaActivity.class);
        eventResult.setData(token);
        EventBus.getDefault().post(eventResult);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The guard matters because onStart runs again each time the activity returns to the
        // foreground, and EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_authenface;
    }
}
