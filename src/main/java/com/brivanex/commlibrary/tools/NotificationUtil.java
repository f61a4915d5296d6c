/*
 * Builds and posts one status-bar notification. Builder collects the context, icon, title, text
 * and an optional Intent, and build() wraps that Builder. show(id) creates the channel where the
 * platform requires one, assembles a NotificationCompat notification and posts it under id. The
 * Builder is kept by reference, so setters called after build() still change what later show calls
 * post.
 */
package com.brivanex.commlibrary.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 通知栏消息。通过Builder设置内容，build()后调用show(int)显示
 */
public class NotificationUtil {

    /**
     * 通知渠道（Android 8.0及以上需要）
     */
    private static final String CHANNEL_ID = "ecenter_message";

    /**
     * Read only by show; the instance stores no values of its own.
     */
    private final Builder builder;

    private NotificationUtil(Builder builder) {
        this.builder = builder;
    }

    /**
     * 显示通知，点击后打开Builder中设置的Intent，并移除该通知
     *
     * @param id 通知id，相同id的通知会被替换
     */
    public void show(int id) {
        Context context = builder.context;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null; show then posts nothing and creates no channel.
        if (manager == null) {
            return;
        }
        // Channels exist from API 26. Creating the same id again on each show is allowed, and the
        // channel name follows the app's label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(builder.smallIcon)
                .setContentTitle(builder.contentTitle)
                .setContentText(builder.contentText)
                .setAutoCancel(true);
        if (builder.intent != null) {
            // The flag is added to the caller's own Intent object. It lets the activity start from
            // a context that is not an Activity.
            builder.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists from API 23, and Android 12 and later require a mutability
            // flag on every PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // The id is the request code, so each notification keeps its own intent extras.
            notification.setContentIntent(PendingIntent.getActivity(context, id, builder.intent, flags));
        }
        manager.notify(id, notification.build());
    }

    public static class Builder {
        private final Context context;
        private int smallIcon;
        private String contentTitle;
        private String contentText;
        private Intent intent;

        /**
         * The context given here is the one show uses for the system service, the label and the
         * PendingIntent.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /**
         * 点击通知时打开的Activity
         */
        public Builder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public NotificationUtil build() {
            return new NotificationUtil(this);
        }
    }
}
