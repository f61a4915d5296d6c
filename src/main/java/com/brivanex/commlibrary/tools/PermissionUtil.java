/*
 * Checks whether a fixed list of runtime permissions is granted, and can show a dialog that either
 * opens this app's system settings page or finishes the activity. isAllRequestedPermissionGranted
 * reads the shared permissions array, and attemptOpenAppSettings wires the dialog's buttons to
 * openApplicationSettings or to finish.
 */
package com.brivanex.commlibrary.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivanex.commlibrary.R;
import com.brivanex.commlibrary.custview.TipDialog;

public class PermissionUtil {
    /**
     * isAllRequestedPermissionGranted checks every entry here, so adding a name makes that check
     * require it too.
     */
    public static final String[] permissions = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.CALL_PHONE",
            "android.permission.READ_CONTACTS"
    };

    public static void attemptOpenAppSettings(final Activity activity) {
        TipDialog tipDialog = new TipDialog(activity, R.layout.view_dialog_tip) {
            @Override
            protected void setChildView(View view) {
                ((TextView)view.findViewById(R.id.tv_dialog_title)).setText("权限申请");
                ((TextView)view.findViewById(R.id.tv_dialog_content)).setText("请在打开的窗口的权限中开启相关权限，以正常使用部分功能");
                Button okBtn = (Button)view.findViewById(R.id.btn_dialog_ok);

                // Opens settings with request code 12345, so onActivityResult sees that code on
                // return, then dismisses the dialog.
                okBtn.setOnClickListener((v) -> {
                    PermissionUtil.openApplicationSettings(12345, activity);
                    dismiss();
                });
                okBtn.setText("去设置");
                // Cancel and the close icon both finish the activity instead of only closing the
                // dialog.
                view.findViewById(R.id.btn_dialog_cancel).setOnClickListener((v) -> {
                    activity.finish();
                });
                view.findViewById(R.id.iv_dialog_close).setOnClickListener((v)-> {
                    activity.finish();
                });
            }
        };
        tipDialog.show();
    }

    /**
     * Returns false if any throwable is raised, such as when no activity handles the intent.
     */
    private static boolean openApplicationSettings(int requestCode, Activity activity) {
        try {
            Intent appSettingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName()));
            appSettingsIntent.addCategory("android.intent.category.DEFAULT");
            activity.startActivityForResult(appSettingsIntent, requestCode);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 是否所有权限被授予
     */
    public static boolean isAllRequestedPermissionGranted(Context context){
        // Below API 23, permissions are granted at install time, so the array is not checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            // Stops at the first missing permission; an empty array would yield true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;              }
        }
        return true;
    }
}
