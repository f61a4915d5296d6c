/*
 * Keeps a single one-shot alarm that broadcasts to AlarmReceiver before the saved token lifetime
 * runs out. Each call rebuilds the same PendingIntent (same request code, action and receiver), so
 * setting it replaces the earlier alarm and cancelling removes it. A missing or non-positive
 * "expires_in" cancels instead of scheduling.
 */
package com.brivanex.ecenter.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.jalnefen.buildtools.util.SPUtils;
import com.brivanex.ecenter.push.AlarmReceiver;

/**
 * 定时刷新 token：在 token 过期前向 AlarmReceiver 发送 "AlarmReceiver" 广播。
 */
public class AlarmManagerUtil {

    public static final String ACTION = "AlarmReceiver";
    private static final int REQUEST_CODE = 0;
    /**
     * 提前刷新的秒数
     */
    private static final int REFRESH_AHEAD_SECONDS = 300;
    /**
     * 最短间隔秒数
     */
    private static final int MIN_INTERVAL_SECONDS = 60;

    /**
     * 按保存的 expires_in（秒）重新设定闹钟，替换之前设定的；
     * expires_in 不大于 0（未登录或已退出）时取消闹钟。
     */
    public static void sendUpdateBroadcast(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ACTION);
        // FLAG_UPDATE_CURRENT makes every call resolve to the same PendingIntent, so cancel and
        // set act on the alarm already scheduled. FLAG_IMMUTABLE only exists from API 23, hence
        // the version check.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flags);

        // The -1 default sends an absent key into the cancel branch, the same as a stored 0.
        int expiresIn = (Integer) SPUtils.get(context, "expires_in", -1);
        if (expiresIn <= 0) {
            alarmManager.cancel(pendingIntent);
            return;
        }
        // Example: expires_in 7200 gives max(6900, 60) = 6900 s, so 6,900,000 ms. expires_in 200
        // gives max(-100, 60) = 60 s. The 1000L keeps the product in long arithmetic.
        long interval = Math.max(expiresIn - REFRESH_AHEAD_SECONDS, MIN_INTERVAL_SECONDS) * 1000L;
        // ELAPSED_REALTIME_WAKEUP counts from boot including deep sleep, and it wakes the device.
        // set() fires once, so a later refresh needs another call here.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent);
    }
}
