/*
 * Covers a QR login that needs the face first. setUp answers the face-service token, QR,
 * validation (key k1) and upload calls, opens the prepare screen with the QR content and client
 * name, taps save, and opens the capture screen from the intent that tap started. Each test then
 * answers /getUserId with an id and shows a face: u1 leads to ScanLoginActivity carrying both
 * extras, and u2 leads to a refusal toast with no next screen. In both cases the capture screen
 * finishes.
 */
package com.brivanex.ecenter.activity.face.security;

import static com.brivanex.ecenter.Flows.seeFace;
import static com.brivanex.ecenter.Flows.started;
import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.face.FaceCaptureActivity2;
import com.brivanex.ecenter.activity.login.ScanLoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A QR login that needs the face first: the captured face must be the signed-in user's.
 */
@RunWith(RobolectricTestRunner.class)
public class FacePrepareActivityTest {
    @Rule
    public final Flows flows = new Flows("3"); // signed in as u1
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * prepare and capture are both set by setUp; the tests check prepare for the next screen and
     * capture for finishing.
     */
    private FacePrepareActivity prepare;
    private FaceCaptureActivity2 capture;

    @Before
    public void setUp() {
        server.respond("/getFaceServiceToken", 200, "{\"code\":200,\"data\":{\"accessToken\":\"f1\"}}")
                .respond("/api/face-login/qrcode/create", 200, "{}")
                .respond("/api/face-login/frs/validate", 200, "{\"status\":200,\"key\":\"k1\"}")
                .respond("/uploadFaceImg", 200, "{\"code\":200}");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Both extras must reach ScanLoginActivity unchanged, as the first test checks.
        prepare = flows.open(FacePrepareActivity.class, new Intent(app, FacePrepareActivity.class)
                .putExtra("content", "uuid-1").putExtra("clientName", "OA"));
        tap(prepare, R.id.authen_save_btn);
        Intent intent = started(prepare, FaceCaptureActivity2.class);
        // The target extra names the screen that started the capture; LoginActivityTest expects
        // its own name there.
        assertEquals("FacePrepareActivity", intent.getStringExtra("target"));
        capture = flows.open(FaceCaptureActivity2.class, intent);
    }

    @Test
    public void theOwnFace_opensTheQrConfirmation() {
        // u1 matches the signed-in user, so the face counts as the user's own.
        server.respond("/getUserId", 200, "{\"code\":200,\"data\":\"u1\"}");
        seeFace(capture);
        Intent next = started(prepare, ScanLoginActivity.class);
        assertEquals("uuid-1", next.getStringExtra("content"));
        assertEquals("OA", next.getStringExtra("clientName"));
        // The key k1 from the validation answer is what the user-id lookup sends as faceKey.
        assertTrue(server.requests.get("/getUserId")[3].contains("\"faceKey\":\"k1\""));
        waitFor(() -> server.requests.containsKey("/uploadFaceImg"));
        waitFor(capture::isFinishing);
    }

    @Test
    public void someoneElsesFace_isRefused() {
        server.respond("/getUserId", 200, "{\"code\":200,\"data\":\"u2\"}");
        seeFace(capture);
        // The refusal toast contains the id the face resolved to, u2, followed by the rescan
        // string.
        toast("ErrCode=103,人脸识别工号=u2,GSCM=" + prepare.getString(R.string.module_main_HomeFragment_rescan));
        // After a refusal, no screen is started.
        assertNull(shadowOf(prepare).getNextStartedActivity());
        waitFor(capture::isFinishing);
    }
}
