/*
 * Abstract base activity that the app's screens extend. onCreate applies the stored language,
 * inflates the subclass layout, binds views, wires the back button, runs initView and then
 * initData, and finally registers a receiver for profile pushes. It also drives the video SDK
 * login: loginCloudHome registers mMgrCallback and posts MSG_LOGIN, the handler calls doLogin, and
 * the callback either clears the in-progress flags or queues another attempt. onResume refreshes
 * the OAuth token, and the receiver fetches the user profile; both write their results through the
 * SPUtils key helpers, which clearInfo later blanks. Network subscriptions share one
 * CompositeDisposable, which onDestroy disposes together with the receiver, the handler messages
 * and the SDK callback.
 */
package com.brivanex.ecenter.base;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.transition.Explode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.baidu.idl.face.platform.utils.MD5Utils;
import com.qualerex.cloudroomvideosdk.CRMgrCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.jalnefen.buildtools.util.ExceptionUtils;
import com.jalnefen.buildtools.util.SPUtils;
import com.jalnefen.buildtools.util.StatusBarUtil;
import com.jalnefen.buildtools.util.ToastUtils;
import com.jalnefen.buildtools.view.ProgressBar;
import com.jalnefen.buildtools.view.WaterMarkBg;
import com.jalnefen.buildtools.view.dialog.ProgressDialog;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;
import com.jakewharton.rxbinding3.view.RxView;
import com.brivanex.commlibrary.base.BaseView;
import com.brivanex.commlibrary.custview.TipDialog;
import com.brivanex.commlibrary.custview.pageloadinglayout.PageLoadingLayout;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.login.LoginActivity;
import com.brivanex.ecenter.application.ECApplication;
import com.brivanex.ecenter.chatuidemo.DemoHelper;
import com.brivanex.ecenter.qualerex.CallPrepareActivity;
import com.brivanex.ecenter.qualerex.SettingActivity;
import com.brivanex.ecenter.qualerex.common.VideoSDKHelper;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.tools.AlarmManagerUtil;
import com.brivanex.ecenter.tools.ClickUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import ld.app.dialog.listener.OnBtnClickL;
import ld.app.dialog.widget.NormalDialog;

import org.json.JSONObject;

/**
 * Subclasses supply the layout id, initView and initData; onCreate calls them in that order, after
 * the view binding exists.
 */
