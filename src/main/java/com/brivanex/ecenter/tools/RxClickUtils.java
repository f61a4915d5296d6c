/*
 * Filters a view's click stream with throttleFirst, so only the first click in each one-second
 * window reaches the consumer. Unlike ClickUtils, the window belongs to each subscribed view
 * separately.
 */
package com.brivanex.ecenter.tools;

import android.view.View;

import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 防重复点击：同一 View 在 WINDOW_DURATION 毫秒内只响应第一次点击
 */
public class RxClickUtils {

    private static final long WINDOW_DURATION = 1000;

    public static Disposable click(View view, Consumer<View> consumer) {
        // Clicks reach the consumer until the returned Disposable is disposed.
        return RxView.clicks(view)
                .throttleFirst(WINDOW_DURATION, TimeUnit.MILLISECONDS)
                .subscribe(unit -> consumer.accept(view));
    }
}
