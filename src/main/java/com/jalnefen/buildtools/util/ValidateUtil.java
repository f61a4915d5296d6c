/*
 * Checks mainland mobile numbers against a fixed 11-digit pattern. Also compares dotted version
 * strings one segment at a time, reading each segment as its first run of digits.
 */
package com.jalnefen.buildtools.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验工具
 */
public class ValidateUtil {

    /**
     * 大陆手机号：1开头，第二位3-9，共11位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern DIGITS = Pattern.compile("\\d+");

    private ValidateUtil() {
    }

    /**
     * 是否为手机号
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        // matches() requires the whole string to fit the pattern, so a number with spaces or a +86
        // prefix fails.
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }

    /**
     * 比较版本号，按"."分段逐段比较数字，缺少的段按0处理，如2.0.10高于2.0.9，2.0与2.0.0相同
     *
     * @param localVersion  本地版本
     * @param serverVersion 服务器版本
     * @return 本地版本不低于服务器版本（已是最新）时返回true
     */
    public static boolean compareVersion(String localVersion, String serverVersion) {
        // A null version counts as no segments, which means all zeros, so compareVersion(null,
        // "0") returns true.
        String[] local = localVersion == null ? new String[0] : localVersion.trim().split("\\.");
        String[] server = serverVersion == null ? new String[0] : serverVersion.trim().split("\\.");
        int length = Math.max(local.length, server.length);
        for (int i = 0; i < length; i++) {
            long l = i < local.length ? parseSegment(local[i]) : 0;
            long s = i < server.length ? parseSegment(server[i]) : 0;
            if (l != s) {
                // The first differing segment decides: for 2.0.10 against 2.0.9, 10 > 9 gives
                // true. If every segment is equal, the local version counts as current.
                return l > s;
            }
        }
        return true;
    }

    /**
     * 取一段中的第一组数字，如"v2"取2、"3-beta1"取3，没有数字时为0
     */
    private static long parseSegment(String segment) {
        Matcher matcher = DIGITS.matcher(segment);
        if (!matcher.find()) {
            return 0;
        }
        try {
            return Long.parseLong(matcher.group());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
