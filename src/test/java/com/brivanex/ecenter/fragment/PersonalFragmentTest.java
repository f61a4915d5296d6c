/*
 * Drives the personal tab of MainActivity through the Flows rule, which supplies the server, opens
 * screens and taps views. setUp cans an empty /userApps reply before any screen opens. Each test
 * calls openPersonal first, because click and text both read the fragment it stores. The tests
 * then check the profile values shown and the activity each row starts. They also check the
 * face-registration and version-check requests and their replies, and whether logout keeps or
 * clears the stored session depending on the server's success flag.
 */
package com.brivanex.ecenter.fragment;

import static com.brivanex.ecenter.Flows.started;
import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.tapInDialog;
import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.login.LoginActivity;
import com.brivanex.ecenter.activity.module.ModuleWebActivity;
import com.brivanex.ecenter.activity.setting.LanguageActivity;
import com.brivanex.ecenter.activity.setting.UpdatePhoneActivity;
import com.brivanex.ecenter.activity.updata.DownAPKActivity;
import com.brivanex.ecenter.activity.user.EmailBind2Activity;
import com.brivanex.ecenter.activity.user.FeedBackActivity;
import com.brivanex.ecenter.activity.user.PersonalInfoActivity;
import com.jalnefen.buildtools.util.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ld.app.dialog.widget.NormalDialog;

