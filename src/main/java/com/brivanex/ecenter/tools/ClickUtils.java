/*
 * Throttles clicks across the whole process. One static timestamp is shared by every caller, so a
 * tap on any view within 500 ms of the last accepted tap counts as a repeat.
 */
package com.brivanex.ecenter.tools;

/**
 * 防止短时间内重复点击
 */
public class ClickUtils {

    /**
     * 两次点击的最短间隔（毫秒）
     */
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * 距上次有效点击不足 MIN_CLICK_INTERVAL 时返回 true；否则记下本次时间并返回 false
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        // Rejected taps leave lastClickTime unchanged, so the window runs from the last accepted
        // tap. The very first call sees a huge interval from 0 and is accepted.
        if (0 < interval && interval < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
