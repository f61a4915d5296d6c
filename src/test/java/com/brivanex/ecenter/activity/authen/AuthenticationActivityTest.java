/*
 * Tests the verification hub, the employee verification chain of face capture then form, and the
 * review result screen, with FakeServer replies queued before each action. The hub swaps its
 * choice layout for a profile layout once a login-info broadcast makes it load /loginInfo. In the
 * employee chain the capture screen's token reaches the form, which sends it with the work number,
 * name and hire date; finishing the form closes every screen of the chain. The result screen
 * closes when a matching EventBus event is posted.
 */
package com.brivanex.ecenter.activity.authen;

import static com.brivanex.ecenter.Flows.shown;
import static com.brivanex.ecenter.Flows.started;
import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.tapInDialog;
import static com.brivanex.ecenter.Flows.text;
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
import android.content.pm.PackageManager;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.face.FaceCaptureActivity2;
import com.jalnefen.buildtools.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The verification hub, employee verification with a face (the camera and the face service end at
 * the capture screen's answer), and the review result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
    @Rule
    public final Flows flows = new Flows("1");
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void hubOffersTheThreeVerifications_thenShowsTheProfileAfterALoginInfoPush() {
        // With this stored status the hub opens on its choice layout with the three entry points.
        SPUtils.put(app, "userStatus", "1");
        AuthenticationActivity hub = flows.open(AuthenticationActivity.class);
        assertTrue(shown(hub, R.id.authentication_layout01));
        assertFalse(shown(hub, R.id.authentication_layout02));
        tap(hub, R.id.authen_woker);
        started(hub, AuthenFaceActivity.class);
        tap(hub, R.id.authentication_company);
        started(hub, AuthenCompanyActivity.class);
        tap(hub, R.id.authen_zentaria);
        started(hub, UnSupplierAuthenActivity.class);

        // The reply is queued before the broadcast; its user block fills the profile's name,
        // company, vendor code and status text.
        server.respond("/loginInfo", 200, "{\"success\":true,\"data\":{\"user\":{\"isVerified\":1,\"isFace\":1,"
                + "\"realName\":\"Ann\",\"corpName\":\"Maker Co\",\"email\":\"a@b.c\",\"phone\":\"13800000000\","
                + "\"usci\":\"91440300MA5EXAMPLE\",\"hireDate\":\"2020-01-01\",\"workNo\":\"W7\",\"userStatus\":3,"
                + "\"avatar\":\"\",\"vendorCode\":\"V9\",\"roleType\":1,\"account\":\"ann\",\"isIm\":0,\"confirmRemark\":\"\","
                + "\"cropStatus\":1,\"infoConfirmRemark\":\"\",\"infoStatus\":0}}}");
        // The broadcast is limited to the app's package; the test then waits for the profile
        // layout, so the hub reacts by reloading login info.
        app.sendBroadcast(new Intent("login-info").setPackage(app.getPackageName()).putExtra("message", "{\"type\":\"u-01\"}"));
        waitFor(() -> shown(hub, R.id.authentication_layout02));
        assertFalse(shown(hub, R.id.authentication_layout01));
        assertEquals("Ann", text(hub, R.id.personal_name));
        assertEquals("Maker Co", text(hub, R.id.personal_companyname));
        assertEquals("V9", text(hub, R.id.personal_vendorCode));
        assertEquals(hub.getString(R.string.module_main_yirenzheng), text(hub, R.id.personal_userstatus));
    }

    @Test
    public void employeeVerification_faceThenWorkNumber_closesEveryScreenOfTheChain() {
        AuthenticationActivity hub = flows.open(AuthenticationActivity.class);
        tap(hub, R.id.authen_woker);
        AuthenFaceActivity face = flows.follow(hub, AuthenFaceActivity.class);
        tap(face, R.id.authen_save_btn);
        // Without the camera permission the tap only asks for it, which Robolectric records as a
        // permission request intent, and capture is not opened.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(face).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(face).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(face, R.id.authen_save_btn);
        FaceCaptureActivity2 capture = flows.follow(face, FaceCaptureActivity2.class);
        capture.onSuccess("face-token"); // the face service knew the face
        // A successful capture opens the form and finishes the capture screen.
        AuehtnZentariaActivity form = flows.follow(capture, AuehtnZentariaActivity.class);
        assertTrue(capture.isFinishing());

        type(form, R.id.authen_zentaria_workernum, "W7");
        type(form, R.id.authen_zentaria_name, "Ann");
        tap(form, R.id.authen_zentaria_indate);
        // The date picker confirms whatever date it starts on, so only the yyyy-MM-dd shape is
        // checked and the same text is expected in the body.
        tapInDialog(form.getString(R.string.module_main_dialog_confirm));
        String hireDate = text(form, R.id.authen_zentaria_indate);
        assertTrue(hireDate, hireDate.matches("\\d{4}-\\d\\d-\\d\\d"));
        server.respond("/zentariaAuth", 200, "{\"success\":true,\"msg\":\"Verified\"}");
        tap(form, R.id.authen_save_btn);
        String body = flows.request("/zentariaAuth");
        // The capture token is sent as securityCode alongside the typed fields.
        assertTrue(body, body.contains("\"securityCode\":\"face-token\"") && body.contains("\"workNo\":\"W7\"")
                && body.contains("\"realName\":\"Ann\"") && body.contains("\"hireDate\":\"" + hireDate + "\""));
        waitFor(() -> shown(form, R.id.success_layout));
        assertEquals("Verified", ShadowToast.getTextOfLatestToast());
        assertEquals(form.getString(R.string.module_main_wancheng), text(form, R.id.authen_save_btn));

        tap(form, R.id.authen_save_btn);
        assertTrue(form.isFinishing() && face.isFinishing() && hub.isFinishing());
    }

    @Test
    public void employeeVerification_refusedOrIncomplete_staysOnTheForm() {
        // The form is opened directly, with the token the capture screen would pass.
        AuehtnZentariaActivity form = flows.open(AuehtnZentariaActivity.class,
                new Intent(app, AuehtnZentariaActivity.class).putExtra("token", "face-token"));
        type(form, R.id.authen_zentaria_workernum, "W7");
        type(form, R.id.authen_zentaria_name, "Ann");
        // Without a hire date a toast appears and no request is sent.
        tap(form, R.id.authen_save_btn);
        assertEquals(form.getString(R.string.module_main_AuehtnZentariaActivity_noruzhi), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.containsKey("/zentariaAuth"));

        type(form, R.id.authen_zentaria_indate, "2020-01-01");
        // A reply with success false shows its msg as a toast, keeps the form without the success
        // layout, and a further tap does not close it.
        server.respond("/zentariaAuth", 200, "{\"success\":false,\"msg\":\"Work number unknown\"}");
        tap(form, R.id.authen_save_btn);
        flows.request("/zentariaAuth");
        toast("Work number unknown");
        assertFalse(shown(form, R.id.success_layout));
        tap(form, R.id.authen_save_btn);
        assertFalse(form.isFinishing());
    }

    @Test
    public void reviewResult_showsTheRemark_opensTheHub_andClosesWithIt() {
        AuthenCompanyResultActivity result = flows.open(AuthenCompanyResultActivity.class,
                new Intent(app, AuthenCompanyResultActivity.class).putExtra("type", "2").putExtra("confirmRemark", "Licence unreadable"));
        assertEquals("Licence unreadable", text(result, R.id.authen_result_text));
        assertEquals(result.getString(R.string.module_main_AuthenCompanyResultActivity_titlejieguo2), text(result, R.id.title_text2));
        tap(result, R.id.authen_result_btn);
        flows.follow(result, AuthenticationActivity.class);
        EventBus.getDefault().post("AuthenticationActivity"); // a verification finished in the hub
        // Posting the string on the default EventBus finishes the result screen.
        assertTrue(result.isFinishing());
    }
}
