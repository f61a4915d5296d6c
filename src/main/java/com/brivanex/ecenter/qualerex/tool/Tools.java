/*
 * Provides two helpers: one formats a count of seconds as hours, minutes and seconds, and one
 * checks whether the device supports OpenGL ES 2.0.
 */
package com.brivanex.ecenter.qualerex.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class Tools {
    /**
     * For 3725 seconds, s=5, m=62 and h=1, giving "1小时2分5秒". Zero hours or minutes are left out,
     * but seconds are always shown, so 3600 gives "1小时0秒".
     */
    public static String getTimeStr(int secs) {
        int s = secs % 60;
        int m = secs / 60;
        int h = m / 60;
        StringBuffer sb = new StringBuffer();
        if (h > 0) {
            sb.append(h);
            sb.append("小时");
        }
        if (m % 60 > 0) {
            sb.append(m % 60);
            sb.append("分");
        }
        sb.append(s);
        sb.append("秒");
        return sb.toString();
    }

    public static boolean detectOpenGLES20(Context ctx) {
        ActivityManager am =
                (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its high 16 bits and the minor version in its
        // low bits, so 0x20000 means 2.0.
        return (info.reqGlEsVersion >= 0x20000);
    }
}
