package com.brivanex.ecenter.activity.face.security;

import static com.brivanex.ecenter.LoginFlow.SESSION;
import static com.brivanex.ecenter.LoginFlow.seeFace;
import static com.brivanex.ecenter.LoginFlow.started;
import static com.brivanex.ecenter.LoginFlow.tap;
import static com.brivanex.ecenter.LoginFlow.toast;
import static com.brivanex.ecenter.LoginFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.face.FaceCaptureActivity2;
import com.brivanex.ecenter.activity.login.ScanLoginActivity;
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
 * A QR login that needs the face first: the captured face must be the signed-in user's.
 */
@RunWith(RobolectricTestRunner.class)
public class FacePrepareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FakeServer server;
    private ActivityController<FacePrepareActivity> prepare;
    private ActivityController<FaceCaptureActivity2> capture;

    @Before
    public void setUp() throws Exception {
        server = new FakeServer().respond("/token", 200, SESSION) // signed in as u1, as the screens' upkeep keeps it
                .respond("/getFaceServiceToken", 200, "{\"code\":200,\"data\":{\"accessToken\":\"f1\"}}")
                .respond("/api/face-login/qrcode/create", 200, "{}")
                .respond("/api/face-login/frs/validate", 200, "{\"status\":200,\"key\":\"k1\"}")
                .respond("/uploadFaceImg", 200, "{\"code\":200}");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SPUtils.put(app, "user_id", "u1");
        SPUtils.put(app, "access_token", "a1");
        prepare = Robolectric.buildActivity(FacePrepareActivity.class, new Intent(app, FacePrepareActivity.class)
                .putExtra("content", "uuid-1").putExtra("clientName", "OA")).setup();
        tap(prepare.get(), R.id.authen_save_btn);
        Intent intent = started(prepare.get());
        assertEquals("FacePrepareActivity", intent.getStringExtra("target"));
        capture = Robolectric.buildActivity(FaceCaptureActivity2.class, intent).setup();
    }

    @After
    public void tearDown() {
        capture.close();
        prepare.close();
        server.stop();
    }

    @Test
    public void theOwnFace_opensTheQrConfirmation() {
        server.respond("/getUserId", 200, "{\"code\":200,\"data\":\"u1\"}");
        seeFace(capture.get());
        Intent next = started(prepare.get());
        assertEquals(ScanLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("uuid-1", next.getStringExtra("content"));
        assertEquals("OA", next.getStringExtra("clientName"));
        assertTrue(server.requests.get("/getUserId")[3].contains("\"faceKey\":\"k1\""));
        until("the face photo upload", () -> server.requests.containsKey("/uploadFaceImg"));
        until("the capture screen to close", capture.get()::isFinishing);
    }

    @Test
    public void someoneElsesFace_isRefused() {
        server.respond("/getUserId", 200, "{\"code\":200,\"data\":\"u2\"}");
        seeFace(capture.get());
        toast("ErrCode=103");
        assertNull(shadowOf(prepare.get()).getNextStartedActivity());
        until("the capture screen to close", capture.get()::isFinishing);
    }
}
