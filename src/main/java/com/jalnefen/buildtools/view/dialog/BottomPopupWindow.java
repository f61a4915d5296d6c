/*
 * Moves the BaseDialog window to the bottom of the screen at full width. The superclass
 * constructor, including setChildView, has finished before these window settings apply.
 */
package com.jalnefen.buildtools.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 从屏幕底部弹出、占满宽度的对话框
 */
public abstract class BottomPopupWindow extends BaseDialog {

    public BottomPopupWindow(Activity activity, int layoutId) {
        super(activity, layoutId);
        Window window = alterDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
