/*
 * Wraps the platform ProgressBar with a style chosen in code; LOOP makes it indeterminate, so it
 * spins without a progress value.
 */
package com.jalnefen.buildtools.view;

import android.content.Context;

/**
 * 加载进度条
 */
public class ProgressBar extends android.widget.ProgressBar {

    /**
     * 进度条样式
     */
    public enum Style {
        /**
         * 循环转动的圆形
         */
        LOOP
    }

    public ProgressBar(Context context, Style style) {
        super(context);
        if (style == Style.LOOP) {
            setIndeterminate(true);
        }
    }
}
