/*
 * Shows a spinning ProgressBar in a title-less Dialog with a transparent window. Taps outside do
 * not close it, but Back cancels it and triggers the cancel listener.
 */
package com.jalnefen.buildtools.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.jalnefen.buildtools.view.ProgressBar;

/**
 * 加载中对话框，按返回键可取消
 */
public class ProgressDialog {

    private final Dialog dialog;

    public ProgressDialog(Context context, ProgressBar.Style style) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context, style));
        // Only outside touches are blocked; the dialog stays cancelable, so Back still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show() {
        dialog.show();
    }

    /**
     * 隐藏，之后可再次show
     */
    public void hide() {
        // hide and dismiss both dismiss only while the dialog is showing, so repeated calls do
        // nothing, and the same Dialog can be shown again.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    /**
     * 用户取消（如按返回键）时回调
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }
}
