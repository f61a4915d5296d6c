/*
 * Base activity that runs a fixed startup in `onCreate`: no-title window, the subclass layout,
 * ButterKnife binding, a fresh disposable container, the optional back button, then `initView` and
 * `initData` in that order. It also gives subclasses shared helpers for navigation, a progress
 * dialog, a reusable tip dialog, toasts, `SPUtils` preferences, exception messages and
 * `PageLoadingLayout` states. `onDestroy` undoes the startup by unbinding views, disposing every
 * added subscription and dismissing both dialogs.
 */
package com.brivanex.commlibrary.base;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Explode;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalnefen.buildtools.util.ExceptionUtils;
import com.jalnefen.buildtools.util.SPUtils;
import com.jalnefen.buildtools.util.StatusBarUtil;
import com.jalnefen.buildtools.util.ToastUtils;
import com.jalnefen.buildtools.view.ProgressBar;
import com.jalnefen.buildtools.view.dialog.ProgressDialog;
import com.jakewharton.rxbinding3.view.RxView;
import com.brivanex.commlibrary.R;
import com.brivanex.commlibrary.custview.TipDialog;
import com.brivanex.commlibrary.custview.pageloadinglayout.PageLoadingLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    /**
     * Exists only from `onCreate` on, so `addDisposable` before then throws
     * `NullPointerException`. After `onDestroy` disposes it, RxJava disposes any newly added
     * `Disposable` at once.
     */
    private CompositeDisposable compositeDisposable;
    private Unbinder unbinder; //每个activity的资源引用释放，所以unbinder放在了BaseActivity中
    public static final String TAG = "ECenter";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAppCompatWindowNoTitle(this);
        // The layout must be set before `ButterKnife.bind` and the `findViewById` lookups below,
        // since both search the inflated views.
        setContentView(setLayoutId());
        unbinder = ButterKnife.bind(this);
        // Created before `initView` and `initData` so subclasses can already call `addDisposable`
        // inside them.
        compositeDisposable = new CompositeDisposable();
        setActionbar();
        initView();
        initData();
    }

    /**
     * 设置返回按钮点击事件
     */
    private void setActionbar() {
        // Layouts without `R.id.bar_ib_back` get no back handling. When the view is present, every
        // click calls `onBackPressed`.
        if (findViewById(R.id.bar_ib_back) != null) {
            RxView.clicks(findViewById(R.id.bar_ib_back))
                    .subscribe(unit -> onBackPressed());
        }
    }

    /**
     * 给actionbar设置标题内容
     *
     * @param content 内容字符串
     */
    protected void setTitleText(String content) {
        // Null when the layout has no `bar_tv_title`, in which case the call does nothing.
        TextView t = (TextView) findViewById(R.id.bar_tv_title);
        if (t != null) {
            t.setText(content);
        }
    }

    protected abstract int setLayoutId();

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 设置转场动画
     */
    protected void setTransitionAnim() {
        // Not called from `onCreate`, so a subclass that wants the explode transition has to call
        // it itself.
        getWindow().setEnterTransition(new Explode());
    }

    /*--------------------------------------------跳转----------------------------------------------------*/
    //activity跳转，不带参数
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    //activity跳转，带一个from参数
    public void startActivity(Class<?> cls, int from) {
        Intent intent = new Intent(this, cls);
        // The receiver reads this int under the key "from".
        intent.putExtra("from", from);
        startActivity(intent);
    }

    //activity跳转，带参数
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //activity跳转，有返回值
    public void startActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        this.unSubscribe();
        // Dialogs still showing are dismissed so their windows are not left attached to a
        // destroyed activity.
        if (dialog != null) dialog.dismiss();
        if (tipDialog != null) tipDialog.dismiss();
    }
    /*--------------------------------------------进度条和消息提示--------------------------------------------------------*/

    ProgressDialog dialog;

    //显示进度条
    public void showProgress() {
        // Built once and reused. `hideProgress` only hides it, so the same instance is shown again
        // on the next call.
        if (dialog == null) {
            dialog = new ProgressDialog(BaseActivity.this, ProgressBar.Style.LOOP);
        }
        dialog.show();
    }

    //隐藏进度条
    public void hideProgress() {
        if (dialog != null) dialog.hide();
    }

    TipDialog tipDialog;
    TextView tvMsgContent;
    TextView tvTitle;

    //警告框
    public void showMsg(String content) {
        // Uses the title from the `R.string.wenxintishi` resource.
        showMsg(getString(R.string.wenxintishi), content);
    }


    //弹窗，带标题
    public void showMsg(String title, String content) {
        // The tip dialog is built once. Later calls only change its text and show it again.
        if (tipDialog == null) {
            tipDialog = new TipDialog(BaseActivity.this, R.layout.view_dialog_tip) {
                @Override
                protected void setChildView(View view) {
                    tvMsgContent = (TextView) view.findViewById(R.id.tv_dialog_content);
                    tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
                    // Each button goes to an overridable handler; the default handlers just
                    // dismiss the dialog.
                    view.findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> setTipDialogOk());
                    view.findViewById(R.id.iv_dialog_close).setOnClickListener(v -> setTipDialogClose());
                    view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> setTipDialogCancel());
                }
            };
        }
        // `tvTitle` and `tvMsgContent` are assigned only inside `setChildView`, so these lines
        // rely on it having run by this point.
        tvTitle.setText(title);
        tvMsgContent.setText(content);
        tipDialog.show();
    }

    /**
     * 警告框确定按钮的事件处理，子类可覆写
     */
    public void setTipDialogOk() {
        tipDialog.dismiss();
    }

    /**
     * 警告框关闭按钮的事件处理，子类可覆写
     */
    public void setTipDialogClose() {
        tipDialog.dismiss();
    }

    /**
     * 警告框取消按钮的事件处理，子类可覆写
     */
    public void setTipDialogCancel() {
        tipDialog.dismiss();
    }

    /*-------------------------------------------RX处理------------------------------------------------------------------*/

    public void addDisposable(Disposable disposable) {
        // Subscriptions added here are disposed together in `onDestroy`.
        compositeDisposable.add(disposable);
    }

    protected void unSubscribe() {
        //把所有的订阅从容器中踢出来
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    //吐丝
    public void showToast(String msg) {
        ToastUtils.ShowToast(BaseActivity.this, msg);
    }

    //打印异常日志
    public void printExToLogcat(Throwable e) {

        // The full stack trace is written into a string and logged under the tag "CrashHandler",
        // prefixed with the concrete activity's simple class name.
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        e.printStackTrace(writer);
        writer.flush();
        stringWriter.flush();
        Log.d("CrashHandler", "run: " + this.getClass().getSimpleName() + stringWriter.toString());

    }


    @SuppressWarnings("unchecked")
    public <T extends View> T bindView(int resId) {
        // The cast is unchecked. Asking for the wrong view type fails with `ClassCastException`
        // where the result is assigned.
        return (T) findViewById(resId);
    }

    /**
     * 吐丝
     *
     * @param msg
     * @param duration
     */
    public void showToast(String msg, int duration) {
        ToastUtils.ShowToast(getApplicationContext(), msg, duration);
    }

    /**
     * 查询键对应的字符串值
     *
     * @param key
     * @return
     */
    public String getKey(String key) {
        // The cast to `String` matches the type of the default passed. A value of another type
        // coming back would throw `ClassCastException`.
        return (String) SPUtils.get(getApplicationContext(), key, "");
    }

    /**
     * 查询键对应的整型值
     *
     * @param key
     * @return
     */
    public int getIntKey(String key) {
        // The `Object` result is unboxed to `int`; a `null` result would throw
        // `NullPointerException`.
        return (int) SPUtils.get(getApplicationContext(), key, 0);
    }

    /**
     * 插入一个键和字符串值
     *
     * @param key
     * @param value
     */
    public void putKey(String key, String value) {
        SPUtils.put(getApplicationContext(), key, value);
    }

    /**
     * 插入一个键和布尔值
     *
     * @param key
     * @param value
     */
    public void putKey(String key, boolean value) {
        SPUtils.put(getApplicationContext(), key, value);
    }

    public boolean getBooleanKey(String key, boolean defValue) {
        return (boolean) SPUtils.get(getApplicationContext(), key, defValue);
    }

    public boolean getBooleanKey(String key) {
        // Falls back to `false` when no default is given.
        return getBooleanKey(key, false);
    }

    /**
     * 插入一个键和整型值
     *
     * @param key
     * @param i
     */
    public void putKey(String key, int i) {
        // Overload resolution picks this for `int` arguments, the `boolean` version for primitive
        // flags and the `Boolean` version for boxed values.
        SPUtils.put(getApplicationContext(), key, i);

    }
    /**
     * 插入一个键和Boolean值
     *
     * @param key
     * @param b
     */
    public void putKey(String key, Boolean b) {
        SPUtils.put(getApplicationContext(), key, b);

    }
    /**
     * 获取颜色
     */
    public int getAppColor(int id) {
        // API 23 and above call `Context.getColor` directly; older versions go through
        // `ContextCompat`.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
           return getColor(id);
        } else {
            return ContextCompat.getColor(this, id);
        }
    }






    public void showExceptionMsg(Throwable t) {
        // The throwable is logged first, then converted by `ExceptionUtils` into a user-facing
        // message. That exact text is swapped for the server-error string resource before
        // toasting.
        printExToLogcat(t);
        ExceptionUtils exceptionUtils = new ExceptionUtils();
        String msg = exceptionUtils.convertException(this, t).getMessage();
        if (msg.equals("Null is not a valid element")) {
            msg = getString(R.string.fuwuqifashengcuowu);
        }
        showToast(msg);
    }

    @Override
    public void loadSuccessPage(PageLoadingLayout pageLoadingLayout) {
        // A null layout is ignored, so callers without a loading layout can still call this.
        if (pageLoadingLayout != null)
            pageLoadingLayout.setPageState(PageLoadingLayout.SUCCESS); // 成功页
    }

    @Override
    public void loadEmptyPage(PageLoadingLayout pageLoadingLayout, Object... args) {
        // The retry button hands the same `args` given here to `startNetworkRequestAgain`, so a
        // retry repeats the original request parameters.
        if (pageLoadingLayout != null)
            pageLoadingLayout.setPageState(PageLoadingLayout.EMPTY).setOnLoadingBtnClickListener(new PageLoadingLayout.OnLoadingBtnClickListener() { // 空页面
                @Override
                public void loadingBtnClick(View view) {
                    startNetworkRequestAgain(args);
                }
            });
    }

    @Override
    public void loadErrorPage(PageLoadingLayout pageLoadingLayout, Object... args) {
        if (pageLoadingLayout != null)
            pageLoadingLayout.setPageState(PageLoadingLayout.ERROR).setOnLoadingBtnClickListener(new PageLoadingLayout.OnLoadingBtnClickListener() { // 错误页
                @Override
                public void loadingBtnClick(View view) {
                    startNetworkRequestAgain(args);
                }
            });
    }

    public Map<String, Object> getHttpMap() {
        // Each call builds a new mutable map holding six base request fields with empty or zero
        // values, so callers can fill or overwrite them without touching other requests.
        Map<String, Object> map = new HashMap<>();

        map.put("charset", "UTF-8");
        map.put("cilent_id", "");
        map.put("reqId", "");
        map.put("timestamp", 0);
        map.put("token", "");
        map.put("version", "");

        return map;
    }


    /**
     * Does nothing by default. Subclasses override it to rerun the request that the empty or error
     * page's retry button stands for.
     */
    protected void startNetworkRequestAgain(Object[] params) {
    }

    /*清除用户信息，子类可覆写*/
    public void removeUserInfo() {
    }
}
