/*
 * Adjusts an Activity's window. One method removes the title bar and must run before
 * setContentView. The other sets the status bar color, whether content is laid out under the bar,
 * and whether the bar's icons are dark.
 */
package com.jalnefen.buildtools.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * 去掉标题栏，需要在setContentView之前调用
     *
     * @param activity
     */
    public static void setAppCompatWindowNoTitle(Activity activity) {
        // AppCompat activities handle window features through their support delegate, so the
        // request goes through supportRequestWindowFeature instead.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * 设置状态栏样式
     *
     * @param activity
     * @param color          状态栏颜色
     * @param isTransparency 内容是否延伸到状态栏下面（沉浸式）
     * @param isDarkFont     状态栏文字、图标是否用深色
     */
    public static void setStatusBarStyle(Activity activity, int color, boolean isTransparency, boolean isDarkFont) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status has to be cleared and system bar backgrounds enabled, or
        // setStatusBarColor does not take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        int visibility = View.SYSTEM_UI_FLAG_VISIBLE;
        if (isTransparency) {
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // The light status bar flag exists only from API 23, so on older versions a dark font
        // request is ignored.
        if (isDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // The visibility value is built from scratch, so UI flags set earlier on the decor view
        // are replaced.
        window.getDecorView().setSystemUiVisibility(visibility);
    }
}
