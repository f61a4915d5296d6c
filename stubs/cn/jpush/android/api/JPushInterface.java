/*
 * Stand-in for the JPush Android client (cn.jpush.android.api), which no registry serves: only
 * the members this app calls. There is no push service behind it, so no message ever arrives;
 * the registration ID is derived from the device and the app once init has run.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static boolean sDebugMode = false;
    // Empty until init has run, as with a client that has not registered yet.
    private static String sRegistrationId = "";

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /**
     * Derives the registration ID from the package name and the device's ANDROID_ID, so the same
     * app on the same device always gets the same ID.
     */
    public static synchronized void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = context.getPackageName() + ":" + (androidId == null ? "" : androidId);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            sRegistrationId = sb.toString();
        } catch (Exception e) {
            sRegistrationId = "";
        }
        if (sDebugMode) {
            Log.d(TAG, "init, registration id: " + sRegistrationId);
        }
    }

    public static String getRegistrationID(Context context) {
        return sRegistrationId;
    }
}
