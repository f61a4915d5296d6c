/*
 * Base for dialogs built from a layout. The constructor inflates the layout into a title-less
 * Dialog with a transparent window, then passes the root view to the subclass's setChildView. That
 * call runs inside the superclass constructor, so subclass field initializers have not run yet.
 */
package com.jalnefen.buildtools.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * 以布局为内容的对话框。子类在setChildView中取得控件、设置事件，该方法在构造时调用
 */
public abstract class BaseDialog {

    protected Dialog alterDialog;

    public BaseDialog(Context context, int layoutId) {
        alterDialog = new Dialog(context);
        alterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a null parent, the root view's layout_ size attributes are not applied.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        alterDialog.setContentView(view);
        if (alterDialog.getWindow() != null) {
            // 透明窗口背景，由布局自身的背景决定外观
            alterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setChildView(view);
    }

    /**
     * 初始化布局中的控件
     *
     * @param view 布局的根视图
     */
    protected abstract void setChildView(View view);

    public void show() {
        alterDialog.show();
    }

    public void dismiss() {
        alterDialog.dismiss();
    }
}
