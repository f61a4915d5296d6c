/*
 * Drives the QR login confirmation screen along two paths. With a scanned code, a tap posts a
 * confirmation to the fake server and closes the screen after toasting the server's message. The
 * request must carry the bearer token, and its body must hold the code, the work number and the
 * refresh token of the signed-in session. Without a code, the tap toasts a rescan prompt, closes
 * the screen and sends nothing.
 */
package com.brivanex.ecenter.activity.login;

import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Confirming a scanned QR login for another client.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginActivityTest {
    @Rule
    public final Flows flows = new Flows();
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void confirm_sendsTheCodeWithTheSession_andCloses() {
        // The message in this canned answer is what the toast must show, so changing one means
        // changing the other.
        server.respond("/confirmQr", 200, "{\"success\":true,\"code\":200,\"msg\":\"已确认登录\"}");
        Flows.signIn(app, "3"); // work number W001
        // The content extra is the scanned code, expected back as the uuid field, and clientName
        // is the text the system name view must begin with.
        Intent intent = new Intent(app, ScanLoginActivity.class).putExtra("content", "uuid-1").putExtra("clientName", "OA");
        ScanLoginActivity activity = flows.open(ScanLoginActivity.class, intent);
        assertTrue(((TextView) activity.findViewById(R.id.system_name)).getText().toString().startsWith("OA"));
        tap(activity, R.id.scan_login_btn);
        toast("已确认登录");
        assertTrue(activity.isFinishing());
        // The recorded request keeps its values by index: index 1 is checked against the
        // authorization value and index 3 against the JSON body.
        String[] request = server.requests.get("/confirmQr");
        assertEquals("bearer tok", request[1]);
        assertTrue(request[3], request[3].contains("\"uuid\":\"uuid-1\"") && request[3].contains("\"workNo\":\"W001\"")
                && request[3].contains("\"refreshToken\":\"ref\""));
    }

    @Test
    public void withoutACode_asksToScanAgain() {
        // Opened with no extras, so there is no code to confirm.
        ScanLoginActivity activity = flows.open(ScanLoginActivity.class);
        tap(activity, R.id.scan_login_btn);
        toast(activity.getString(R.string.module_main_ScanLoginActivity_rescan));
        assertTrue(activity.isFinishing());
        assertTrue(!server.requests.containsKey("/confirmQr"));
    }
}
