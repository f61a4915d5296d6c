/*
 * Base class for the app's fragments, giving them a shared lifecycle and helpers. onCreateView
 * inflates the layout from setLayout, binds annotated views, stores the hosting Activity as
 * mContext and creates a CompositeDisposable, and only then calls initView followed by initData,
 * so subclasses can use bound views in both. onDestroy unbinds the views and disposes every
 * tracked subscription. The remaining methods wrap SPUtils preference reads and writes, toasts, a
 * reusable progress dialog and tip dialog, and page loading states whose retry button calls
 * startNetworkRequestAgain.
 */
package com.brivanex.ecenter.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.idl.face.platform.utils.MD5Utils;
import com.jalnefen.buildtools.util.ExceptionUtils;
import com.jalnefen.buildtools.util.SPUtils;
import com.jalnefen.buildtools.util.ToastUtils;
import com.jalnefen.buildtools.view.ProgressBar;
import com.jalnefen.buildtools.view.dialog.ProgressDialog;
import com.brivanex.commlibrary.base.BaseView;
import com.brivanex.commlibrary.custview.TipDialog;
import com.brivanex.commlibrary.custview.pageloadinglayout.PageLoadingLayout;
import com.brivanex.ecenter.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements BaseView {
    /**
     * Created fresh in each onCreateView, so addDisposable can only be used after that point.
     */
    private CompositeDisposable compositeDisposable;
    public static String TAG = "ECenter";
    protected Unbinder unbinder = null;
    /**
     * Cleared in onCreateView before initView runs, so it is already false inside initView and
     * initData.
     */
    public boolean isFirstLoad = true;
    protected View containerView = null;
    public LayoutInflater inflater;
    public Context mContext;
    ProgressDialog dialog;
    TipDialog tipDialog;
    TextView tvMsgContent;// 提示Dialog内容
    TextView tvTitle;// 提示Dialog标题

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        containerView = inflater.inflate(setLayout(), container, false);
        // The returned Unbinder is kept so onDestroy can release the bound views.
        unbinder = ButterKnife.bind(this, containerView);
        this.inflater = getLayoutInflater();
        this.mContext = getActivity();
        compositeDisposable = new CompositeDisposable();
        isFirstLoad = false;
        initView();
        initData();
        return containerView;
    }

    //设置布局文件
    abstract protected int setLayout();

    public void updateArguments(Object object) {
    }

    /**
     * Searches only this fragment's inflated view, so it cannot be used before onCreateView and
     * finds no views outside that layout.
     */
    public View findViewById(int id) {
        return containerView.findViewById(id);
    }

    /**
     * Inflates with no parent, so layout params on the resource's root are not applied.
     */
    public View InflaterView(int resouce) {
        return inflater.inflate(resouce, null);
    }

    /**
     * The empty default means an absent key reads as an empty string; a stored value must be a
     * String for the cast to succeed.
     */
    public String getKey(String id) {
        return (String) SPUtils.get(mContext, id, "");
    }

    public Boolean getBooleanKey(String id) {
        return (Boolean) SPUtils.get(mContext, id, false);
    }

    /**
     * An absent key reads as 0.
     */
    public int getIntKey(String id) {
        return (int) SPUtils.get(mContext, id, 0);
    }

    public double getDoubleKey(String id) {
        return (double) SPUtils.get(mContext, id, 0d);
    }

    public void putKey(String id, String value) {
        SPUtils.put(mContext, id, value);
    }

    public void putKey(String id, double value) {
        SPUtils.put(mContext, id, value);
    }

    public void putKey(String id, boolean value) {
        SPUtils.put(mContext, id, value);
    }

    /**
     * defaultValue is the value returned when the key is absent.
     */
    public boolean getBooleanKey(String id, boolean defaultValue) {
        return (boolean) SPUtils.get(mContext, id, defaultValue);
    }

    public void putKey(String id, int value) {
        SPUtils.put(mContext, id, value);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Disposing the shared container stops every request registered through addDisposable, so
        // none of them delivers results to a destroyed fragment.
        unSubscribe();
    }

    /**
     * Does nothing when the fragment is detached or the message is null or blank; for example, "
     * " is dropped.
     */
    public void showToast(String msg, int time) {
        if (isAdded()) {
            if (msg != null && !msg.trim().equals("")) {
                ToastUtils.ShowToast(getContext(), msg, time);
            }
        }
    }

    public void showToast(String msg) {
        if (isAdded()) {
            if (msg != null && !msg.trim().equals("")) {
                ToastUtils.ShowToast(getContext(), msg, 0);
            }
        }
    }

    /**
     * Logs the class's simple name followed by the full stack trace, captured as text through a
     * PrintWriter over a StringWriter.
     */
    public void printExToLogcat(Throwable cause) {
        String errorMsg = cause.getLocalizedMessage();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        cause.printStackTrace(pw);
        pw.flush();
        sw.flush();
        errorMsg = sw.toString();
        Log.d("CrashHandler", "run: " + this.getClass().getSimpleName() + errorMsg);
    }

    /**
     * 显示加载窗口
     */
    public void showProgress() {
        // One dialog is created lazily and reused; the isShow check keeps repeated calls from
        // showing it twice.
        if (dialog == null) {
            dialog = new ProgressDialog(mContext, ProgressBar.Style.LOOP);
        }
        if (!dialog.isShow()) {
            dialog.show();
        }
    }

    /**
     * Hides the dialog but keeps the instance, so the next showProgress reuses it.
     */
    public void hideProgress() {
        if (dialog != null)
            dialog.hide();
    }

    //显示提示框
    public void showMsg(String msg) {
        showMsg(getResources().getString(R.string.module_main_wenxintishi), msg);
    }

    /**
     * The dialog and its title and content views are created once and reused, so later calls only
     * change the text. Each button dismisses through an overridable setTipDialog method, so
     * subclasses can react to ok, close and cancel separately.
     */
    public void showMsg(String title, String msg) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(mContext, R.layout.view_dialog_tip) {
                @Override
                protected void setChildView(View view) {
                    tvMsgContent = view.findViewById(R.id.tv_dialog_content);
                    tvTitle = view.findViewById(R.id.tv_dialog_title);
                    view.findViewById(R.id.btn_dialog_ok).setOnClickListener(view1 -> setTipDialogOk());
                    view.findViewById(R.id.iv_dialog_close).setOnClickListener(view1 -> setTipDialogClose());
                    view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(view1 -> setTipDialogCancel());
                }
            };

        }
        tvTitle.setText(title);
        tvMsgContent.setText(msg);
        tipDialog.show();
    }

    public void setTipDialogOk() {
        tipDialog.dismiss();
    }

    public void setTipDialogClose() {
        tipDialog.dismiss();

    }

    public void setTipDialogCancel() {
        tipDialog.dismiss();
    }

    public void printLog(String log) {
        Log.d(TAG, "printLog: " + log);
    }

    /**
     * Below API 23 the lookup goes through ContextCompat, because Context.getColor is not
     * available there.
     */
    public int getAppColor(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mContext.getColor(id);
        } else {
            return ContextCompat.getColor(mContext, id);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * The bundle goes to Fragment.startActivity as launch options, not as intent extras.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(getActivity(), cls), bundle);
    }

    /**
     * One specific converted message text is replaced by a string resource before it is toasted;
     * all other messages are shown as converted.
     */
    public void showExceptionMsg(Throwable e) {
        ExceptionUtils exceptionUtils = new ExceptionUtils();
        String msg = exceptionUtils.convertException(getContext(), e).getMessage();
        if (msg.equals("Null is not a valid element")) {
            msg = getResources().getString(R.string.module_main_fuwuqifashengcuowu);
        }
        showToast(msg);
    }

    /**
     * Null disposables are ignored.
     */
    public void addDisposable(Disposable disposable) {
        if (disposable != null)
            compositeDisposable.add(disposable);
    }

    /**
     * A null container means onCreateView never ran, so there is nothing to dispose.
     */
    protected void unSubscribe() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed())
            compositeDisposable.dispose();
    }

    /**
     * Builds a new map on each call with fixed default request fields, so callers can fill in or
     * change values without affecting other requests.
     */
    public Map<String, Object> getHttpMap() {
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
     * When no id is stored, the first call saves the MD5 of the current time in milliseconds. The
     * value is then read back from preferences, so every later call returns the same id until it
     * is removed.
     */
    public String getDeviceId() {
        String deviceId = getKey("device_id");
        if (deviceId == null || deviceId.equals("")) {
            putKey("device_id", MD5Utils.encryption(String.valueOf(System.currentTimeMillis()).getBytes()));
        }
        return getKey("device_id");
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public String getVersion() {
        String versionName = "";
        try {
            PackageInfo pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void loadSuccessPage(PageLoadingLayout loadingLayout) {
        if (loadingLayout != null) {
            loadingLayout.setPageState(PageLoadingLayout.SUCCESS);
        }
    }

    @Override
    public void loadEmptyPage(PageLoadingLayout loadingLayout, Object... usrInfo) {
        if (loadingLayout != null) {
            // The retry button passes the same usrInfo arguments to startNetworkRequestAgain; a
            // null layout is ignored.
            loadingLayout.setPageState(PageLoadingLayout.EMPTY).setOnLoadingBtnClickListener(new PageLoadingLayout.OnLoadingBtnClickListener() {
                @Override
                public void loadingBtnClick(View btn) {
                    startNetworkRequestAgain(usrInfo);
                }
            });
        }
    }

    @Override
    public void loadErrorPage(PageLoadingLayout loadingLayout, Object... usrInfo) {
        if (loadingLayout != null) {
            // Uses the same retry wiring as loadEmptyPage, with the error state.
            loadingLayout.setPageState(PageLoadingLayout.ERROR).setOnLoadingBtnClickListener(new PageLoadingLayout.OnLoadingBtnClickListener() {
                @Override
                public void loadingBtnClick(View btn) {
                    startNetworkRequestAgain(usrInfo);
                }
            });
        }
    }

    /**
     * Does nothing by default; subclasses override it to repeat their request when the retry
     * button is pressed.
     */
    protected void startNetworkRequestAgain(Object[] usrInfo) {

    }

    public void removeUserInfo() {

    }

    public void requestData() {

    }

    /**
     * Defaults to false; subclasses override it to opt in.
     */
    public boolean isRegisterEventBus() {
        return false;
    }

    abstract protected void initView();

    abstract protected void initData();
}
