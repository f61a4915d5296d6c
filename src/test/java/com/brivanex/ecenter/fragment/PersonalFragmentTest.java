package com.brivanex.ecenter.fragment;

import static com.brivanex.ecenter.UserFlows.next;
import static com.brivanex.ecenter.UserFlows.request;
import static com.brivanex.ecenter.UserFlows.tapDialogButton;
import static com.brivanex.ecenter.UserFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.UserFlows;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.face.FaceDetectExpActivity;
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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal tab of the main screen: what it shows of the stored profile and where its rows lead.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    FakeServer server;
    Application app;
    ActivityController<MainActivity> controller;
    MainActivity main;
    PersonalFragment personal;

    @Before
    public void setUp() throws Exception {
        server = UserFlows.server().respond("/userApps", 200, "{\"code\":200,\"data\":{\"records\":[]}}");
        app = RuntimeEnvironment.getApplication();
        UserFlows.signIn(app, "3");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.close();
        }
        server.stop();
    }

    private void openPersonal() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonalFragment) {
                personal = (PersonalFragment) fragment;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        personal.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) personal.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredProfile() {
        SPUtils.put(app, "isFace", "1");
        openPersonal();
        assertEquals("Real Name", text(R.id.personal_realname));
        assertEquals("Brivanex", text(R.id.personal_companyname));
        assertEquals("acc", text(R.id.personal_id));
        assertEquals(main.getString(R.string.module_main_yirenzheng), text(R.id.personal_authen_status));
        assertEquals(main.getString(R.string.module_main_yirenzheng), text(R.id.personal_face_status));
        assertEquals("13800138000", text(R.id.personal_phone_status));
        assertEquals(main.getString(R.string.module_main_bind), text(R.id.personal_email_status));
        assertEquals(View.VISIBLE, personal.getView().findViewById(R.id.top_layout1).getVisibility());
    }

    @Test
    public void rows_openTheirScreens() {
        openPersonal();
        click(R.id.top);
        next(main, PersonalInfoActivity.class);
        click(R.id.personal_bindphone);
        next(main, UpdatePhoneActivity.class);
        click(R.id.personal_bindemail);
        next(main, EmailBind2Activity.class);
        click(R.id.personal_yijianfankui);
        next(main, FeedBackActivity.class);
        click(R.id.personal_lange);
        next(main, LanguageActivity.class);
        click(R.id.personal_about);
        assertEquals("https://www.company.example/about1.html", next(main, ModuleWebActivity.class).getStringExtra("url"));
    }

    @Test
    public void faceAuthentication_registersTheCapturedFace_andShowsTheNewStatus() throws Exception {
        openPersonal();
        assertEquals(main.getString(R.string.module_main_weirenzheng), text(R.id.personal_face_status));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        server.respond("/initFace", 200, "{\"success\":true,\"msg\":\"face saved\"}")
                .respond("/loginInfo", 200, UserFlows.loginInfo(3, 1, 1, -1, "Real Name"));

        click(R.id.personal_face);
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FaceDetectExpActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("img", "BASE64FACE"));

        JSONObject body = request(server, "/initFace");
        assertEquals("u1", body.getString("userId"));
        assertEquals("BASE64FACE", body.getString("image"));
        waitFor(() -> main.getString(R.string.module_main_yirenzheng).equals(text(R.id.personal_face_status)));
        assertEquals(main.getString(R.string.module_main_yirenzheng), text(R.id.personal_face_status));
        assertEquals("1", SPUtils.get(app, "isFace", ""));
        assertEquals("face saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkUpdate_offersANewerVersion_andSaysWhenCurrent() throws Exception {
        openPersonal();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.respond("/getAppVersion", 200, "{\"success\":true,\"data\":{\"appVersion\":\"99.0.0\","
                + "\"appUrl\":\"http://files.example/ecenter.apk\",\"appContext\":\"Faster\"}}");
        click(R.id.personal_updateversion);
        assertEquals("android", request(server, "/getAppVersion").getString("phoneType"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tapDialogButton(main.getString(R.string.module_main_dialog_confirm));
        assertEquals("http://files.example/ecenter.apk", next(main, DownAPKActivity.class).getStringExtra("apk_url"));

        server.respond("/getAppVersion", 200, "{\"success\":true,\"data\":{\"appVersion\":\"" + personal.getVersion()
                + "\",\"appUrl\":\"u\",\"appContext\":\"c\"}}");
        click(R.id.personal_updateversion);
        String current = main.getString(R.string.module_main_PersonalFragment_isnew);
        waitFor(() -> current.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(current, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logout_keepsTheSessionWhenRefused_andClearsItWhenDone() throws Exception {
        openPersonal();
        server.respond("/exitLogin", 200, "{\"success\":false,\"msg\":\"try later\"}");
        click(R.id.login_out_btn);
        tapDialogButton(main.getString(R.string.module_main_dialog_confirm));
        waitFor(() -> "try later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("try later", ShadowToast.getTextOfLatestToast());
        assertEquals("tok", SPUtils.get(app, "access_token", ""));

        server.respond("/exitLogin", 200, "{\"success\":true,\"msg\":\"bye\"}");
        click(R.id.login_out_btn);
        tapDialogButton(main.getString(R.string.module_main_dialog_confirm));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("bearer tok", server.requests.get("/exitLogin")[1]);
        next(main, LoginActivity.class);
        assertEquals("", SPUtils.get(app, "access_token", "x"));
        assertEquals("", SPUtils.get(app, "userStatus", "x"));
        assertTrue(main.isFinishing());
    }
}