public abstract class MainBaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Static, so it is shared by every screen. onResume sets it to true, and onStop clears it only
     * when the whole app has left the foreground. token() and showExceptionDialog check it.
     */
    public static boolean isActive = true;

    /**
     * Log tag for the video SDK login callbacks.
     */
    public static String TAG = "ECenter";

    /**
     * The only message code mHandler acts on; each one triggers a doLogin attempt.
     */
    private static final int MSG_LOGIN = 0;

    /**
     * Created lazily by exitDialog and then reused, so a call made while it is already showing
     * returns early. onDestroy dismisses it.
     */
    private NormalDialog normalDialog;

    //语言 en英文 zh简体中文 tw繁體中文
    public static final String EN="en";
    /**
     * These codes are stored under the "language" key; onCreate and onResume map any other stored
     * value to ZH.
     */
    public static final String ZH="zh";
    public static final String TW="tw";

    /**
     * 接收登入信息
     */
    public static final String LOGININFO = "login-info";
    /**
     * A new instance is made and registered in each onCreate; onDestroy unregisters it only if it
     * was set.
     */
    public LoginInfoReceiver loginInfoReceiver;

    private Unbinder unbinder;
    /**
     * Created in onCreate before initView, so addDisposable is only usable from that point on.
     * After onDestroy disposes it, RxJava's CompositeDisposable disposes any further Disposable
     * the moment it is added.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Created lazily and shared by token() and loginInfo().
     */
    RequestTask requestTask;
    /**
     * Holds the reason string that MyConnectionListener last passed to showExceptionDialog.
     */
    String imError;
    /**
     * 顶部显示的View
     */
    TextView tvTitle;
    /**
     * This field and tvTitle are assigned in the tip dialog's setChildView; showMsg writes to both
     * right after the dialog is created, so they must be set by then.
     */
    TextView tvMsgContent; //内容
    /**
     * Created on the first showProgress and then reused.
     */
    ProgressDialog dialog;
    TipDialog tipDialog;


    /**
     * Passed to setContentView before ButterKnife binds, so every bound view must exist in this
     * layout.
     */
    protected abstract int setLayoutId();

    /**
     * Runs after binding and back-button wiring, and before initData.
     */
    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAppCompatWindowNoTitle(this);
        // The saved language applies before the layout is inflated; onResume applies it again.
        switchLanguage(getKey("language").equals(EN) ? EN : getKey("language").equals(TW) ? TW : ZH);
        setContentView(setLayoutId());
        StatusBarUtil.setStatusBarStyle(this, Color.WHITE,false,true);
        // Adds this screen to the application's activity list, which the exitDialog button later
        // acts on through finishAllActivity.
        ECApplication.getInstance().addActivity(this);
        // Must come after setContentView, because binding looks up views in the inflated layout.
        unbinder = ButterKnife.bind(MainBaseActivity.this);
        compositeDisposable = new CompositeDisposable();
        // Needs the inflated layout to find bar_ib_back; layouts without that button get no back
        // wiring.
        setActionbar();
        initView();
        initData();
        // Registered last, so a profile push cannot reach loginInfo before initView and initData
        // have run.
        this.registerLoginInfoReceiver();
    }


    /**
     * A subclass calls this to start the video login. A new attempt is posted only when the SDK is
     * not logged in and no attempt is already running. isStartLogin stays true until loginSuccess
     * or loginFail clears it. For example, a second call made before any callback arrives
     * registers the callback again but posts nothing.
     */
    public void loginCloudHome() {
        // The screen that logs in hears the login results and incoming calls; onDestroy
        // unregisters it.
        QualerexVideoMgr.getInstance().registerCallback(mMgrCallback);
        if(!VideoSDKHelper.getInstance().isLogin()&&!isStartLogin){
            mHandler.sendEmptyMessage(MSG_LOGIN);
            isStartLogin = true;
        }

    }
    /**
     * Per-instance guard set by loginCloudHome; it blocks a second start until a login callback
     * resets it.
     */
    boolean isStartLogin = false;
    /**
     * Controls whether notifyCallIn opens the call screen; the default is true.
     */
    public void setFlag(boolean flag){
        isFlag = flag;
    }
    private boolean isFlag = true;
    public Boolean isLogin(){
        return true;
    }


    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * constructs the activity, and doLogin runs there. onDestroy removes any pending MSG_LOGIN.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_LOGIN)
                doLogin();
            super.handleMessage(msg);
        }

    };

    Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 10086){
                String obj = (String) msg.obj;
            }
        }

    };

    /**
     * The last LoginDat submitted by doLogin; loginSuccess reads its nickName, so a success is
     * expected only after this instance has submitted a login.
     */
    private LoginDat mLoginData = null;
    /**
     * True from submission until a login callback arrives, which stops a queued retry from
     * submitting a second login in the meantime.
     */
    private boolean mLoging = false;

    /**
     * Clears any queued MSG_LOGIN first, so an immediate call and a delayed retry cannot both lead
     * to a submission.
     */
    private void doLogin() {
        mHandler.removeMessages(MSG_LOGIN);
        if(!mLoging && !VideoSDKHelper.getInstance().isLogin()){
            // Server, account and password come from the default SharedPreferences. userId and the
            // nickname come from the SPUtils store, which saveUserInfo fills.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String server = sharedPreferences.getString("server", "video.server.example:2726");
            String account = sharedPreferences.getString("account", "demo@qualerex.com");
            String password = sharedPreferences.getString("password", SettingActivity.DEFAULT_PSWD);
            String userId = getKey("user_id");
            String realName = getKey("real_name");
            // 没有真实姓名时用帐号作为昵称
            String nickName = realName == null || realName.equals("") ? getKey("account") : realName;
            // Any empty value ends the attempt silently, and no retry is queued. For example, with
            // real_name "" and account "" the nickname is "", so no login is sent until
            // loginCloudHome is called again.
            if(TextUtils.isEmpty(server)){
                return;
            }
            if(TextUtils.isEmpty(account)){
                return;
            }
            if(TextUtils.isEmpty(password)){
                return;
            }
            if(TextUtils.isEmpty(nickName)){
                return;
            }
            // The stored user_id is sent as privAcnt, and the credentials from the preferences are
            // sent as the auth pair.
            doLogin(server, account, password, nickName, userId);
        }
    }

    /**
     * Sets the server address before login, so the SDK connects to the configured host.
     */
    private void doLogin(String server, String authAcnt, String authPswd, String nickName, String privAcnt) {
        QualerexVideoSDK.getInstance().setServerAddr(server);
        LoginDat loginDat = new LoginDat();
        loginDat.nickName = nickName;
        loginDat.privAcnt = privAcnt;
        loginDat.authAcnt = authAcnt;
        loginDat.authPswd = authPswd;
        QualerexVideoMgr.getInstance().login(loginDat);
        // Removes again any MSG_LOGIN posted while the request was being built, then records the
        // data and marks the login as in progress.
        mHandler.removeMessages(MSG_LOGIN);
        mLoginData = loginDat;
        mLoging = true;
    }

    /**
     * Receives the SDK's login and call events. loginCloudHome registers it and onDestroy
     * unregisters it.
     */
    private CRMgrCallback mMgrCallback = new CRMgrCallback()
    {

        @Override
        public void loginSuccess(String userID, String token)
        {

            Log.d(TAG, "onLoginSuccess");
            // Clears both progress flags and any queued retry, then hands the submitted nickname
            // to the helper.
            isStartLogin = false;
            mHandler.removeMessages(MSG_LOGIN);

            VideoSDKHelper.getInstance().setNickName(mLoginData.nickName);

            mLoging = false;
        }

        @Override
        public void loginFail(CRVIDEOSDK_ERR_DEF errNo, String desc)
        {
            mHandler.removeMessages(MSG_LOGIN);

            isStartLogin = false;
            // When the SDK reports a login-state error, this logs out and retries at once; any
            // other failure retries after 10000 ms. For example, a network failure gives MSG_LOGIN
            // after 10 s, and doLogin then submits again if the SDK is still not logged in.
            if (errNo == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR) { // 已经登录过
                // 需要先注销登录


                VideoSDKHelper.getInstance().logout();

                mHandler.sendEmptyMessage(MSG_LOGIN);
            } else { // 登录失败
                mHandler.sendEmptyMessageDelayed(MSG_LOGIN, 10000);
            }

            // Reset so that the queued retry is not blocked by the in-progress guard in doLogin.
            mLoging = false;
        }

        @Override
        public void lineOff(CRVIDEOSDK_ERR_DEF errno)
        {
            // On a dropped connection, earlier queued retries are removed and a single immediate
            // attempt is posted. isStartLogin is not changed here.
            mHandler.removeMessages(MSG_LOGIN);
            mHandler.sendEmptyMessage(MSG_LOGIN);

            mLoging = false;
        }

        @Override
        public void notifyCallIn(String callId,MeetInfo meetInfo,  String meetInfoID,String pswd)
        {

            super.notifyCallIn(callId, meetInfo, meetInfoID, pswd);
            Log.d("TAG====",meetInfo.ID+"==="+meetInfo.pswd);
            CallPrepareActivity callPrepareActivity = new CallPrepareActivity();
            ECApplication.getInstance().containsActivity(callPrepareActivity);
            // A call that arrives during a meeting is rejected with empty strings. Otherwise it is
            // shown only while isFlag is true; with isFlag false, the call is neither rejected nor
            // shown here.
            if(VideoSDKHelper.getInstance().isInMeeting()){
                QualerexVideoMgr.getInstance().rejectCall(callId, "","");
            }else {

                if(isFlag){
                    // The call id, the caller id, the password and each meeting field are passed
                    // as separate string extras under these keys.
                    Intent intent = new Intent(MainBaseActivity.this, CallPrepareActivity.class);
                    intent.putExtra("callID",callId);
                    intent.putExtra("callerID",meetInfoID);
                    intent.putExtra("param",pswd);
                    intent.putExtra("meetInfo_ID",meetInfo.ID);
                    intent.putExtra("meetInfo_pswd",meetInfo.pswd);
                    intent.putExtra("meetInfo_pubMeetUrl",meetInfo.pubMeetUrl);
                    intent.putExtra("meetInfo_subject",meetInfo.subject);
                    intent.putExtra("meetInfo_hostPswd",meetInfo.hostPswd);

                    startActivity(intent);
                }

            }
        }
    };

    /**
     * When no token is stored, the JPush registration id is saved and then read back. If that id
     * is also empty, "" is returned, and the next call tries again.
     */
    public String getDeviceToken(){
        String deviceToken = (String) SPUtils.get(this,"device_token","");
        if(deviceToken==null||deviceToken.equals("")){
            putKey("device_token", JPushInterface.getRegistrationID(MainBaseActivity.this));
        }
        return (String)SPUtils.get(this,"device_token","");
    }



    public void registerLoginInfoReceiver(){
        loginInfoReceiver = new LoginInfoReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(this.LOGININFO);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so only this app's LOGININFO
        // broadcasts reach the receiver.
        ContextCompat.registerReceiver(this, loginInfoReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Expects a "message" extra that holds JSON with a "type" field. Only "u-01" leads to
     * loginInfo, and the raw message is passed through. Text that is not JSON or has no type
     * throws, and the catch logs it.
     */
    public class LoginInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(LOGININFO)){
                String messages = intent.getStringExtra("message");
                try {
                    JSONObject jsonObject = new JSONObject(messages);
                    String type = jsonObject.getString("type");
                    // For example, {"type":"u-01"} triggers a profile fetch, while any other type
                    // is ignored.
                    if(type!=null&&type.equals("u-01")){
                        loginInfo(messages);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    protected void onDestroy() {
        // The base class is destroyed first; the cleanup below uses only this class's own fields.
        super.onDestroy();

        // Each cleanup step is null-guarded, so onDestroy also copes with a partly finished
        // onCreate. unSubscribe disposes the pending token/loginInfo requests.
        if (unbinder != null)
            unbinder.unbind();
        if (myConnectionListener != null)   //移除环信的监听
            EMClient.getInstance().removeConnectionListener(myConnectionListener);
        unSubscribe();
        if(loginInfoReceiver!=null){
            unregisterReceiver(loginInfoReceiver); // 取消广播注册
        }
        if (normalDialog!=null){
            normalDialog.dismiss();
        }
        // Drops any queued login retry and detaches the SDK callback, so later SDK events and
        // retries do not reach this destroyed screen.
        mHandler.removeMessages(MSG_LOGIN);
        QualerexVideoMgr.getInstance().unregisterCallback(mMgrCallback);
    }

    //ToolBar返回键
    private void setActionbar() {
        // The clicks subscription is set up only when the layout contains bar_ib_back.
        if(findViewById(R.id.bar_ib_back) != null){
            RxView.clicks(findViewById(R.id.bar_ib_back)).subscribe(unit -> onBackPressed());
        }
    }
    /**
     * 設置標題
     * @param text
     */
    protected void setTitleText(String text){
        // Does nothing on layouts without bar_tv_title.
        TextView barTvTitle = findViewById(R.id.bar_tv_title);
        if (barTvTitle != null)
            barTvTitle.setText(text);
    }

    /**
     * 动画过渡
     */
    private void setTransitionAnim() {
        // 设置一个进入的全屏动画
        getWindow().setEnterTransition(new Explode());
    }

    /**
     * Starts the screen with no extras.
     */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * The int is passed as the "from" extra.
     */
    public void startActivity(Class<?> cls, int from) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("from", from);
        startActivity(intent);
    }

    /**
     * Every entry of the bundle becomes an extra of the intent.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The result comes back through the usual onActivityResult with this requestCode.
     */
    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /**
     * 显示Progress对话框
     */
    public void showProgress() {
        // One LOOP-style dialog is created on the first call and reused after that; isShow stops
        // it from being shown twice.
        if (dialog == null)
            dialog = new ProgressDialog(this, ProgressBar.Style.LOOP);
        if (!dialog.isShow())
            dialog.show();
    }

    /**
     * 隐藏Progress对话框
     */
    public void hideProgress() {
        // Safe to call before showProgress has ever run; it then does nothing.
        if (dialog != null) {
            dialog.hide();
        }
    }

    /**
     * 显示msg 内容
     *
     * @param msg
     */
    public void showMsg(String msg ) {
        // Uses a localized default title from module_main_wenxintishi.
        showMsg(getResources().getText(R.string.module_main_wenxintishi).toString(), msg);
    }

    public void showMsg(String title, String msg) {
        // Built once; its three buttons call the overridable setTipDialogOk, setTipDialogClose and
        // setTipDialogCancel.
        if(tipDialog==null){
            tipDialog = new TipDialog(this, R.layout.view_dialog_tip) {
                @Override
                protected void setChildView(View view) {
                    tvMsgContent =  view.findViewById(R.id.tv_dialog_content);
                    tvTitle =  view.findViewById(R.id.tv_dialog_title);
                    view.findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> setTipDialogOk());
                    view.findViewById(R.id.iv_dialog_close).setOnClickListener(v -> setTipDialogClose());
                    view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> setTipDialogCancel());
                }
            };
        }
        // Relies on setChildView having assigned tvTitle and tvMsgContent.
        tvTitle.setText(title);
        tvMsgContent.setText(msg);
        tipDialog.show();
    }



    /**
     * 子類可重寫該方法，确定按钮的监听。
     */
    public void setTipDialogOk() {
        // By default each of the three button hooks only dismisses the dialog; a subclass
        // overrides a hook to add its own action.
        tipDialog.dismiss();
    }
    /**
     * 子類可重寫該方法，关闭按钮的监听。
     */
    public void setTipDialogClose() {
        tipDialog.dismiss();
    }

    //取消按钮
    public void setTipDialogCancel(){
        tipDialog.dismiss();
    }

    /**
     * A null is ignored. A Disposable added after onDestroy is disposed at once by the disposed
     * composite.
     */
    public void addDisposable(Disposable subscription) {
        if (subscription != null)
            compositeDisposable.add(subscription);
    }

    /**
     * The composite is never recreated, so after this call no later subscription stays alive.
     */
    protected void unSubscribe() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    /**
     * 显示toast
     *
     * @param text
     */
    public void showToast(String text) {
        // Null, empty or whitespace-only text is dropped without showing a toast.
        if (text != null && !text.trim().equals(""))
            ToastUtils.ShowToast(this,text);
    }

    /**
     * Logs the full stack trace under the tag "CrashHandler", prefixed with the subclass's simple
     * name.
     */
    public void printExToLogcat(Throwable e) {
        e.getLocalizedMessage();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        sw.flush();
        Log.d("CrashHandler", "run: " + this.getClass().getSimpleName() + sw.toString());
    }

    /**
     * The cast is unchecked, so a view of the wrong type fails with ClassCastException where the
     * result is assigned.
     */
    public <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }

    /**
     * 显示toast
     *
     * @param text
     */
    public void showToast(String text, int duration) {
        // Same filter as the one-argument showToast, but uses the application context and passes
        // the duration.
        if (text != null && !text.trim().equals(""))
            ToastUtils.ShowToast(getApplicationContext(),text,duration);
    }

    /**
     * Passes "" as the default, and callers compare the result with equals and no null check.
     */
    public String getKey(String key) {
        return (String) SPUtils.get(getApplicationContext(), key, "");
    }

    /**
     * Reads an int key such as expires_in, which saveUserInfo and clearInfo write as an int.
     */
    public int getIntKey(String key) {
        return (int) SPUtils.get(getApplicationContext(), key, 0);
    }

    public void putKey(String key, String value) {
        SPUtils.put(getApplicationContext(), key, value);
    }

    /**
     * Primitive booleans resolve to this overload; a Boolean object resolves to the one taking
     * Boolean.
     */
    public void putKey(String key, boolean value) {
        SPUtils.put(getApplicationContext(), key, value);
    }
    /**
     * The result is cast and unboxed to boolean.
     */
    public boolean getBooleanKey(String key,boolean defValue) {
        return (boolean)SPUtils.get(getApplicationContext(), key, defValue);
    }

    /**
     * Returns false when the key is absent.
     */
    public boolean getBooleanKey(String key) {
        return getBooleanKey(key,false);
    }
    public void putKey(String key, int value) {
        SPUtils.put(getApplicationContext(), key, value);
    }

    public void putKey(String key, Boolean value) {
        SPUtils.put(getApplicationContext(), key, value);
    }

    /**
     * 获取颜色值（自动屏蔽版本之间的差异）
     * @param id
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    public int getAppColor(int id){
        // On API 23 and above, uses Context.getColor, which resolves against the activity's theme;
        // older versions use ContextCompat.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColor(id);
        } else {
            return ContextCompat.getColor(this, id);
        }
    }


    /**
     * Logs the throwable, converts it to a user message, and shows that message as a toast.
     */
    public void showExceptionMsg(Throwable throwable){
        printExToLogcat(throwable);
        String message = new ExceptionUtils().convertException(this, throwable).getMessage();
        // This one message is replaced with the localized server-error string before it is shown.
        if(message.equals("Null is not a valid element"))
            message = getResources().getText(R.string.module_main_fuwuqifashengcuowu).toString();
        showToast(message);
    }

    /**
     * A null layout is ignored.
     */
    @Override
    public void loadSuccessPage(PageLoadingLayout pageLoadingLayout) {
        if(pageLoadingLayout != null)
            pageLoadingLayout.setPageState(PageLoadingLayout.SUCCESS);
    }

    /**
     * The retry button sends the same args back to startNetworkRequestAgain.
     */
    @Override
    public void loadEmptyPage(PageLoadingLayout pageLoadingLayout, Object... args) {
        if(pageLoadingLayout != null)
            pageLoadingLayout.setPageState(PageLoadingLayout.EMPTY)
                    .setOnLoadingBtnClickListener(new PageLoadingLayout.OnLoadingBtnClickListener() {
                        @Override
                        public void loadingBtnClick(View v) {
                            startNetworkRequestAgain(args);
                        }
                    });
    }

    /**
     * Same as loadEmptyPage, but sets the ERROR state.
     */
    @Override
    public void loadErrorPage(PageLoadingLayout pageLoadingLayout, Object... args) {

        if(pageLoadingLayout != null)
            pageLoadingLayout.setPageState(PageLoadingLayout.ERROR)
                    .setOnLoadingBtnClickListener(new PageLoadingLayout.OnLoadingBtnClickListener() {
                        @Override
                        public void loadingBtnClick(View v) {
                            startNetworkRequestAgain(args);
                }
            });
    }
    /**
     * Empty by default; a subclass overrides it so that the empty or error page's button actually
     * retries, using the args it passed in.
     */
    protected void startNetworkRequestAgain(Object[] args){ }

    /**
     * Empty hook for subclasses.
     */
    public void showDialog(String title, String msg, int type){ }



    /**
     * Map请求参数
     */
    public Map<String, Object> getHttpMap() {
        // Returns a new map with fixed base values; callers add their own parameters on top.
        Map<String, Object> map = new HashMap<>();
        map.put("charset", "UTF-8");
        map.put("cilent_id","");
        map.put("reqId","");
        map.put("timestamp",0);
        map.put("token","");
        map.put("version","");
        return map;
    }


    /**
     * 设置 控件背景
     *
     * @param waterView
     */
    public void setWaterBg(TextView waterView) {
        // The view is left GONE, so the caller has to make it visible to show the watermark.
        waterView.setVisibility(View.GONE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<String> waterList = new ArrayList<>();
        waterList.add("" + getKey("workNo"));
        waterList.add(sdf.format(new Date()) + "");
        waterList.add("不可扩散");
        // The watermark has three lines: the workNo stored by loginInfo, the current time as
        // yyyy-MM-dd HH:mm:ss, and a fixed text.
        WaterMarkBg bg = new WaterMarkBg(this, waterList, -30, 13);
        waterView.setBackground(bg);
    }




    /**
     * Empty hook that loginInfo calls only after a successful profile fetch, with the raw
     * broadcast message.
     */
    public void updateReceiver(String message){

    }

    /**
     * Changes the locale of this activity's resources and stores the code, so later screens read
     * the same choice.
     */
    public void switchLanguage(String language){
        //设置应用语言类型
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // A code other than en, zh or tw leaves the locale as it was but is still stored. For
        // example, "fr" is saved, and the next onCreate maps it to ZH.
        if(language.equals(EN)){
            config.locale = Locale.ENGLISH;
        } else if(language.equals(ZH)){
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }else if(language.equals(TW)){
            config.locale = Locale.TRADITIONAL_CHINESE;
        }
        resources.updateConfiguration(config, dm);
        putKey("language",language);
    }

    /**
     * Returns the package's versionName, or "" when the package lookup fails.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }




    //-----------检查登录状态------------
    @Override
    protected void onResume() {
        // Reapplies the stored language on every resume, so a choice made on another screen also
        // reaches this one's resources.
        super.onResume();
        if(getKey("language").equals(EN)) {
            switchLanguage(EN);
        } else if(getKey("language").equals(TW)) {
            switchLanguage(TW);
        } else {
            switchLanguage(ZH);
        }

        // Resets the EaseUI notifier, then marks the app active and sends the update broadcast.
        EaseUI.getInstance().getNotifier().reset();
        isActive = true;
        if (isActive){
            AlarmManagerUtil.sendUpdateBroadcast(this);
        }
        // Refreshes the access token on every resume; token() returns at once when no
        // refresh_token is stored.
        if(isActive) token();


    }

    /**
     * Set by MyConnectionListener for each disconnect reason it handles, and cleared on reconnect.
     */
    boolean isConflict = false;


    /**
     * The IM logout happens before the isActive check, so it runs even when the app is in the
     * background.
     */
    private void showExceptionDialog(String type) {
        DemoHelper.getInstance().logout(false,null);
        if (!isActive) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                Looper.loop();
            }
        }).start();
    }


    /**
     * Shows a logout notice whose only way out is its button; a call made while the dialog is
     * showing returns without change.
     */
    public void exitDialog(){

        String desc = getResources().getString(R.string.module_main_Logoff_notification);
        if (normalDialog==null){
            normalDialog = new NormalDialog(this);
        }
        if (normalDialog.isShowing()){
            return;
        }

        normalDialog.dividerColor(getAppColor(R.color.color_4579E3));
        normalDialog
                .content(getResources().getString(R.string.module_main_connect_conflict))
                .style(0)
                .titleTextSize(23)
                .title(desc)
                .dividerColor(getAppColor(R.color.color_4579E3))
                .titleTextColor(getAppColor(R.color.color_4579E3))
        ;

        normalDialog.titleLineColor(getAppColor(R.color.color_4579E3));

        normalDialog.btnNum(1).btnTextColor(getAppColor(R.color.text_color_4579E3));
        normalDialog.btnText(getResources().getString(R.string.module_main_dialog_confirm));
        normalDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Blanks the stored session first, then starts LoginActivity before
                // finishAllActivity runs on the application's activity list.
                clearInfo();
                normalDialog.dismiss();
                Intent intent = new Intent(MainBaseActivity.this, LoginActivity.class);
                startActivity(intent);
                ECApplication.getInstance().finishAllActivity();
            }
        });
        // The dialog cannot be cancelled, so the button is the only way to close it.
        normalDialog.setCancelable(false);//禁用返回键
        normalDialog.setCanceledOnTouchOutside(false);//禁用点击区域外系统
        normalDialog.show();
    }

    /**
     * Maps a reason string to a message resource; any other string, including the two kicked_by
     * values, gets the network-error text.
     */
    private int getExceptionMessageId(String type) {
        if(type.equals("conflict")) {
            return R.string.module_main_connect_conflict;
        } else if(type.equals("account_removed")) {
            return R.string.module_main_em_user_remove;
        } else if(type.equals("user_forbidden")) {
            return R.string.module_main_user_forbidden;
        }
        return R.string.module_main_Network_error;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Switching between this app's own screens keeps isActive true; it is cleared only when no
        // foreground process of the app remains.
        if (!isAppOnForeground()){
            isActive = false;
        }
    }

    /**
     * Returns true only if a process whose name is exactly the package name has foreground
     * importance. A null process list counts as not in the foreground.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * onDestroy removes it from EMClient only when it is set.
     */
    private MyConnectionListener myConnectionListener;

    /**
     * onConnected clears isConflict. Each handled disconnect code sets isConflict, stores a reason
     * in imError and passes the same reason to showExceptionDialog. Any other code is ignored.
     */
    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
            isConflict = false;

        }
        @Override
        public void onDisconnected(final int error) {
            if(error == 207){  // 显示帐号已经被移除
                isConflict = true;

                imError = "account_removed";
                showExceptionDialog("account_removed");
            }else if (error == 206) { // 帐号在其他设备登录
                isConflict = true;
                imError = "conflict";
                showExceptionDialog("conflict");
            }else if (error == 305){ // 帐号被禁用

                isConflict = true;
                imError = "user_forbidden";
                showExceptionDialog("user_forbidden");
            }else if(error == 216) { // 显示帐号在其他设备修改密码登录
                isConflict = true;

                imError = "kicked_by_change_password";
                showExceptionDialog("kicked_by_change_password");
            } else if(error == 217) { // 显示帐号在其他设备登录
                isConflict = true;

                imError = "kicked_by_another_device";
                showExceptionDialog("kicked_by_another_device");
            }
        }
    }

    /**
     * Uses the stored refresh_token; without one (nobody signed in) nothing is sent. A refusal or
     * an error is not retried here: the next resume asks again.
     */
    private void token(){
        if(getKey("refresh_token").isEmpty()){
            return;
        }
        if(requestTask==null){
            requestTask= new RequestTask();
        }
        Map<String,Object> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", getKey("refresh_token"));
        // Added to the composite, so onDestroy disposes the request if it is still pending.
        addDisposable(
                requestTask.token(params).subscribeWith(new DisposableObserver<Map>() {
                    @Override
                    public void onNext(@NonNull Map response) {

                        if(response==null){
                            return;
                        }
                            // The cast requires the code to be a Double; 200.0 passes the
                            // comparison, and any other code is ignored.
                            if(response.get("code")!=null&&(Double)response.get("code")==200){

                                Map data = (Map)response.get("data");
                                // Stores the new tokens, including a new refresh_token that the
                                // next resume sends.
                                saveUserInfo(data);



                            }

                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        ex.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }


    /**
     * 保存帐号登录信息
     * @param map
     */
    public void saveUserInfo(Map map){
        //帐号登录信息
        this.putKey("access_token",Objects.toString(map.get("access_token"), ""));
        // Each absent field is stored as "" through Objects.toString.
        this.putKey("token_type",Objects.toString(map.get("token_type"), ""));
        this.putKey("refresh_token",Objects.toString(map.get("refresh_token"), ""));
        // Unlike the other fields, expires_in must be present as a Double, or the cast throws and
        // the keys after it are not written. For example, 7199.0 is stored as the int 7199.
        this.putKey("expires_in", (int) ((Double) map.get("expires_in")).doubleValue());
        this.putKey("scope",Objects.toString(map.get("scope"), ""));
        this.putKey("tenant_id",Objects.toString(map.get("tenant_id"), ""));
        Log.d("tenant_id=========",Objects.toString(map.get("tenant_id"), ""));
        this.putKey("role_name",Objects.toString(map.get("role_name"), ""));
        this.putKey("license",Objects.toString(map.get("license"), ""));
        this.putKey("user_id",Objects.toString(map.get("user_id"), ""));
        Log.d("user_id=========",Objects.toString(map.get("user_id"), ""));
        this.putKey("role_id",Objects.toString(map.get("role_id"), ""));
        this.putKey("user_name",Objects.toString(map.get("user_name"), ""));
        this.putKey("nick_name",Objects.toString(map.get("nick_name"), ""));
        this.putKey("real_name",Objects.toString(map.get("real_name"), ""));
        this.putKey("avatar",Objects.toString(map.get("avatar"), ""));
        this.putKey("dept_id",Objects.toString(map.get("dept_id"), ""));
        this.putKey("client_id",Objects.toString(map.get("client_id"), ""));
        this.putKey("account",Objects.toString(map.get("account"), ""));
        Log.d("account=========",Objects.toString(map.get("account"), ""));
        this.putKey("jti",Objects.toString(map.get("jti"), ""));
    }


    /**
     * Fetches the profile with empty params and the stored access_token. It writes each field
     * under its own key and then calls updateReceiver with the message.
     */
    public void loginInfo(String messages){
        if(requestTask==null){
            requestTask= new RequestTask();
        }

        Map<String,Object> params = new HashMap<>();


        // Added to the composite, so onDestroy disposes the request if it is still pending.
        addDisposable(
                requestTask.loginInfo(params,getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
                    @Override
                    public void onNext(@NonNull Map response) {

                        // A null or unsuccessful response, or onError, is not retried here: the
                        // next start, pull or profile push asks again. An exception while reading
                        // fields is only logged, and the keys already written stay.
                        try {
                            if(response==null){
                                return;
                            }
                            // The cast requires "success" to be a Boolean; a missing value throws
                            // inside the try and is only logged.
                            if((boolean)response.get("success")){


                                Map data = (Map)response.get("data");
                                //个人信息
                                Map user = (Map)data.get("user");
                                //验证
                                double isVerified = (double) user.get("isVerified");
                               // Numeric fields arrive as doubles and are stored as integer
                               // strings; for example, 1.0 becomes "1". The "account" and "avatar"
                               // keys are also written by saveUserInfo, so the later of the two
                               // writes wins.
                               putKey("isVerified",String.valueOf((int)isVerified));
                                double isFace = (double) user.get("isFace");
                                putKey("isFace",String.valueOf((int)isFace));
                                putKey("realName",user.get("realName").toString());
                                putKey("corpName",user.get("corpName").toString());
                                putKey("email",user.get("email").toString());
                                putKey("phone",user.get("phone").toString());
                                putKey("usci",user.get("usci").toString());
                                putKey("hireDate",user.get("hireDate").toString());
                                putKey("workNo",user.get("workNo").toString());
                                double userStatus = (double) user.get("userStatus");
                                putKey("userStatus",String.valueOf((int)userStatus));

                                putKey("avatar",user.get("avatar").toString());
                                Log.d("avatar=========2222",user.get("avatar").toString());
                                putKey("vendorCode",user.get("vendorCode").toString());
                                double roleType = (double) user.get("roleType");
                                putKey("roleType",String.valueOf((int)roleType));
                                putKey("account",user.get("account").toString());

                                double isIm = (double) user.get("isIm");
                                putKey("isIm",String.valueOf((int)isIm));
                                String confirmRemark = user.get("confirmRemark").toString().trim();
                                putKey("confirmRemark",confirmRemark);
                                double cropStatus = (double) user.get("cropStatus");
                                putKey("cropStatus",String.valueOf((int)cropStatus));

                                String infoConfirmRemark = user.get("infoConfirmRemark").toString().trim();
                                putKey("infoConfirmRemark",infoConfirmRemark);
                                double infoStatus = (double) user.get("infoStatus");
                                putKey("infoStatus",String.valueOf((int)infoStatus));

                                // Called only after every field above has been written.
                                updateReceiver(messages);


                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        ex.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }

    /**
     * Blanks the session and profile keys and sets expires_in to -1. After this, token() sends
     * nothing because refresh_token is empty.
     */
    public void clearInfo(){

        this.putKey("access_token","");

        this.putKey("token_type","");
        this.putKey("refresh_token","");
        // Written as an int, so getIntKey reads -1.
        this.putKey("expires_in", -1);
        this.putKey("scope","");
        this.putKey("tenant_id","");
        this.putKey("role_name","");
        this.putKey("license","");
        this.putKey("user_id","");
        this.putKey("role_id","");
        this.putKey("user_name","");
        this.putKey("nick_name","");
        this.putKey("real_name","");
        this.putKey("avatar","");
        this.putKey("dept_id","");
        this.putKey("client_id","");
        this.putKey("jti","");
        this.putKey("isFace","");
        this.putKey("isVerified","");
        this.putKey("realName","");

            this.putKey("corpName","");

            this.putKey("email","");
            this.putKey("phone","");

            this.putKey("usci","");
            this.putKey("hireDate","");
            this.putKey("workNo","");
            this.putKey("userStatus","");
            this.putKey("cropStatus","");
            this.putKey("vendorCode","");
            this.putKey("roleType","");

        // Logs out of the IM client after the local keys are cleared. account, isIm, the remark
        // and infoStatus keys, language and the device keys are not reset here.
        EMClient.getInstance().logout(true);

    }

    /**
     * The id is created once, as the MD5 of the current time in milliseconds, and saved; every
     * later call returns the stored value.
     */
    public String getDeviceId_2(){
        String device_id = getKey("device_id");
        if(device_id==null||device_id.equals("")){
            device_id  = MD5Utils.encryption(String.valueOf(System.currentTimeMillis()).getBytes());
            putKey("device_id",device_id);
        }
        return getKey("device_id");
    }

    //防止短时间内连点
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. Consuming a down event that ClickUtils reports as a fast
        // repeat stops child views from receiving that touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ClickUtils.isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
