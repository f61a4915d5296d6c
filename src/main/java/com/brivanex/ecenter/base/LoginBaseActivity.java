/*
 * Base class for the login-flow screens. onCreate applies the saved language before inflating the
 * subclass layout, binds views and registers the screen in the application's login list. It then
 * wires the back button, runs the subclass's initView and initData, and registers a receiver for
 * the "exit" broadcast. onDestroy undoes the binding, disposes the RxJava subscriptions and
 * unregisters that receiver. Subclasses provide the layout and init hooks and may override the
 * retry, dialog-button and user-info hooks; the remaining members are shared helpers for
 * navigation, progress and tip dialogs, toasts, preferences and request parameters.
 */
package com.brivanex.ecenter.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.baidu.idl.face.platform.utils.MD5Utils;
import com.jalnefen.buildtools.util.ExceptionUtils;
import com.jalnefen.buildtools.util.SPUtils;
import com.jalnefen.buildtools.util.StatusBarUtil;
import com.jalnefen.buildtools.util.ToastUtils;
import com.jalnefen.buildtools.view.ProgressBar;
import com.jalnefen.buildtools.view.dialog.ProgressDialog;
import com.jakewharton.rxbinding3.view.RxView;
import com.brivanex.commlibrary.base.BaseView;
import com.brivanex.commlibrary.custview.TipDialog;
import com.brivanex.commlibrary.custview.pageloadinglayout.PageLoadingLayout;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.login.LoginActivity;
import com.brivanex.ecenter.application.ECApplication;
import com.brivanex.ecenter.module.ModulePermission;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class LoginBaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Created in onCreate before initView and initData, so subscriptions added there have a
     * container; it is disposed in onDestroy.
     */
    private CompositeDisposable compositeDisposable;
    public static String TAG = "ECenter";
    /**
     * Action of the logout broadcast that exitLogint sends and that ExitReceiver handles in every
     * open instance.
     */
    public static final String ACTION_EXIT = "exit";
    /**
     * Codes stored under the "language" preference key; switchLanguage maps each of them to a
     * Locale.
     */
    public static final String ZH = "zh";
    public static final String EN = "en";
    public static final String TW = "tw";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAppCompatWindowNoTitle(this);  // 全屏，需要写在setContentView之前，否则会失效。
        // 从设置中获取现在设置的语言，如果没有设置语言默认为中文（在加载布局之前设置）
        if (getKey("language").equals(EN)) {
            // getKey defaults to "", so with nothing saved both checks fail and Simplified Chinese
            // is chosen; an unknown stored value also falls back to ZH.
            switchLanguage(EN);
        } else if (getKey("language").equals(TW)) {
            switchLanguage(TW);
        } else {
            switchLanguage(ZH);
        }
        // The layout is inflated only after the locale has been updated, so its strings resolve in
        // the chosen language.
        setContentView(setLayoutId());
        // 设置状态栏字体颜色
        StatusBarUtil.setStatusBarStyle(this, Color.WHITE, false, true);

        // Binding needs the inflated views, so it comes after setContentView; the Unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this);
        compositeDisposable = new CompositeDisposable();
        //管理activity
        ECApplication.getInstance().addLoginActivity(this);
        // Runs after binding and after the composite exists, so subclasses can use bound views and
        // addDisposable inside initView and initData.
        setActionbar();
        initView();
        initData();
        // Registered last; onDestroy unregisters only when exitReceiver has been set.
        registerExitReceiver();
    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract int setLayoutId();

    private Unbinder unbinder;

    @Override
    protected void onResume() {
        super.onResume();
    }

    public Boolean isLogin() {
        return true;
    }

    /*
     * 获取推送信息
     */
    public String getDeviceToken() {
        // When no token is stored, the push registration ID is saved first, so the final read
        // returns it; if that ID is also empty, the result is still "".
        String deviceToken = (String) SPUtils.get(this, "device_token", "");
        if (deviceToken == null || deviceToken.equals("")) {
            putKey("device_token", JPushInterface.getRegistrationID(this));
        }
        return (String) SPUtils.get(this, "device_token", "");
    }

    ExitReceiver exitReceiver;

    private void registerExitReceiver() {
        exitReceiver = new ExitReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // 退出登录广播
        intentFilter.addAction(ACTION_EXIT);
        registerReceiver(exitReceiver, intentFilter);
    }

    public class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_EXIT)) {
                // 退出到登录页面
                if (!LoginBaseActivity.this.getClass().getName().equals(LoginActivity.class.getName())) {
                    LoginBaseActivity.this.finish();
                }
            }
        }
    }

    public void exitLogint() {
        // Logout order: run the user-info hook, clear the module permission list, start the login
        // screen, then broadcast so all other screens close.
        removeUserInfo();
        ModulePermission.clearApiList(this);
        // 跳登录
        startActivity(LoginActivity.class);
        Intent exitIntent = new Intent();
        exitIntent.setAction(ACTION_EXIT);
        sendBroadcast(exitIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑
        if (unbinder != null) {
            unbinder.unbind();
        }
        //防止内存泄漏
        unSubscribe();
        // The receiver exists only if onCreate reached its last step, hence the null check before
        // unregistering.
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
        }
    }

    private void setActionbar() {
        // Screens whose layout has no bar_ib_back view get no back-button handling.
        if (findViewById(R.id.bar_ib_back) == null) {
            return;
        }
        // Each click on the back button calls onBackPressed.
        RxView.clicks(findViewById(R.id.bar_ib_back))
                .subscribe(unit -> onBackPressed());
    }

    protected void setTitleText(String text) {
        // Layouts without bar_tv_title ignore the call.
        TextView tv_title = findViewById(R.id.bar_tv_title);
        if (tv_title == null) return;
        tv_title.setText(text);
    }

    //设置activity放入的动画,过度动画
    private void setTransitionAnim() {
        Explode explode = new Explode();
        this.getWindow().setEnterTransition(explode);
    }
    /**************************Activity***********************************************************************************/

    /**
     * 跳转activity 无动画
     */
    public void startActivity(Class<?> clazz) {
        Intent i = new Intent(this, clazz);
        startActivity(i);
    }

    /*
     * 带tag
     */
    public void startActivity(Class<?> clazz, int tag) {
        Intent i = new Intent(this, clazz);
        // The tag travels as the int extra "from" for the started activity to read.
        i.putExtra("from", tag);
        startActivity(i);
    }

    /**
     * 跳转activity 无动画
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent i = new Intent(this, clazz);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * 跳转activity 无动画
     */
    public void startActivityForResult(Class<?> clazz, int req) {
        Intent i = new Intent(this, clazz);
        startActivityForResult(i, req);
    }

    /**************************ProgressDialog***********************************************************************************/
    ProgressDialog dialog;

    public void showProgress() {
        // Created on the first call and reused afterwards; hideProgress does nothing before that
        // first call.
        if (dialog == null) {
            dialog = new com.jalnefen.buildtools.view.dialog.ProgressDialog(this, ProgressBar.Style.LOOP);
        }
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    /**************************Dialog***********************************************************************************/
    TipDialog tipDialog;
    TextView tvMsgContent;
    TextView tvTitle;

    public void showMsg(String content) {
        showMsg(getResources().getText(R.string.module_main_wenxintishi).toString(),
                content);
    }

    public void showMsg(String title, String content) {
        // The dialog is built once; later calls reuse it and only replace the title and content
        // text.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this, R.layout.view_dialog_tip) {
                @Override
                protected void setChildView(View view) {
                    tvMsgContent = view.findViewById(R.id.tv_dialog_content);
                    tvTitle = view.findViewById(R.id.tv_dialog_title);
                    view.findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> {
                        setTipDialogOk();
                    });
                    view.findViewById(R.id.iv_dialog_close).setOnClickListener(v -> {
                        setTipDialogClose();
                    });
                    view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> {
                        setTipDialogCancel();
                    });
                }
            };
        }
        // These views are assigned inside setChildView while the dialog view is set up, so they
        // must be set before these lines run.
        tvTitle.setText(title);
        tvMsgContent.setText(content);
        tipDialog.show();
    }

    /**
     * Hooks for the OK, close and cancel buttons; each only dismisses by default, and subclasses
     * override them to act on the choice.
     */
    public void setTipDialogOk() {
        tipDialog.dismiss();
    }

    public void setTipDialogClose() {
        tipDialog.dismiss();
    }

    public void setTipDialogCancel() {
        tipDialog.dismiss();
    }

    public void showDialog(String content, String title, int id) {

    }

    /**********************RxJava2 Dispose*******************************************************************************/
    public void addDisposable(Disposable disposable) {
        // A null disposable is ignored; after onDestroy the composite is disposed, and RxJava
        // disposes anything added to it at once.
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    protected void unSubscribe() {
        // Disposes only once; after that isDisposed is true, so later calls do nothing.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    /**************************Others***********************************************************************************/

    public void showToast(String content) {
        ToastUtils.ShowToast(this, content);
    }

    public void printExToLogcat(Throwable e) {
        e.getLocalizedMessage();
        String throwableStr = "";
        // The stack trace is written into a string so the whole trace lands in one debug log entry
        // tagged CrashHandler, prefixed with the subclass's simple name.
        StringWriter hStringWriter = new StringWriter();
        PrintWriter hPrintWriter = new PrintWriter(hStringWriter);
        e.printStackTrace(hPrintWriter);
        hPrintWriter.flush();
        hStringWriter.flush();
        throwableStr = hStringWriter.toString();

        android.util.Log.d("CrashHandler", "run: " + getClass().getSimpleName() + throwableStr);


    }

    public <T extends View> T bindView(int viewId) {
        // Unchecked cast; a wrong T fails with ClassCastException at the call site.
        return (T) findViewById(viewId);
    }

    public void showToast(String content, int toastWhat) {

        ToastUtils.ShowToast(getApplicationContext(), content, toastWhat);

    }

    public String getKey(String key) {
        // The preference helpers all use the application context. Defaults are "" for getKey, 0
        // for getIntKey and false for getBooleanKey unless one is given, and the casts assume the
        // stored value has the matching type.
        return (String) SPUtils.get(getApplicationContext(), key, "");
    }

    public int getIntKey(String key) {
        return (int) SPUtils.get(getApplicationContext(), key, 0);
    }

    public void putKey(String key, String value) {
        SPUtils.put(getApplicationContext(), key, value);
    }

    public void putKey(String key, boolean value) {
        SPUtils.put(getApplicationContext(), key, value);
    }

    public boolean getBooleanKey(String key, boolean defaultValue) {
        return (boolean) SPUtils.get(getApplicationContext(), key, defaultValue);
    }

    public boolean getBooleanKey(String key) {
        return (boolean) SPUtils.get(getApplicationContext(), key, false);
    }

    public void putKey(String key, int value) {
        SPUtils.put(getApplicationContext(), key, value);
    }

    public void putKey(String key, Boolean value) {
        SPUtils.put(getApplicationContext(), key, value);
    }

    /**
     * Empty hook, called by exitLogint.
     */
    public void removeUserInfo() {

    }

    public int getAppColor(int colorId) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getColor(colorId) : ContextCompat.getColor(this, colorId);
    }

    /**
     * Empty retry hook, called by the buttons on the empty and error pages.
     */
    protected void startNetworkRequestAgain(Object[] params) {

    }

    public void showExceptionMsg(Throwable throwable) {
        printExToLogcat(throwable);
        String error = new ExceptionUtils().convertException(this, throwable).getMessage();
        // This one message is replaced by the localised server-error text before it is shown as a
        // toast.
        if (error.equals("Null is not a valid element")) {
            error = getResources().getText(R.string.module_main_fuwuqifashengcuowu).toString();
        }
        showToast(error);
    }

    @Override
    public void loadSuccessPage(PageLoadingLayout pageLoadingLayout) {
        // The retry button on empty and error pages
        // calls startNetworkRequestAgain with the same params. That method does nothing here, so
        // subclasses must override it for retry to work.
        if (pageLoadingLayout != null)
            pageLoadingLayout.setPageState(PageLoadingLayout.SUCCESS);
    }

    @Override
    public void loadEmptyPage(PageLoadingLayout pageLoadingLayout, Object... params) {
        if (pageLoadingLayout != null)
            pageLoadingLayout.setPageState(PageLoadingLayout.EMPTY)
                    .setOnLoadingBtnClickListener(view -> startNetworkRequestAgain(params));
    }

    @Override
    public void loadErrorPage(PageLoadingLayout pageLoadingLayout, Object... params) {
        if (pageLoadingLayout != null)
            pageLoadingLayout.setPageState(PageLoadingLayout.ERROR)
                    .setOnLoadingBtnClickListener(view -> startNetworkRequestAgain(params));
    }

    public Map<String, Object> getHttpMap() {
        // Base request parameters: charset is fixed to UTF-8, and the other entries are empty or
        // zero for callers to fill in.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("charset", "UTF-8");

        params.put("cilent_id", "");
        params.put("reqId", "");
        params.put("timestamp", 0);
        params.put("token", "");
        params.put("version", "");
        return params;
    }

    // 切换多语言，现支持中文、繁体中文跟英文
    public void switchLanguage(String language) {
        //设置应用语言类型
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // An unrecognised code leaves the locale unchanged, but it is still saved below.
        if (language.equals(EN)) {
            configuration.locale = Locale.ENGLISH;
        } else if (language.equals(ZH)) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;

        } else if (language.equals(TW)) {
            configuration.locale = Locale.TRADITIONAL_CHINESE;

        }
        // Only views inflated after this call pick up the new locale, which is why onCreate calls
        // this before setContentView.
        resources.updateConfiguration(configuration, dm);

        //保存设置语言的类型
        putKey("language", language);
    }

    public String getVersion() {

        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns "" when the package info cannot be found.
            return "";
        }
    }

    public String getDeviceId_2() {
        // With no stored id, the current time in milliseconds is hashed with MD5Utils.encryption
        // and saved; later calls return that stored value, so it stays stable until preferences
        // are cleared.
        String deviceId = getKey("device_id");
        if (deviceId == null || deviceId.equals("")) {
            deviceId = String.valueOf(System.currentTimeMillis());
            putKey("device_id", MD5Utils.encryption(deviceId.getBytes()));
        }
        return getKey("device_id");
    }
}
