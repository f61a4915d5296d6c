package com.brivanex.ecenter.activity.login;

import static com.brivanex.ecenter.LoginFlow.SESSION;
import static com.brivanex.ecenter.LoginFlow.started;
import static com.brivanex.ecenter.LoginFlow.tap;
import static com.brivanex.ecenter.LoginFlow.toast;
import static com.brivanex.ecenter.LoginFlow.type;
import static com.brivanex.ecenter.LoginFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.updata.DownAPKActivity;
import com.jalnefen.buildtools.util.SPUtils;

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

import ld.app.dialog.widget.NormalDialog;

/**
 * The sign-in form: password login, code login, the version check and the links to the other screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FakeServer server;
    private ActivityController<AccountLoginActivity> controller;
    private AccountLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new FakeServer();
        controller = Robolectric.buildActivity(AccountLoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.close();
        server.stop();
    }

    @Test
    public void passwordLogin_savesTheSession_andOpensTheMainScreen() {
        server.respond("/token", 200, SESSION);
        tap(activity, R.id.main_account_login_psd);
        type(activity, R.id.main_account_login_username, "zhang");
        type(activity, R.id.main_account_login_password, "secret123");
        tap(activity, R.id.main_account_login_login_btn);

        Intent next = started(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        toast("登录成功");
        String body = server.requests.get("/token")[3];
        assertTrue(body, body.contains("\"auth_type\":\"auth_psw\"") && body.contains("\"username\":\"zhang\"")
                && body.contains("\"password\":\"secret123\"") && body.contains("\"grant_type\":\"password\""));
        assertEquals("a1", SPUtils.get(app, "access_token", ""));
        assertEquals("13800138000", SPUtils.get(app, "account", ""));
    }

    @Test
    public void codeLogin_sendsTheSmsCode_countsDown_andLogsInWithTheCode() {
        server.respond("/getSMSCode", 200, "{\"success\":true,\"msg\":\"已发送\"}").respond("/token", 200, SESSION);
        type(activity, R.id.main_account_login_userphone, "13800138000");
        tap(activity, R.id.main_account_login_get_code);
        toast("已发送");
        assertTrue(server.requests.get("/getSMSCode")[3].contains("\"type\":\"1\""));
        Button getCode = activity.findViewById(R.id.main_account_login_get_code);
        until("the countdown", () -> getCode.getText().toString().endsWith("秒") && !getCode.isEnabled());

        type(activity, R.id.main_account_login_code, "123456");
        tap(activity, R.id.main_account_login_login_btn);
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        String body = server.requests.get("/token")[3];
        assertTrue(body, body.contains("\"auth_type\":\"auth_sms\"") && body.contains("\"sms_code\":\"123456\""));
    }

    @Test
    public void rejectedLogin_showsTheServerMessage_andStays() {
        server.respond("/token", 200, "{\"code\":400,\"msg\":\"密码错误\"}");
        tap(activity, R.id.main_account_login_psd);
        type(activity, R.id.main_account_login_username, "zhang");
        type(activity, R.id.main_account_login_password, "wrong");
        tap(activity, R.id.main_account_login_login_btn);
        toast("密码错误");
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", SPUtils.get(app, "access_token", ""));
    }

    @Test
    public void codeLogin_refusesWhatIsNeitherAPhoneNumberNorAnEmail() {
        type(activity, R.id.main_account_login_userphone, "12345");
        tap(activity, R.id.main_account_login_get_code);
        toast(activity.getString(R.string.module_main_zhanghaogeshibudui));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void versionCheck_offersANewerVersion_andDownloadsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.respond("/getAppVersion", 200, "{\"success\":true,\"data\":{\"appVersion\":\"2.1.0\","
                + "\"appUrl\":\"http://127.0.0.1/app.apk\",\"appContext\":\"修复问题\"}}");
        tap(activity, R.id.main_account_login_version);
        until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof NormalDialog);
        NormalDialog dialog = (NormalDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        findText(dialog, activity.getString(R.string.module_main_dialog_confirm)).performClick();
        Intent next = started(activity);
        assertEquals(DownAPKActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/app.apk", next.getStringExtra("apk_url"));
    }

    @Test
    public void links_openFaceLogin_register_andForgotPassword() {
        tap(activity, R.id.main_account_login_regist);
        assertEquals(RegisterActivity.class.getName(), started(activity).getComponent().getClassName());
        tap(activity, R.id.main_account_login_forget);
        Intent forget = started(activity);
        assertEquals(ForgetPasswordActivity.class.getName(), forget.getComponent().getClassName());
        assertEquals("3", forget.getStringExtra("type"));
        tap(activity, R.id.main_account_login_face);
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static TextView findText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }
}
