/*
 * An AppCompat AlertDialog subclass whose only member passes the context to the parent
 * constructor.
 */
package com.brivanex.ecenter.tools;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * 提示对话框
 */
public class MyAlertDialog extends AlertDialog {

    public MyAlertDialog(Context context) {
        super(context);
    }
}
