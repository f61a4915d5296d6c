/*
 * Stand-in for the Hyphenate chat client's log helper (com.hyphenate.util), whose served build
 * needs Android-only native libraries: writes to logcat.
 */
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
