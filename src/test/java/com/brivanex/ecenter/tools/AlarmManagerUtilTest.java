/*
 * Robolectric checks of how AlarmManagerUtil.sendUpdateBroadcast turns the "expires_in" value
 * saved through SPUtils into one AlarmManager alarm, or into none. The test writes the expiry to
 * preferences and calls the scheduler. It then inspects the system alarm service through
 * ShadowAlarmManager for the trigger time, the broadcast intent and the number of alarms.
 */
package com.brivanex.ecenter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jalnefen.buildtools.util.SPUtils;
import com.brivanex.ecenter.push.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmManagerUtilTest {

    /**
     * The application context is the one both SPUtils and AlarmManagerUtil receive, so the expiry
     * written here is the value the scheduler reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the real AlarmManager system service, used to read back what sendUpdateBroadcast
     * scheduled or cancelled.
     */
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void schedulesOneAlarmReceiverBroadcast_beforeTheSavedTokenExpires() {
        // The expiry is saved in seconds, as an int.
        SPUtils.put(context, "expires_in", 7200);
        AlarmManagerUtil.sendUpdateBroadcast(context);
        // Every resume calls it again: the alarm is replaced, not added.
        AlarmManagerUtil.sendUpdateBroadcast(context);

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The delay is measured against elapsedRealtime, so the alarm is expected on that clock.
        // The exact equality below holds only because no simulated time passes between scheduling
        // and this read.
        long delay = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
        // Worked number: (7200 - 300) * 1000 = 6,900,000 ms, so the alarm fires 300 seconds before
        // the saved expiry.
        assertEquals((7200 - 300) * 1000L, delay);
        // The PendingIntent's saved intent shows which broadcast the alarm will send.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("AlarmReceiver", intent.getAction());
        // The intent names AlarmReceiver as its component, so the broadcast goes to that receiver
        // explicitly.
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void noExpiry_afterLogout_cancelsTheAlarm() {
        SPUtils.put(context, "expires_in", 7200);
        AlarmManagerUtil.sendUpdateBroadcast(context);
        assertNotNull(alarms.getNextScheduledAlarm());

        // With the expiry set to -1, the same call must cancel the existing alarm instead of
        // scheduling a new one.
        SPUtils.put(context, "expires_in", -1);
        AlarmManagerUtil.sendUpdateBroadcast(context);
        assertNull(alarms.getNextScheduledAlarm());
    }
}
