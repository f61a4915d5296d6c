/*
 * Handles JPush broadcasts. A custom message of type "u-02" opens MainActivity with isConflict
 * set, and any other custom message is broadcast again inside this app as "login-info" with the
 * raw text. For a received notification, it builds a new notification through NotificationUtil,
 * and the tap target depends on the extras type and on isLogin. Registration is only logged, and
 * opened notifications are ignored. isLogin reads three keys from SPUtils.
 */
package com.brivanex.ecenter.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jalnefen.buildtools.util.SPUtils;
import com.brivanex.commlibrary.tools.NotificationUtil;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.module.ModuleWebActivity;
import com.brivanex.ecenter.activity.user.NoticeDetailActivity;
import com.brivanex.ecenter.activity.welcome.WelComeActivity;

import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver {
    private static final String TAG = "JpushReceiver";

    public static final String MESSAGE_RECEIVED = "RECEIVED_CASE";


    /**
     * Fetched on the first broadcast and kept for the life of this receiver instance.
     */
    private NotificationManager nm;


    @Override
    public void onReceive(Context context, Intent intent) {

        if (null == nm) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();


        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            // The message must be JSON with a "type" key. getString throws JSONException when the
            // key is missing, and the catch below drops the message.
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            try {
                JSONObject jsonObject = new JSONObject(message);
                String type = jsonObject.getString("type");
                if (type != null && type.equals("u-02")) {
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    // NEW_TASK is needed because the activity is started from a receiver context,
                    // not from an Activity.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    mainIntent.putExtra("isConflict", true);
                    context.startActivity(mainIntent);
                } else {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("login-info");
                    // setPackage limits delivery to receivers inside this app, so the raw message
                    // text is not sent to other apps.
                    broadcastIntent.setPackage(context.getPackageName());
                    broadcastIntent.putExtra("message", message);
                    context.sendBroadcast(broadcastIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {


            try {
                // The extras must be JSON with "title" and "type". Without either, an exception is
                // thrown and the empty catch drops the notification without any log.
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                String content = bundle.getString(JPushInterface.EXTRA_ALERT);
                JSONObject jsonObject = new JSONObject(extras);
                String title = jsonObject.getString("title");
                String type = jsonObject.getString("type");
                // JPush's own notification id is reused, so NotificationUtil shows its
                // notification under the same id.
                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Intent notificationIntent ;
                if (isLogin(context)) {
                    // Types "s-01" and "c-01" open the notice screen with msg_id, and "o-01" opens
                    // the web screen with url and an empty appName. Any other type gets an
                    // implicit intent with action "com.brivanex.ecenter", which resolves only if
                    // some activity declares that action.
                    if (type.equals("s-01") || type.equals("c-01") ) {
                        String id = jsonObject.getString("msg_id");
                        notificationIntent = new Intent(context, NoticeDetailActivity.class);
                        notificationIntent.putExtra("id",id);
                    } else if (type.equals("o-01")) {
                        String url = jsonObject.getString("url");
                        notificationIntent = new Intent(context, ModuleWebActivity.class);
                        notificationIntent.putExtra("url", url);
                        notificationIntent.putExtra("appName", "");
                    } else {
                        notificationIntent = new Intent();
                        notificationIntent.setAction("com.brivanex.ecenter");
                        notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    }
                }else {
                    // A user who is not logged in is sent to the welcome screen whatever the type,
                    // and the msg_id or url in the extras is ignored.
                    notificationIntent = new Intent(context, WelComeActivity.class);
                }
                NotificationUtil.Builder notificationBuilder = new NotificationUtil.Builder(context);
                // The body text comes from JPush's alert field, and the title comes from the
                // extras JSON.
                notificationBuilder.setSmallIcon(R.drawable.logo)
                        .setContentText(content)
                        .setContentTitle(title)
                        .setIntent(notificationIntent)
                        .build().show(notificationId);


            } catch (Exception e) {
            }


        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

        } else {
            // Actions other than the four JPush ones checked above are only logged.
            // ACTION_NOTIFICATION_OPENED is matched by the empty branch, so it is not logged.
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * All three keys must hold a value; logging out leaves them empty.
     */
    public Boolean isLogin(Context context) {
        // A missing key reads as the "" default. For example, a refresh_token with a value but an
        // empty access_token still returns false.
        if ("".equals(SPUtils.get(context, "refresh_token", ""))) {
            return false;
        }

        if ("".equals(SPUtils.get(context, "access_token", ""))) {
            return false;
        }
        if ("".equals(SPUtils.get(context, "user_id", ""))) {
            return false;
        }
        return true;
    }

}
