package com.brivanex.ecenter.activity.login;

import static com.brivanex.ecenter.LoginFlow.SESSION;
import static com.brivanex.ecenter.LoginFlow.seeFace;
import static com.brivanex.ecenter.LoginFlow.started;
import static com.brivanex.ecenter.LoginFlow.tap;
import static com.brivanex.ecenter.LoginFlow.toast;
import static com.brivanex.ecenter.LoginFlow.type;
import static com.brivanex.ecenter.LoginFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.face.FaceCaptureActivity2;
import com.brivanex.ecenter.activity.module.DownFileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Face login: the login screen opens the capture screen, whose camera (the boundary here) reports a face; the face
 * service on the FakeServer answers, and the key it gives becomes a session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private FakeServer server;

    @Before
    public void setUp() throws Exception {
        server = new FakeServer()
                .respond("/getFaceServiceToken", 200, "{\"code\":200,\"data\":{\"accessToken\":\"f1\"}}")
                .respond("/api/face-login/qrcode/create", 200, "{}")
                .respond("/uploadFaceImg", 200, "{\"code\":200}");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
        server.stop();
    }

    @Test
    public void aKnownFace_logsIn_andOpensTheMainScreen() throws Exception {
        server.respond("/api/face-login/frs/validate", 200, "{\"status\":200,\"key\":\"k1\"}");
        LoginActivity login = open(new Intent(app, LoginActivity.class));
        FaceCaptureActivity2 capture = openCapture(login);

        seeFace(capture);
        Intent next = started(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String token = server.requests.get("/token")[3];
        assertTrue(token, token.contains("\"auth_type\":\"auth_code\"") && token.contains("\"auth_code\":\"k1\""));
        String[] validate = server.requests.get("/api/face-login/frs/validate");
        assertEquals("Bearer f1", validate[1]);
        assertTrue(validate[2].startsWith("multipart/form-data"));
        until("the face photo upload", () -> server.requests.containsKey("/uploadFaceImg"));
        assertEquals("bearer a1", server.requests.get("/uploadFaceImg")[1]);
        until("the capture screen to close", capture::isFinishing);
    }

    @Test
    public void aFaceOnANewDevice_asksForTheWorkNumber_thenLogsIn() throws Exception {
        server.respond("/api/face-login/frs/validate", 200, "{\"status\":202,\"message\":{\"confirmId\":\"c1\"}}")
                .respond("/api/face-login/frs/confirm", 200, "{\"status\":200,\"key\":\"k2\"}");
        LoginActivity login = open(new Intent(app, LoginActivity.class));
        FaceCaptureActivity2 capture = openCapture(login);

        seeFace(capture);
        Intent ask = started(capture);
        assertEquals(NewDeviceAuthActivity.class.getName(), ask.getComponent().getClassName());
        NewDeviceAuthActivity device = open(ask);
        type(device, R.id.authen_supplier_person, "张三");
        type(device, R.id.authen_supplier_workerNum, "W042");
        tap(device, R.id.authen_supplier_indate);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(10, ((TextView) device.findViewById(R.id.authen_supplier_indate)).getText().length());
        tap(device, R.id.authen_commit_btn1);

        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        String confirm = server.requests.get("/api/face-login/frs/confirm")[3];
        assertTrue(confirm, confirm.contains("confirmId=c1") && confirm.contains("uid=W042"));
        assertTrue(server.requests.get("/token")[3].contains("\"auth_code\":\"k2\""));
        until("the work number screen to close", device::isFinishing);
    }

    @Test
    public void aFaceTheServerRefuses_returnsToTheLoginForm() throws Exception {
        server.respond("/api/face-login/frs/validate", 200, "{\"status\":200,\"key\":\"k1\"}");
        LoginActivity login = open(new Intent(app, LoginActivity.class));
        FaceCaptureActivity2 capture = openCapture(login);
        server.respond("/token", 200, "{\"code\":400,\"msg\":\"用户已停用\"}");

        seeFace(capture);
        assertEquals(AccountLoginActivity.class.getName(), started(login).getComponent().getClassName());
        toast("ErrCode=115,GSCM=用户已停用");
        until("the capture screen to close", capture::isFinishing);
    }

    @Test
    public void noFaceTwice_endsTheCapture_reusingTheFaceServiceToken() throws Exception {
        server.respond("/api/face-login/frs/validate", 200, "{\"status\":400,\"error\":\"FRS.0304\"}");
        LoginActivity login = open(new Intent(app, LoginActivity.class));
        FaceCaptureActivity2 capture = openCapture(login);

        seeFace(capture);
        until("the first validation", () -> server.requests.containsKey("/api/face-login/frs/validate"));
        // the first miss re-arms the camera after 200 ms; the token fetched for the first image serves the second
        server.respond("/getFaceServiceToken", 500, "{}");
        server.requests.remove("/api/face-login/frs/validate");
        until("a second validation", () -> {
            seeFace(capture); // the camera keeps reporting the face; only an armed capture takes it
            return server.requests.containsKey("/api/face-login/frs/validate");
        });
        toast("ErrCode=207");
        until("the capture screen to close", capture::isFinishing);
    }

    @Test
    public void theHelpLink_opensTheGuideDocument() throws Exception {
        LoginActivity login = open(new Intent(app, LoginActivity.class));
        tap(login, R.id.login_zhidao);
        Intent next = started(login);
        assertEquals(DownFileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("fileName").endsWith(".pdf"));
    }

    /** Opens the capture screen the face button starts; the server grants its session upkeep and later the face key. */
    private FaceCaptureActivity2 openCapture(LoginActivity login) throws Exception {
        server.respond("/token", 200, SESSION);
        tap(login, R.id.btn_face_login);
        Intent intent = started(login);
        assertEquals("LoginActivity", intent.getStringExtra("target"));
        FaceCaptureActivity2 capture = open(intent);
        until("the capture screen's session upkeep", () -> server.requests.containsKey("/token"));
        server.requests.remove("/token");
        return capture;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }
}
