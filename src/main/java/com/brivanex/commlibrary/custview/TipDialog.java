/*
 * Base for tip dialogs built from a layout id; on API 22 and later, its window stops clipping
 * content to its outline.
 */
package com.brivanex.commlibrary.custview;

import android.content.Context;
import android.os.Build;

import com.jalnefen.buildtools.view.dialog.BaseDialog;

public abstract class TipDialog extends BaseDialog {


    public TipDialog(Context context, int layoutId) {
        super(context, layoutId);
        // Window.setClipToOutline exists only from API 22 on, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            alterDialog.getWindow().setClipToOutline(false);
        }
    }
}
