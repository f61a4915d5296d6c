/*
 * Reads screen size and density from the context's current display metrics, so the width and
 * height follow the current configuration and orientation.
 */
package com.jalnefen.buildtools.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算工具
 */
public class Utils {

    private Utils() {
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, so 10dp at density 2.75 gives 27.5, which becomes 28.
        return Math.round(dpValue * scale);
    }
}
