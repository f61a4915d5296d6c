/*
 * Base fragment whose `onCreateView` inflates the subclass layout, binds views, stores the
 * inflater and hosting activity, replaces the disposable container, then calls `initView` and
 * `initData`. Most helpers use `mContext`, which is set there, so they work only once the view has
 * been created. The helpers mirror the activity ones: preferences, toasts skipped when detached or
 * blank, progress and tip dialogs, navigation, exception messages and a base request map.
 * `onDestroy` unbinds views and disposes the subscriptions.
 */
package com.brivanex.commlibrary.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalnefen.buildtools.util.ExceptionUtils;
import com.jalnefen.buildtools.util.SPUtils;
import com.jalnefen.buildtools.util.ToastUtils;
import com.jalnefen.buildtools.view.ProgressBar;
import com.jalnefen.buildtools.view.dialog.ProgressDialog;
import com.brivanex.commlibrary.R;
import com.brivanex.commlibrary.custview.TipDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment {
    /**
     * Null until the first `onCreateView`, so the preference, dialog and color helpers must not
     * run before it.
     */
    public Context mContext;

    public LayoutInflater inflater;

    public static String TAG = "ECenter";

    /**
     * Set to `false` before `initView` runs, so inside `initView` and `initData` it already reads
     * `false`.
     */
    public boolean isFirstLoad = true;//是否第一次加载
    //存储的根视图
    protected View containerView = null;
    protected Unbinder unbinder = null;
    private CompositeDisposable compositeDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // `attachToRoot` is `false` because the container only supplies layout params; the
        // fragment manager attaches the returned view itself.
        containerView = inflater.inflate(setLayout(), container, false);
        unbinder = ButterKnife.bind(this, containerView);
        this.inflater = getLayoutInflater();
        mContext = getActivity();
        // A view made again for the same fragment first disposes what the previous view added.
        unSubscribe();
        // Every new view gets its own container, so `addDisposable` works again after a view is
        // recreated.
        compositeDisposable = new CompositeDisposable();
        isFirstLoad = false;
        initView();
        initData();
        return containerView;
    }

    public View findViewById(int viewId) {
        // Searches only this fragment's inflated view. It throws `NullPointerException` before
        // `onCreateView` has run.
        return containerView.findViewById(viewId);
    }

    public View InflaterView(int res) {
        // Inflating with a null root means the layout's own root layout params are not applied.
        return this.inflater.inflate(res, null);
    }

    // 设置fragment要显示视图的引用
    protected abstract int setLayout();

    // 初始化组件视图
    protected abstract void initView();

    // 初始化数据
    protected abstract void initData();

    // 请求网络数据
    public void requestData() {
    }

    // 更新参数
    public void updateArguments(Object args) {
    }

   /*-----------------------------------判断是否需要注册EventBus------------------------------------------------*/

    public boolean isRegisterEventBus() {
        // Returns `false` by default; nothing here registers with EventBus.
        return false;
    }


    /*-----------------------------SharePreferences的操作--------------------------------------*/

    public String getKey(String key) {

        return (String) SPUtils.get(mContext, key, "");
    }

    public Boolean getBooleanKey(String key) {

        // Returns the boxed `Boolean` from the cast, with `false` as the default.
        return (Boolean) SPUtils.get(mContext, key, false);
    }

    /**
     * 查询键对应的整型值
     *
     * @param key
     * @return
     */
    public int getIntKey(String key) {
        return (int) SPUtils.get(mContext, key, 0);
    }

    /**
     * 查询键对应的双精度值
     *
     * @param key
     * @return
     */
    public double getDoubleKey(String key) {
        // The `0d` default keeps the cast to `double` consistent.
        return (double) SPUtils.get(mContext, key, 0d);
    }

    public void putKey(String key, String value) {
        SPUtils.put(mContext, key, value);
    }

    /**
     * 插入一个键和双精度值
     *
     * @param key
     * @param value
     */
    public void putKey(String key, double value) {

        SPUtils.put(mContext, key, value);

    }

    public void putKey(String key, boolean value) {
        SPUtils.put(mContext, key, value);
    }

    public boolean getBooleanKey(String key, boolean defValue) {
        return (boolean) SPUtils.get(mContext, key, defValue);
    }

    /**
     * 插入一个键和整型值
     *
     * @param key
     * @param i
     */
    public void putKey(String key, int i) {
        SPUtils.put(mContext, key, i);
    }


    @Override
    public void onDestroy() {
        // This runs at fragment destruction, not view destruction; an earlier view's disposables
        // were already cleared in `onCreateView`.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        this.unSubscribe();
    }

    /*-------------------------吐丝---------------------------------------*/
    //吐丝，未附加到activity或消息为空时不吐丝
    public void showToast(String msg, int duration) {
        // `isAdded` keeps `getContext` from being null here. Messages that are null or only
        // whitespace, such as "  ", are skipped.
        if (isAdded() && msg != null && !msg.trim().equals("")) {
            ToastUtils.ShowToast(getContext(), msg, duration);
        }
    }

    //吐丝，未附加到activity或消息为空时不吐丝
    public void showToast(String msg) {
        if (isAdded() && msg != null && !msg.trim().equals("")) {
            ToastUtils.ShowToast(getContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    //打印异常日志
    public void printExToLogcat(Throwable e) {

        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        e.printStackTrace(writer);
        writer.flush();
        stringWriter.flush();
        Log.d("CrashHandler", "run: " + this.getClass().getSimpleName() + stringWriter.toString());
    }

    /*---------------------------------进度条和消息提示--------------------------------------------------------*/

    ProgressDialog dialog;

    /**
     * 显示进度条
     */
    public void showProgress() {
        if (dialog == null) {
            // Uses `mContext`, so it needs the view to have been created first.
            dialog = new ProgressDialog(mContext, ProgressBar.Style.LOOP);
        }
        dialog.show();
    }

    //隐藏进度条
    public void hideProgress() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    TipDialog tipDialog;
    TextView tvMsgContent;
    TextView tvTitle;

    //警告框
    public void showMsg(String content) {
        // The title is a fixed literal, unlike the activity, which reads it from a string
        // resource.
        showMsg("温馨提示", content);
    }


    //弹窗，带标题
    public void showMsg( String title, String content) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(mContext, R.layout.view_dialog_tip) {
                @Override
                protected void setChildView(View view) {
                    tvMsgContent = (TextView) view.findViewById(R.id.tv_dialog_content);
                    tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
                    view.findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> setTipDialogOk());
                    view.findViewById(R.id.iv_dialog_close).setOnClickListener(v -> setTipDialogClose());
                    view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> setTipDialogCancel());
                }
            };
        }
        // These fields are set only in `setChildView` above, so this relies on it having run.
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

    public void printLog(String msg) {
        Log.d(TAG, "printLog: " + msg);
    }

    /**
     * 获取颜色
     */
    public int getAppColor(int id) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return mContext.getColor(id);
        } else {
            return ContextCompat.getColor(mContext, id);
        }
    }


    //activity跳转，不带参数
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this.getActivity(), cls));
    }

    //activity跳转，带参数
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this.getActivity(), cls);
        // A null bundle is skipped, so the intent simply carries no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showExceptionMsg(Throwable t) {
        ExceptionUtils exceptionUtils = new ExceptionUtils();
        // Unlike the activity version, this does not log the stack trace. The final toast still
        // goes through the attached and non-blank checks.
        String msg = exceptionUtils.convertException(getContext(), t).getMessage();
        if (msg.equals("Null is not a valid element")) {
            msg = "服务器发生错误！";
        }
        this.showToast(msg);
    }

    public Map<String, Object> getHttpMap() {
        // Returns a fresh map on every call, with the same six empty or zero base fields as the
        // activity version.
        Map<String, Object> map = new HashMap<>();

        map.put("charset", "UTF-8");
        map.put("cilent_id", "");
        map.put("reqId", "");
        map.put("timestamp", 0);
        map.put("token", "");
        map.put("version", "");

        return map;
    }


    public void addDisposable(Disposable disposable) {
        // Throws `NullPointerException` before the first `onCreateView` creates the container.
        compositeDisposable.add(disposable);
    }

    protected void unSubscribe() {
        //把所有的订阅从容器中踢出来
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    /*清除用户信息，子类可覆写*/
    public void removeUserInfo() {
    }
}
