/*
 * Checks the session work a shown screen does in the background. It covers token renewal from the
 * stored refresh token, profile reloads triggered by push messages, and the video-server login
 * made by the main screen. Most of this work runs off the main thread, so the tests poll with
 * waitFor, or sleep and idle the main looper, before asserting. Each screen is built inside
 * try-with-resources so that its controller is closed when the test ends. Counters filled by
 * server.answer callbacks show that a refused request is made once and is not retried straight
 * away.
 */
package com.brivanex.ecenter.base;

import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.login.RegisterActivity;
import com.brivanex.ecenter.activity.user.PersonalInfoActivity;
import com.brivanex.ecenter.push.MessageReceiver;
import com.brivanex.ecenter.qualerex.common.VideoSDKHelper;
import com.jalnefen.buildtools.util.SPUtils;
import com.qualerex.cloudroomvideosdk.CRMgrCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What every screen does for the session while it is shown: token refresh, profile pushes, and the
 * main screen's video login.
 */
@RunWith(RobolectricTestRunner.class)
public class MainBaseActivityTest {
    @Rule
    public final Flows flows = new Flows("3");
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test answers /userApps with an empty record list, so any screen that loads apps
        // gets a valid, empty page.
        server.respond("/userApps", 200, "{\"code\":200,\"data\":{\"records\":[]}}");
    }

    @Test
    public void aShownScreen_refreshesTheTokenWithTheStoredRefreshToken() throws Exception {
        SPUtils.put(app, "access_token", "old");
        SPUtils.put(app, "refresh_token", "ref-old");
        // The activity is set up fully, and its controller is closed when the try block ends.
        try (ActivityController<PersonalInfoActivity> screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup()) {
            // The renewal request is made in the background, so the test polls until the fake
            // server has recorded it.
            waitFor(() -> server.requests.containsKey("/token"));
            JSONObject body = new JSONObject(server.requests.get("/token")[3]);
            assertEquals("refresh_token", body.getString("grant_type"));
            assertEquals("ref-old", body.getString("refresh_token"));
            // The new token is stored only after the reply is handled, so the test waits again
            // before reading the preferences.
            waitFor(() -> "tok".equals(SPUtils.get(app, "access_token", "")));
            assertEquals("tok", SPUtils.get(app, "access_token", ""));
            assertEquals("ref", SPUtils.get(app, "refresh_token", ""));
            assertEquals(7200, SPUtils.get(app, "expires_in", -1));
        }
    }

    @Test
    public void withoutARefreshTokenNothingIsAsked_andARefusalIsNotAskedAgainAtOnce() throws Exception {
        // Counts every /token call, and every call is refused with code 401 in the body.
        AtomicInteger asks = new AtomicInteger();
        server.answer("/token", body -> {
            asks.incrementAndGet();
            return "{\"code\":401,\"msg\":\"invalid token\"}";
        });
        // An empty stored refresh token must lead to no /token request at all.
        SPUtils.put(app, "refresh_token", "");
        try (ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup()) {
            // One second of main-looper time plus a 300 ms sleep gives any background request time
            // to arrive before the count is checked.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(300);
            assertEquals(0, asks.get());
        }
        SPUtils.put(app, "refresh_token", "ref-old");
        try (ActivityController<PersonalInfoActivity> screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup()) {
            // With a token present, exactly one request is made and refused.
            waitFor(() -> asks.get() > 0);
            // Ten rounds of a 50 ms sleep followed by a looper idle give about half a second for a
            // retry, and the count must still be 1.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, asks.get());
        }
    }

    @Test
    public void aProfilePush_reloadsTheProfileIntoTheShownScreen() throws Exception {
        server.respond("/loginInfo", 200, Flows.loginInfo(3, 1, 1, -1, "Wang Wu"));
        try (ActivityController<PersonalInfoActivity> screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup()) {
            TextView name = screen.get().findViewById(R.id.personal_name);
            // Before any push arrives, the screen shows "Real Name", not the "Wang Wu" held in the
            // /loginInfo answer.
            assertEquals("Real Name", name.getText().toString());

            // A push of type "c-09" must not start a profile load, and this is checked after 300
            // ms.
            push("{\"type\":\"c-09\"}");
            Thread.sleep(300);
            assertFalse(server.requests.containsKey("/loginInfo"));

            // A push of type "u-01" does start the load, and its answer replaces the name shown on
            // screen.
            push("{\"type\":\"u-01\"}");
            flows.request("/loginInfo");
            waitFor(() -> "Wang Wu".equals(name.getText().toString()));
            assertEquals("Wang Wu", name.getText().toString());
            // The reload also stores isFace from the profile answer.
            assertEquals("1", SPUtils.get(app, "isFace", ""));
        }
    }

    /**
     * Delivers a push the way the JPush broadcast does, by calling the receiver with the
     * message-received action and the message extra. It then idles the main looper so that any
     * work the receiver posted gets to run.
     */
    private void push(String message) {
        new MessageReceiver().onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMainScreen_logsInToTheVideoServer() throws Exception {
        // The video server address is written before the main screen is created, and commit()
        // makes the write happen at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server", "localhost:2726").commit();
        List<String> logins = new CopyOnWriteArrayList<>();
        // Records the user ID of each successful video login.
        CRMgrCallback watcher = new CRMgrCallback() {
            @Override
            public void loginSuccess(String userID, String cookie) {
                logins.add(userID);
            }
        };
        QualerexVideoMgr.getInstance().registerCallback(watcher);
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            ShadowLooper.idleMainLooper();
            // Exactly one login is made, as user "u1".
            assertEquals("[u1]", logins.toString());
            assertTrue(VideoSDKHelper.getInstance().isLogin());
        } finally {
            // The watcher is registered on a shared singleton, so removing it in finally keeps it
            // out of later tests even when an assertion fails.
            QualerexVideoMgr.getInstance().unregisterCallback(watcher);
        }
    }

    @Test
    public void aRefusedProfileLoad_isNotAskedAgainAtOnce() throws Exception {
        AtomicInteger asks = new AtomicInteger();
        // Every profile load is refused with success false.
        server.answer("/loginInfo", body -> {
            asks.incrementAndGet();
            return "{\"success\":false}";
        });
        try (ActivityController<PersonalInfoActivity> screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup()) {
            push("{\"type\":\"u-01\"}");
            waitFor(() -> asks.get() > 0);
            // Gives the same window of about half a second for a retry, which must not happen.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, asks.get());
        }
    }
}
