/*
 * Sends JPush broadcasts through the application context and checks how the receivers react, using
 * Robolectric shadows to see started activities, later broadcasts and posted notifications. push
 * adds the package category, an alert and notification id 7, then idles the main looper so the
 * receivers have run before any assertion. The alarm tests fire AlarmReceiver with their own
 * server answering /token and stop it in finally. They check the request sent, the session stored,
 * the html_receiver_code broadcast and the next scheduled alarm.
 */
package com.brivanex.ecenter.push;

import static com.brivanex.ecenter.Flows.GRANT;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.user.NoticeDetailActivity;
import com.brivanex.ecenter.activity.welcome.WelComeActivity;
import com.jalnefen.buildtools.util.SPUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The push messages the app registers for, and the alarm that renews the session.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String action, String extra, String value) {
        // The category is the package name, so the intent matches receivers filtered on it. Id 7
        // is the key noticeTap later uses to fetch the posted notification.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(extra, value)
                .putExtra(JPushInterface.EXTRA_ALERT, "您有一条新公告").putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // caller inspects anything.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aConflictMessage_opensTheMainScreenToSignOut_otherMessagesGoToTheOpenScreens() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"type\":\"u-02\"}");
        // A message of type u-02 must start MainActivity with isConflict set to true.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isConflict", false));

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"type\":\"u-01\"}");
        // The test's own broadcast is recorded too, so the last entry must be the receiver's
        // login-info broadcast, which carries the raw message JSON unchanged.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent info = broadcasts.get(broadcasts.size() - 1);
        assertEquals("login-info", info.getAction());
        assertEquals("{\"type\":\"u-01\"}", info.getStringExtra("message"));
    }

    @Test
    public void aNoticeNotification_opensTheNotice_whenSignedIn() {
        // With a signed-in session, tapping the notice must open NoticeDetailActivity with msg_id
        // m9 as the id extra.
        Flows.signIn(app, "3");
        Intent tap = noticeTap();
        assertEquals(NoticeDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("m9", tap.getStringExtra("id"));
    }

    @Test
    public void aNoticeNotification_opensTheWelcomeScreen_afterSigningOut() {
        // signing out keeps the keys with empty values
        SPUtils.put(app, "refresh_token", "");
        SPUtils.put(app, "access_token", "");
        SPUtils.put(app, "user_id", "");
        // With the keys emptied, the same tap must open WelComeActivity instead.
        assertEquals(WelComeActivity.class.getName(), noticeTap().getComponent().getClassName());
    }

    /** Pushes notice m9, and gives what tapping its notification opens. */
    private Intent noticeTap() {
        // The title from the extra JSON becomes the notification's content title, which is checked
        // below.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA,
                "{\"title\":\"公告\",\"type\":\"s-01\",\"msg_id\":\"m9\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7);
        assertNotNull("no notification", notification);
        assertEquals("公告", shadowOf(notification).getContentTitle().toString());
        // contentIntent is a PendingIntent; its shadow's saved intent is what a tap on the
        // notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void theRefreshAlarm_renewsTheSession_askingAgainAtTheNextAlarmAfterARefusal() throws Exception {
        // The first /token reply is a 503 refusal. The receiver must still send refresh_token r0
        // from storage in the JSON body.
        FakeServer server = new FakeServer().respond("/token", 503, "{}");
        try {
            SPUtils.put(app, "refresh_token", "r0");
            SPUtils.put(app, "expires_in", 7200);
            app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction("AlarmReceiver"));
            waitFor(() -> server.requests.containsKey("/token"));
            assertTrue(server.requests.get("/token")[3].contains("\"refresh_token\":\"r0\""));
            // After the refusal the server grants. A second alarm must store the GRANT tokens, tok
            // as access and ref as refresh.
            server.respond("/token", 200, GRANT);
            app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction("AlarmReceiver"));
            waitFor(() -> "tok".equals(SPUtils.get(app, "access_token", "")));
            assertEquals("ref", SPUtils.get(app, "refresh_token", ""));
            // A successful refresh must also broadcast html_receiver_code and leave another alarm
            // scheduled for the next renewal.
            waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(intent -> "html_receiver_code".equals(intent.getAction())));
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRefreshWithoutAnAvatar_isSavedWhole_andLogsNoToken() throws Exception {
        // Same grant but with a null avatar. The whole grant must still be saved, which the test
        // checks by waiting for jti j1.
        FakeServer server = new FakeServer().respond("/token", 200, GRANT.replace("\"avatar\":\"\"", "\"avatar\":null"));
        try {
            SPUtils.put(app, "refresh_token", "r0");
            app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction("AlarmReceiver"));
            waitFor(() -> "j1".equals(SPUtils.get(app, "jti", "")));
            // The default x shows a null avatar is stored as an empty string rather than left
            // unset.
            assertEquals("", SPUtils.get(app, "avatar", "x"));
            assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent -> "html_receiver_code".equals(intent.getAction())));
            // No log line may consist of either token value.
            assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> "tok".equals(log.msg) || "ref".equals(log.msg)));
        } finally {
            server.stop();
        }
    }
}
