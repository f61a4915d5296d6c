/*
 * Owns the private module_permission preferences file. clearApiList removes every key in one edit,
 * and apply writes the change to disk in the background.
 */
package com.brivanex.ecenter.module;

import android.content.Context;

/**
 * 当前用户可用的应用模块接口列表，保存在独立的 SharedPreferences 文件中。
 */
public class ModulePermission {

    private static final String PREFS_NAME = "module_permission";

    /**
     * 退出登录时清空已保存的模块接口列表
     */
    public static void clearApiList(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
