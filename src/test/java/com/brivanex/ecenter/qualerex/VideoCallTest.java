/*
 * Opens the call screens with prepared intents and checks their text and the activity each button
 * starts. It also checks the static fields CallMeetingActivity holds, and how SettingActivity
 * stores the video server preferences. Before each test, the call permissions are granted and a
 * default ringtone is registered with ShadowMediaPlayer. incomingCall builds one call from Bob
 * with meeting id 42 and a given way; way 3 and way 4 show the two invitation strings. The meeting
 * tests set the static fields before opening the screen, so it starts with those values.
 */
package com.brivanex.ecenter.qualerex;

import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.qualerex.common.VideoSDKHelper;
import com.brivanex.ecenter.qualerex.tool.MD5Util;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * An incoming call (from the intent the SDK's call-in callback builds), the meeting screen and the
 * video server settings.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    @Rule
    public final Flows flows = new Flows("3");
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void allowCallsAndRing() {
        // All granted up front, so each screen opens with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // A phone with a default ringtone, which the call screen plays.
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
        // Robolectric's MediaPlayer can only prepare a data source that has registered media info:
        // here a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** What MainBaseActivity's notifyCallIn sends for a call from Bob. */
    private CallPrepareActivity incomingCall(String way) {
        // callID c1 and the param JSON's way are what accepting copies into the meeting intent;
        // meetInfo_ID 42 ends up in CallMeetingActivity.mMeetID.
        Intent intent = new Intent(app, CallPrepareActivity.class).putExtra("callID", "c1").putExtra("callerID", "u2")
                .putExtra("param", "{\"userName\":\"Bob\",\"way\":\"" + way + "\"}").putExtra("meetInfo_ID", 42)
                .putExtra("meetInfo_pswd", "p").putExtra("meetInfo_subject", "Order 7");
        return flows.open(CallPrepareActivity.class, intent);
    }

    @Test
    public void anIncomingVoiceCall_showsTheCaller_andAcceptingJoinsItsMeeting() {
        CallPrepareActivity activity = incomingCall("3");
        // The name is taken from the userName field inside the param JSON.
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.call_prepare_name)).getText().toString());
        assertEquals(activity.getString(R.string.module_main_yaoqingyuyin),
                ((TextView) activity.findViewById(R.id.call_prepare_way)).getText().toString());

        // Accepting must start CallMeetingActivity with callID and way copied over, set mMeetID to
        // 42, leave mBCreateMeeting false and finish the prepare screen.
        activity.findViewById(R.id.call_prepare_accept).performClick();
        Intent meeting = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallMeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("c1", meeting.getStringExtra("callID"));
        assertEquals("3", meeting.getStringExtra("way"));
        assertEquals(42, CallMeetingActivity.mMeetID);
        assertFalse(CallMeetingActivity.mBCreateMeeting);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoRingtoneSet_theCallStillShows_withoutAPlayer() {
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, null);
        // The framework's MediaPlayer.create throws on the null Uri, where Robolectric's returns null,
        // so the case checks that no player is made.
        AtomicInteger players = new AtomicInteger();
        // Counts every MediaPlayer the shadow builds; it must stay at 0 when there is no ringtone.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.incrementAndGet());
        CallPrepareActivity activity = incomingCall("3");
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.call_prepare_name)).getText().toString());
        assertEquals(0, players.get());
    }

    @Test
    public void rejectingAVideoCall_closesTheScreenWithoutJoining() {
        CallPrepareActivity activity = incomingCall("4");
        assertEquals(activity.getString(R.string.module_main_yaoqingshiping),
                ((TextView) activity.findViewById(R.id.call_prepare_way)).getText().toString());
        // Refusing must finish the screen without starting anything, so the next started activity
        // is null.
        activity.findViewById(R.id.call_prepare_refused).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theMeetingScreen_saysWhenTheMeetingCannotBeEntered_andCloses() {
        CallMeetingActivity.mMeetID = -1; // an accepted call that named no meeting
        CallMeetingActivity.mBCreateMeeting = false;
        // With no meeting id and no create flag, the screen must toast
        // module_main_CallMeetingActivity_fail and finish. This happens asynchronously, hence the
        // waitFor.
        CallMeetingActivity activity = flows.open(CallMeetingActivity.class, new Intent(app, CallMeetingActivity.class)
                .putExtra("callID", "c1").putExtra("userId", "").putExtra("way", "4"));
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.module_main_CallMeetingActivity_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewMeeting_isCreatedAndEntered_andCallsTheUser_whoCannotBeReachedWhenNotLoggedIn() {
        flows.open(MainActivity.class); // logs in to the video server
        // Waits until the video SDK reports a login, before any meeting is created.
        waitFor(VideoSDKHelper.getInstance()::isLogin);
        // With mBCreateMeeting true and an empty callID, the screen creates a meeting and calls
        // u3. Because u3 cannot be reached, it must toast module_main_CallMeetingActivity_offline
        // and finish.
        CallMeetingActivity.mBCreateMeeting = true;
        CallMeetingActivity activity = flows.open(CallMeetingActivity.class, new Intent(app, CallMeetingActivity.class)
                .putExtra("callID", "").putExtra("userId", "u3").putExtra("way", "4"));
        toast(activity.getString(R.string.module_main_CallMeetingActivity_offline));
        // The label must read Meeting ID: followed by eight digits with no leading zero, for
        // example Meeting ID: 12345678.
        assertTrue(((TextView) activity.findViewById(R.id.call_meeting_id)).getText().toString().matches("Meeting ID: [1-9]\\d{7}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theVideoServerSettings_areSavedOnBack_withThePasswordHashed_andCanBeRestored() {
        SettingActivity activity = flows.open(SettingActivity.class);
        EditText server = activity.findViewById(R.id.et_server);
        // A fresh settings screen shows DEFAULT_SERVER in the server field.
        assertEquals(SettingActivity.DEFAULT_SERVER, server.getText().toString());
        server.setText("video.test:2726");
        ((EditText) activity.findViewById(R.id.et_account)).setText("ann@test");
        ((EditText) activity.findViewById(R.id.et_pswd)).setText("secret");
        // A back key-up is what saves the fields and finishes, so onKeyUp is called directly with
        // an ACTION_UP event.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("video.test:2726", pref.getString("server", ""));
        assertEquals("ann@test", pref.getString("account", ""));
        // The password is stored as MD5Util.MD5 of the typed text, and saving also sets
        // MgrActivity.mBSettingChanged.
        assertEquals(MD5Util.MD5("secret"), pref.getString("password", ""));
        assertTrue(MgrActivity.mBSettingChanged);

        // A reopened screen must show the saved account. The restore button then writes
        // DEFAULT_SERVER and DEFAULT_PSWD back to the preferences.
        activity = flows.open(SettingActivity.class);
        assertEquals("ann@test", ((EditText) activity.findViewById(R.id.et_account)).getText().toString());
        activity.findViewById(R.id.btn_restore).performClick();
        assertEquals(SettingActivity.DEFAULT_SERVER, pref.getString("server", ""));
        assertEquals(SettingActivity.DEFAULT_PSWD, pref.getString("password", ""));
    }
}
