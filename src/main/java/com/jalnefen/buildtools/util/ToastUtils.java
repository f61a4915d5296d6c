package com.jalnefen.buildtools.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * 显示短时Toast
     *
     * @param context
     * @param msg
     */
    public static void ShowToast(Context context, String msg) {
        ShowToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast
     *
     * @param context
     * @param msg
     * @param duration 时长，如Toast.LENGTH_SHORT、Toast.LENGTH_LONG
     */
    public static void ShowToast(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }
}
