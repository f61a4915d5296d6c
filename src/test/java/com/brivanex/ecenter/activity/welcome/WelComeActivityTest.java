package com.brivanex.ecenter.activity.welcome;

import static com.brivanex.ecenter.LoginFlow.SESSION;
import static com.brivanex.ecenter.LoginFlow.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.login.AccountLoginActivity;
import com.jalnefen.buildtools.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launch with a saved session: the welcome screen renews it with the stored refresh_token.
 */
@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FakeServer server;

    @Before
    public void setUp() throws Exception {
        server = new FakeServer();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        SPUtils.put(app, "is_guide", true);
        SPUtils.put(app, "refresh_token", "r0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savedRefreshToken_isRenewed_andOpensTheMainScreen() {
        server.respond("/token", 200, SESSION);
        try (ActivityController<WelComeActivity> controller = Robolectric.buildActivity(WelComeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup()) {
            Intent next = started(controller.get());
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(controller.get().isFinishing());
            assertTrue(server.requests.get("/token")[3].contains("\"refresh_token\":\"r0\""));
            assertEquals("a1", SPUtils.get(app, "access_token", ""));
            assertEquals("r1", SPUtils.get(app, "refresh_token", ""));
            assertEquals(7200, SPUtils.get(app, "expires_in", 0));
        }
    }

    @Test
    public void rejectedRefreshToken_fallsBackToTheLoginForm() {
        server.respond("/token", 200, "{\"code\":401,\"msg\":\"expired\"}");
        try (ActivityController<WelComeActivity> controller = Robolectric.buildActivity(WelComeActivity.class).setup()) {
            Intent next = started(controller.get());
            assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("r0", SPUtils.get(app, "refresh_token", ""));
        }
    }
}
