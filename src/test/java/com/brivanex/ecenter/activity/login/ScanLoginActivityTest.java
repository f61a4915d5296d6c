package com.brivanex.ecenter.activity.login;

import static com.brivanex.ecenter.LoginFlow.SESSION;
import static com.brivanex.ecenter.LoginFlow.tap;
import static com.brivanex.ecenter.LoginFlow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.R;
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
 * Confirming a scanned QR login for another client.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FakeServer server;

    @Before
    public void setUp() throws Exception {
        server = new FakeServer().respond("/token", 200, SESSION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void confirm_sendsTheCodeWithTheSession_andCloses() {
        server.respond("/confirmQr", 200, "{\"success\":true,\"code\":200,\"msg\":\"已确认登录\"}");
        SPUtils.put(app, "workNo", "W042");
        SPUtils.put(app, "access_token", "a1"); // signed in, as the screen's upkeep keeps it (SESSION)
        SPUtils.put(app, "refresh_token", "r1");
        Intent intent = new Intent(app, ScanLoginActivity.class).putExtra("content", "uuid-1").putExtra("clientName", "OA");
        try (ActivityController<ScanLoginActivity> controller = Robolectric.buildActivity(ScanLoginActivity.class, intent).setup()) {
            ScanLoginActivity activity = controller.get();
            assertTrue(((TextView) activity.findViewById(R.id.system_name)).getText().toString().startsWith("OA"));
            tap(activity, R.id.scan_login_btn);
            toast("已确认登录");
            assertTrue(activity.isFinishing());
            String[] request = server.requests.get("/confirmQr");
            assertEquals("bearer a1", request[1]);
            assertTrue(request[3], request[3].contains("\"uuid\":\"uuid-1\"") && request[3].contains("\"workNo\":\"W042\"")
                    && request[3].contains("\"refreshToken\":\"r1\""));
        }
    }

    @Test
    public void withoutACode_asksToScanAgain() {
        try (ActivityController<ScanLoginActivity> controller = Robolectric.buildActivity(ScanLoginActivity.class).setup()) {
            tap(controller.get(), R.id.scan_login_btn);
            toast(controller.get().getString(R.string.module_main_ScanLoginActivity_rescan));
            assertTrue(controller.get().isFinishing());
            assertTrue(!server.requests.containsKey("/confirmQr"));
        }
    }
}