/**
 * The personal tab of the main screen: what it shows of the stored profile and where its rows lead.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    /**
     * Declared before server and app because Java runs field initializers in textual order, and
     * server is read from this rule.
     */
    @Rule
    public final Flows flows = new Flows("3");
    /**
     * Must stay below flows: moved above it, this initializer would dereference a rule that is
     * still null.
     */
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();
    MainActivity main;
    PersonalFragment personal;

    @Before
    public void setUp() {
        // Canned before any screen opens, so a /userApps request made while MainActivity starts
        // gets an empty records list rather than no answer.
        server.respond("/userApps", 200, "{\"code\":200,\"data\":{\"records\":[]}}");
    }

    /**
     * Sets both main and personal; click and text read personal, so every test has to call this
     * before using them.
     */
    private void openPersonal() {
        main = flows.open(MainActivity.class);
        personal = Flows.fragment(main, PersonalFragment.class);
    }

    /**
     * Looks the id up in the fragment's current view tree on each call, so only ids inside the
     * fragment layout work; any other id hands null to tap.
     */
    private void click(int id) {
        tap(personal.getView().findViewById(id));
    }

    /**
     * The cast limits callers to ids of text views, and toString turns the CharSequence into a
     * String that assertEquals can compare.
     */
    private String text(int id) {
        return ((TextView) personal.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredProfile() {
        // Stored before the screen is created, so the face row shows module_main_yirenzheng, the
        // same text as the authentication row.
        SPUtils.put(app, "isFace", "1");
        openPersonal();
        // This test stores none of these profile values; the expected name, company and phone must
        // match what the rule has already put in storage.
        assertEquals("Real Name", text(R.id.personal_realname));
        assertEquals("Brivanex", text(R.id.personal_companyname));
        assertEquals("13800138000", text(R.id.personal_id));
        assertEquals(main.getString(R.string.module_main_yirenzheng), text(R.id.personal_authen_status));
        assertEquals(main.getString(R.string.module_main_yirenzheng), text(R.id.personal_face_status));
        // The phone row shows the number itself, while the email row shows the
        // R.string.module_main_bind prompt.
        assertEquals("13800138000", text(R.id.personal_phone_status));
        assertEquals(main.getString(R.string.module_main_bind), text(R.id.personal_email_status));
        assertEquals(View.VISIBLE, personal.getView().findViewById(R.id.top_layout1).getVisibility());
    }

    @Test
    public void rows_openTheirScreens() {
        // Each click is followed by a started check on main, so every row is matched to its own
        // activity before the next row is tapped.
        openPersonal();
        click(R.id.top);
        started(main, PersonalInfoActivity.class);
        click(R.id.personal_bindphone);
        started(main, UpdatePhoneActivity.class);
        click(R.id.personal_bindemail);
        started(main, EmailBind2Activity.class);
        click(R.id.personal_yijianfankui);
        started(main, FeedBackActivity.class);
        click(R.id.personal_lange);
        started(main, LanguageActivity.class);
        // The about row differs from the others: it opens ModuleWebActivity, and started returns
        // the intent so its "url" extra can be checked.
        click(R.id.personal_about);
        assertEquals("https://www.company.example/about1.html", started(main, ModuleWebActivity.class).getStringExtra("url"));
    }

    @Test
    public void faceAuthentication_registersTheCapturedFace_andShowsTheNewStatus() throws Exception {
        openPersonal();
        // Read before anything is canned: since this test never sets isFace, the row starts on
        // module_main_weirenzheng.
        assertEquals(main.getString(R.string.module_main_weirenzheng), text(R.id.personal_face_status));
        // Granted before the tap, so the face row goes straight on to capture.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Both replies are queued before the tap. /initFace answers the registration, and
        // /loginInfo, built by Flows.loginInfo, answers the profile request whose result changes
        // the status.
        server.respond("/initFace", 200, "{\"success\":true,\"msg\":\"face saved\"}")
                .respond("/loginInfo", 200, Flows.loginInfo(3, 1, 1, -1, "Real Name"));

        click(R.id.personal_face);
        // detectFace returns the image string it supplied, and the request body must carry exactly
        // that string.
        String face = flows.detectFace(main);

        // The recorded body is parsed as JSON. It must carry userId u1 and the captured image
        // unchanged.
        JSONObject body = new JSONObject(flows.request("/initFace"));
        assertEquals("u1", body.getString("userId"));
        assertEquals(face, body.getString("image"));
        // The reply is handled asynchronously, so the test loops until the label changes; the
        // assertEquals after it gives a clear message naming both strings.
        waitFor(() -> main.getString(R.string.module_main_yirenzheng).equals(text(R.id.personal_face_status)));
        assertEquals(main.getString(R.string.module_main_yirenzheng), text(R.id.personal_face_status));
        // Besides changing the label, a successful registration must store "1" under isFace and
        // toast the server's msg field as given.
        assertEquals("1", SPUtils.get(app, "isFace", ""));
        assertEquals("face saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkUpdate_offersANewerVersion_andSaysWhenCurrent() throws Exception {
        openPersonal();
        // Granted up front so the confirm step can start the download screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An appVersion of 99.0.0 makes the reply newer than the running build, so the fragment
        // must offer the update.
        server.respond("/getAppVersion", 200, "{\"success\":true,\"data\":{\"appVersion\":\"99.0.0\","
                + "\"appUrl\":\"http://files.example/ecenter.apk\",\"appContext\":\"Faster\"}}");
        click(R.id.personal_updateversion);
        waitFor(() -> server.requests.containsKey("/getAppVersion"));
        // Element 3 of the recorded request is its body, which must be JSON with phoneType
        // android.
        assertEquals("android", new JSONObject(server.requests.get("/getAppVersion")[3]).getString("phoneType"));
        // The dialog appears only after the asynchronous reply, so the test waits until the latest
        // dialog is a NormalDialog that is showing before it taps confirm.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog && ShadowDialog.getLatestDialog().isShowing());
        tapInDialog(main.getString(R.string.module_main_dialog_confirm));
        // Confirming must start DownAPKActivity with the appUrl from the reply in the apk_url
        // extra.
        assertEquals("http://files.example/ecenter.apk", started(main, DownAPKActivity.class).getStringExtra("apk_url"));

        // The second reply echoes personal.getVersion(), so server and app versions are equal and
        // the fragment must toast module_main_PersonalFragment_isnew.
        server.respond("/getAppVersion", 200, "{\"success\":true,\"data\":{\"appVersion\":\"" + personal.getVersion()
                + "\",\"appUrl\":\"u\",\"appContext\":\"c\"}}");
        click(R.id.personal_updateversion);
        String current = main.getString(R.string.module_main_PersonalFragment_isnew);
        toast(current);
        assertEquals(current, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logout_keepsTheSessionWhenRefused_andClearsItWhenDone() throws Exception {
        openPersonal();
        // The first reply refuses with success false. The msg must be toasted and the stored
        // access_token tok must survive.
        server.respond("/exitLogin", 200, "{\"success\":false,\"msg\":\"try later\"}");
        click(R.id.login_out_btn);
        // Logout goes through a confirm dialog, and tapInDialog picks its button by the confirm
        // label text.
        tapInDialog(main.getString(R.string.module_main_dialog_confirm));
        toast("try later");
        assertEquals("try later", ShadowToast.getTextOfLatestToast());
        assertEquals("tok", SPUtils.get(app, "access_token", ""));

        // The second reply succeeds, so this time the session must be cleared.
        server.respond("/exitLogin", 200, "{\"success\":true,\"msg\":\"bye\"}");
        click(R.id.login_out_btn);
        tapInDialog(main.getString(R.string.module_main_dialog_confirm));
        started(main, LoginActivity.class);
        // Element 1 of the recorded request is the authorization value: the stored token with a
        // lower-case bearer prefix.
        assertEquals("bearer tok", server.requests.get("/exitLogin")[1]);
        // Reading with the default x shows the keys are kept with empty values rather than
        // removed, because a missing key would return x.
        assertEquals("", SPUtils.get(app, "access_token", "x"));
        assertEquals("", SPUtils.get(app, "userStatus", "x"));
        assertTrue(main.isFinishing());
    }
}
