/*
 * Checks the launch path when a refresh token is already stored. The welcome screen sends that
 * token to the fake server's /token endpoint. On success it stores the returned tokens and moves
 * on to the main screen. On a refusal it opens the account login form instead and keeps the stored
 * token. setUp grants the runtime permissions the launch may ask for and writes the preferences
 * each test starts from, so every test begins with refresh_token "r0".
 */
package com.brivanex.ecenter.activity.welcome;

import static com.brivanex.ecenter.Flows.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.login.AccountLoginActivity;
import com.jalnefen.buildtools.util.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launch with a saved session: the welcome screen renews it with the stored refresh_token.
 */
@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {
    @Rule
    public final Flows flows = new Flows();
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // Both preferences are written before any test opens the screen, because the launch reads
        // the stored session as it starts.
        SPUtils.put(app, "is_guide", true);
        SPUtils.put(app, "refresh_token", "r0");
    }

    @Test
    public void savedRefreshToken_isRenewed_andOpensTheMainScreen() {
        // Opening with the package's launcher intent makes this a cold start, as the home screen
        // would do it.
        WelComeActivity welcome = flows.open(WelComeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        started(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        // Element 3 of a recorded request is its body, so this checks that the stored "r0" was
        // sent to /token.
        assertTrue(server.requests.get("/token")[3].contains("\"refresh_token\":\"r0\""));
        // The stored values come from the fake server's /token reply, and "ref" has replaced the
        // old "r0".
        assertEquals("tok", SPUtils.get(app, "access_token", ""));
        assertEquals("ref", SPUtils.get(app, "refresh_token", ""));
        assertEquals(7200, SPUtils.get(app, "expires_in", 0));
    }

    @Test
    public void rejectedRefreshToken_fallsBackToTheLoginForm() {
        // The reply has HTTP status 200 but code 401 in its JSON, so the refusal is read from the
        // body, not from the status.
        server.respond("/token", 200, "{\"code\":401,\"msg\":\"expired\"}");
        started(flows.open(WelComeActivity.class), AccountLoginActivity.class);
        // A refused renewal leaves the stored refresh token as it was rather than clearing it.
        assertEquals("r0", SPUtils.get(app, "refresh_token", ""));
    }
}
