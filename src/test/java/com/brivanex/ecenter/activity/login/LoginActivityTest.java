/*
 * Walks through face login: the login screen starts the capture screen, a face shown to its camera
 * is validated by the face service with a bearer token from /getFaceServiceToken, and the returned
 * key is exchanged at /token for a session before the image is uploaded. The tests cover a known
 * face, a new device that also needs a work number and a date, a refused login, two missed faces
 * that end the capture, and unreadable or unknown answers that re-arm the camera for another try.
 */
package com.brivanex.ecenter.activity.login;

import static com.brivanex.ecenter.Flows.seeFace;
import static com.brivanex.ecenter.Flows.started;
import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.type;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.face.FaceCaptureActivity2;
import com.brivanex.ecenter.activity.module.DownFileActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Face login: the login screen opens the capture screen, whose camera (the boundary here) reports a face; the face
 * service on the FakeServer answers, and the key it gives becomes a session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final Flows flows = new Flows();
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity login;

    @Before
    public void setUp() {
        // Shared answers only; each test supplies its own validation answer through openCapture.
        server.respond("/getFaceServiceToken", 200, "{\"code\":200,\"data\":{\"accessToken\":\"f1\"}}")
                .respond("/api/face-login/qrcode/create", 200, "{}")
                .respond("/uploadFaceImg", 200, "{\"code\":200}");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void aKnownFace_logsIn_andOpensTheMainScreen() {
        FaceCaptureActivity2 capture = openCapture("{\"status\":200,\"key\":\"k1\"}");

        seeFace(capture);
        started(login, MainActivity.class);
        String token = server.requests.get("/token")[3];
        // The key from validation is sent to /token as an auth_code grant.
        assertTrue(token, token.contains("\"auth_type\":\"auth_code\"") && token.contains("\"auth_code\":\"k1\""));
        String[] validate = server.requests.get("/api/face-login/frs/validate");
        // Validation carries the face-service token f1 and uploads the image as multipart form
        // data.
        assertEquals("Bearer f1", validate[1]);
        assertTrue(validate[2].startsWith("multipart/form-data"));
        waitFor(() -> server.requests.containsKey("/uploadFaceImg"));
        // The image upload happens after login and uses the new session token.
        assertEquals("bearer tok", server.requests.get("/uploadFaceImg")[1]);
        waitFor(capture::isFinishing);
    }

    @Test
    public void aFaceOnANewDevice_asksForTheWorkNumber_thenLogsIn() {
        server.respond("/api/face-login/frs/confirm", 200, "{\"status\":200,\"key\":\"k2\"}");
        // Status 202 with a confirmId sends the face to the new-device screen instead of logging
        // in.
        FaceCaptureActivity2 capture = openCapture("{\"status\":202,\"message\":{\"confirmId\":\"c1\"}}");

        seeFace(capture);
        NewDeviceAuthActivity device = flows.follow(capture, NewDeviceAuthActivity.class);
        type(device, R.id.authen_supplier_person, "张三");
        type(device, R.id.authen_supplier_workerNum, "W042");
        tap(device, R.id.authen_supplier_indate);
        // Confirming the date dialog fills the date field, which must then be exactly 10
        // characters long.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(10, ((TextView) device.findViewById(R.id.authen_supplier_indate)).getText().length());
        tap(device, R.id.authen_commit_btn1);

        started(login, MainActivity.class);
        String confirm = server.requests.get("/api/face-login/frs/confirm")[3];
        // The confirm call is form-encoded: it carries confirmId c1, and the typed work number is
        // sent as uid.
        assertTrue(confirm, confirm.contains("confirmId=c1") && confirm.contains("uid=W042"));
        // The key k2 from the confirm answer is the one exchanged for the session.
        assertTrue(server.requests.get("/token")[3].contains("\"auth_code\":\"k2\""));
        waitFor(device::isFinishing);
    }

    @Test
    public void aFaceTheServerRefuses_returnsToTheLoginForm() {
        FaceCaptureActivity2 capture = openCapture("{\"status\":200,\"key\":\"k1\"}");
        // Validation succeeds but /token refuses, so the flow returns to the account form with the
        // server's message in the toast.
        server.respond("/token", 200, "{\"code\":400,\"msg\":\"用户已停用\"}");

        seeFace(capture);
        started(login, AccountLoginActivity.class);
        toast("ErrCode=115,GSCM=用户已停用");
        waitFor(capture::isFinishing);
    }

    @Test
    public void noFaceTwice_endsTheCapture_reusingTheFaceServiceToken() {
        // Status 400 with error FRS.0304 counts as a missed face.
        FaceCaptureActivity2 capture = openCapture("{\"status\":400,\"error\":\"FRS.0304\"}");

        seeFace(capture);
        waitFor(() -> server.requests.containsKey("/api/face-login/frs/validate"));
        // the first miss re-arms the camera after 200 ms; the token fetched for the first image serves the second
        server.respond("/getFaceServiceToken", 500, "{}");
        // The first record is removed so the wait below needs a second validation request.
        server.requests.remove("/api/face-login/frs/validate");
        waitFor(() -> {
            seeFace(capture); // the camera keeps reporting the face; only an armed capture takes it
            return server.requests.containsKey("/api/face-login/frs/validate");
        });
        // After the second miss, the toast joins the error code, the event name and the failure
        // string, and the capture screen then closes.
        toast("ErrCode=207,FRS/handleEvent=NO_FACE。" + capture.getString(R.string.module_main_FaceCaptureActivity_shibieshibai1));
        waitFor(capture::isFinishing);
    }

    @Test
    public void unreadableOrUnknownAnswers_rearmTheCameraForAnotherTry() {
        // A 200 without a key is an answer the flow cannot use, so the camera is re-armed.
        FaceCaptureActivity2 capture = openCapture("{\"status\":200}");
        String check = "/api/face-login/qrcode/create", validate = "/api/face-login/frs/validate";
        // Each failing answer sends the next face to the QR check again: first an empty 403, then
        // a 403 with an unknown error, and then, after a 200, the key-less validation answer
        // twice.
        server.respond(check, 403, "{}");
        seeFace(capture);
        waitFor(() -> server.requests.containsKey(check));
        server.respond(check, 403, "{\"error\":\"App_Module_Unknown\",\"message\":\"m\"}");
        triesAgain(capture, check);
        server.respond(check, 200, "{}");
        triesAgain(capture, validate);
        triesAgain(capture, validate);
    }

    /** Waits until the camera, re-armed after a failure, sends its face to the path again. */
    private void triesAgain(FaceCaptureActivity2 capture, String path) {
        // Drops the previous record, so only a new request ends the wait.
        server.requests.remove(path);
        waitFor(() -> {
            seeFace(capture);
            return server.requests.containsKey(path);
        });
    }

    @Test
    public void theHelpLink_opensTheGuideDocument() {
        login = flows.open(LoginActivity.class);
        tap(login, R.id.login_zhidao);
        Intent next = started(login, DownFileActivity.class);
        // The help link opens a PDF through the file-download screen.
        assertTrue(next.getStringExtra("fileName").endsWith(".pdf"));
    }

    /**
     * Opens the login screen and the capture screen its face button starts, whose face checks the face service
     * answers with this; the server grants the face key.
     */
    private FaceCaptureActivity2 openCapture(String validation) {
        // The validation answer is registered before the screens open, so the first face already
        // gets it.
        server.respond("/api/face-login/frs/validate", 200, validation);
        login = flows.open(LoginActivity.class);
        tap(login, R.id.btn_face_login);
        Intent intent = started(login, FaceCaptureActivity2.class);
        assertEquals("LoginActivity", intent.getStringExtra("target"));
        FaceCaptureActivity2 capture = flows.open(FaceCaptureActivity2.class, intent);
        assertFalse("nobody is signed in: no session to renew", server.requests.containsKey("/token"));
        return capture;
    }
}
