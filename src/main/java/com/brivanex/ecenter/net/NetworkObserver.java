/*
 * Base RxJava observer for network calls that turns every failure into a ResultException and can
 * show a progress dialog for the whole request. Subclasses implement onSuccess and
 * onError(ResultException); the Throwable onError builds the ResultException, adjusts its type for
 * some HTTP codes, and then calls the abstract onError. When enabled, the dialog opens in onStart
 * and closes before either callback runs. Cancelling the dialog disposes this observer, which
 * abandons the request.
 */
package com.brivanex.ecenter.net;

import android.content.Context;
import android.util.Log;

import androidx.annotation.MainThread;

import com.jalnefen.buildtools.view.ProgressBar;
import com.jalnefen.buildtools.view.dialog.ProgressDialog;
import com.brivanex.ecenter.net.exception.ResultException;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.util.Objects;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * 可选是否显示进度条
 * 统一处理错误
 */
@MainThread
public abstract class NetworkObserver<T> extends DisposableObserver<T> {
    /**
     * Defaults to false, so only the two constructors that take a boolean can turn the dialog on.
     */
    private boolean showProgress;
    private Context context;
    /**
     * Created on the first showProgress call and reused after that, so the cancel listener is
     * attached only once.
     */
    ProgressDialog dialog;
    private Object requestCode;

    {
        // The instance initializer runs before every constructor body, so constructors without a
        // requestCode leave it at -1.
        requestCode = -1;
    }

    public NetworkObserver(Context context) {
        this.context = context;
    }

    /**
     * @param context
     * @param requestCode 请求码
     */
    public NetworkObserver(Context context, Object requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    public NetworkObserver(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    /**
     * @param context
     * @param showProgress
     * @param requestCode  请求码
     */
    public NetworkObserver(Context context, boolean showProgress, Object requestCode) {
        this.context = context;
        this.showProgress = showProgress;
        this.requestCode = requestCode;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // DisposableObserver calls onStart once on subscription, before any item, so the dialog
        // covers the request from its start.
        showProgress();
    }

    public abstract void onSuccess(T t);

    public abstract void onError(ResultException e);

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T t) {
        // The dialog is hidden before onSuccess, so a subclass that opens a new screen or dialog
        // there is not covered by the progress box.
        hideProgress();
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        hideProgress();
        // The constructor first classifies e; an HttpException comes out as NETWORK_EXCEPTION with
        // a message string taken from resources.
        ResultException resultException = new ResultException(context, e);
        if (e instanceof HttpException) {
            HttpException httpE = (HttpException) e;
            try {
                ResponseBody errorBody = httpE.response().errorBody();
                // string() reads and consumes the error body stream, so the raw server response is
                // only available in this log line.
                Log.d("NetworkObserver", "onError: " + Objects.requireNonNull(errorBody).string());
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
            // For example, 503 or 400 is reported as SYSTEM_EXCEPTION, while 401 or 404 keep the
            // NETWORK_EXCEPTION type set by the constructor.
            if (httpE.code() >= 500 || httpE.code() == 400) {

                resultException.setExceptionType(ResultException.SYSTEM_EXCEPTION);
                onError(resultException);
                return;
            }

        }
        // Any non-HTTP error reaches the subclass with the type chosen by the ResultException
        // constructor.
        if (resultException.getExceptionType() == ResultException.BUSINESS_EXCEPTION) {
            onError(resultException);
        } else {
            onError(resultException);
        }


    }

    public void showProgress() {
        if (showProgress) {
            if (dialog == null) {
                dialog = new ProgressDialog(context, ProgressBar.Style.LOOP);
                // 取消进度框时取消订阅
                dialog.setOnCancelListener(di -> {
                    // Disposing ends the upstream subscription, so no further onNext or onError
                    // arrives once the user has cancelled.
                    if (!isDisposed()) {
                        dispose();
                    }
                });
            }
            dialog.show();

        }
    }

    public void hideProgress() {
        // The dialog is null when progress was never shown, so this call is then a no-op.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
