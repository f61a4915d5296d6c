/*
 * Exercises the account sign-in form against a fake server, opening a fresh form in setUp for each
 * test. Password login and SMS-code login both post to /token and differ by auth_type. A
 * successful login starts MainActivity and stores the token and account through SPUtils, while a
 * code-400 answer leaves the form open and stores nothing. The tests also cover the version-check
 * dialog that leads to DownAPKActivity, and the links to registration, forgotten password and face
 * login.
 */
package com.brivanex.ecenter.activity.login;

import static com.brivanex.ecenter.Flows.started;
import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.tapInDialog;
import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.type;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.module.ModuleWebActivity;
import com.brivanex.ecenter.activity.updata.DownAPKActivity;
import com.brivanex.ecenter.fragment.HomeFragment;
import com.jalnefen.buildtools.util.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ld.app.dialog.widget.NormalDialog;

/**
 * The sign-in form: password login, code login, the version check and the links to the other screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {
    @Rule
    public final Flows flows = new Flows();
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();
    private AccountLoginActivity activity;

    @Before
    public void setUp() {
        activity = flows.open(AccountLoginActivity.class);
    }

    @Test
    public void passwordLogin_savesTheSession_andOpensTheMainScreen() {
        // This tap switches the form to password mode; the code-login tests type the phone number
        // without it.
        tap(activity, R.id.main_account_login_psd);
        type(activity, R.id.main_account_login_username, "zhang");
        type(activity, R.id.main_account_login_password, "secret123");
        tap(activity, R.id.main_account_login_login_btn);

        // started checks which activity the given one started and returns that intent, which later
        // tests read extras from.
        started(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
        toast("登录成功");
        // Index 3 holds the body the form posted to /token.
        String body = server.requests.get("/token")[3];
        assertTrue(body, body.contains("\"auth_type\":\"auth_psw\"") && body.contains("\"username\":\"zhang\"")
                && body.contains("\"password\":\"secret123\"") && body.contains("\"grant_type\":\"password\""));
        // The stored account is 13800138000 although zhang was typed, so the stored value comes
        // from the server's answer, not from the form.
        assertEquals("tok", SPUtils.get(app, "access_token", ""));
        assertEquals("13800138000", SPUtils.get(app, "account", ""));
    }

    @Test
    public void afterSignIn_theMainScreenShowsTheVerifiedProfile_andAnAppTileOpensItsPage() {
        // Flows.loginInfo builds the profile answer; with it, HomeFragment must show the verified
        // notice text.
        server.respond("/loginInfo", 200, Flows.loginInfo(3, 1, 1, -1, "Li"));
        server.respond("/userApps", 200, "{\"code\":200,\"data\":{\"records\":["
                + "{\"appName\":\"Orders\",\"appIcon\":\"\",\"appUrl\":\"http://apps.example/orders\"}]}}");
        tap(activity, R.id.main_account_login_psd);
        type(activity, R.id.main_account_login_username, "13800138000");
        type(activity, R.id.main_account_login_password, "secret123");
        tap(activity, R.id.main_account_login_login_btn);

        // follow opens the MainActivity that the login started, so its fragment can be inspected.
        MainActivity main = flows.follow(activity, MainActivity.class);
        View home = Flows.fragment(main, HomeFragment.class).getView();
        GridView apps = home.findViewById(R.id.main_mine_module);
        String verified = main.getString(R.string.module_main_HomeFragment_finish);
        // The notice and the app grid load asynchronously, so both are awaited in a single
        // condition; the grid must hold exactly the one record served.
        waitFor(() -> verified.equals(((TextView) home.findViewById(R.id.main_notice_context1)).getText().toString())
                && apps.getAdapter() != null && apps.getAdapter().getCount() == 1);
        apps.performItemClick(null, 0, 0);
        // The tile opens its appUrl with the session token appended as a query parameter.
        assertEquals("http://apps.example/orders?token=tok", started(main, ModuleWebActivity.class).getStringExtra("url"));
    }

    @Test
    public void codeLogin_sendsTheSmsCode_countsDown_andLogsInWithTheCode() {
        server.respond("/getSMSCode", 200, "{\"success\":true,\"msg\":\"已发送\"}");
        type(activity, R.id.main_account_login_userphone, "13800138000");
        tap(activity, R.id.main_account_login_get_code);
        toast("已发送");
        // Code login asks for SMS type 1; the other screens use 3 (forgotten password), 2 (changed
        // password) and 5 (registration).
        assertTrue(server.requests.get("/getSMSCode")[3].contains("\"type\":\"1\""));
        Button getCode = activity.findViewById(R.id.main_account_login_get_code);
        // During the countdown the button text ends with the seconds suffix and the button is
        // disabled.
        waitFor(() -> getCode.getText().toString().endsWith("秒") && !getCode.isEnabled());

        type(activity, R.id.main_account_login_code, "123456");
        tap(activity, R.id.main_account_login_login_btn);
        started(activity, MainActivity.class);
        String body = server.requests.get("/token")[3];
        assertTrue(body, body.contains("\"auth_type\":\"auth_sms\"") && body.contains("\"sms_code\":\"123456\""));
    }

    @Test
    public void rejectedLogin_showsTheServerMessage_andStays() {
        // An HTTP 200 carrying code 400 is treated as a refusal, and its msg is shown as the
        // toast.
        server.respond("/token", 200, "{\"code\":400,\"msg\":\"密码错误\"}");
        tap(activity, R.id.main_account_login_psd);
        type(activity, R.id.main_account_login_username, "zhang");
        type(activity, R.id.main_account_login_password, "wrong");
        tap(activity, R.id.main_account_login_login_btn);
        toast("密码错误");
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The token falls back to the empty default, so nothing was saved.
        assertEquals("", SPUtils.get(app, "access_token", ""));
    }

    @Test
    public void codeLogin_refusesWhatIsNeitherAPhoneNumberNorAnEmail() {
        // 12345 is neither a phone number nor an email address, and the empty request map shows
        // nothing was sent.
        type(activity, R.id.main_account_login_userphone, "12345");
        tap(activity, R.id.main_account_login_get_code);
        toast(activity.getString(R.string.module_main_zhanghaogeshibudui));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void versionCheck_offersANewerVersion_andDownloadsIt() {
        // Storage permission is granted so the download path is not stopped by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.respond("/getAppVersion", 200, "{\"success\":true,\"data\":{\"appVersion\":\"2.1.0\","
                + "\"appUrl\":\"http://127.0.0.1/app.apk\",\"appContext\":\"修复问题\"}}");
        tap(activity, R.id.main_account_login_version);
        // The update dialog appears only after the version answer arrives, so the test waits for
        // it before tapping confirm.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog);
        tapInDialog(activity.getString(R.string.module_main_dialog_confirm));
        Intent next = started(activity, DownAPKActivity.class);
        // The apk_url extra carries the appUrl from the version answer.
        assertEquals("http://127.0.0.1/app.apk", next.getStringExtra("apk_url"));
    }

    @Test
    public void links_openFaceLogin_register_andForgotPassword() {
        tap(activity, R.id.main_account_login_regist);
        started(activity, RegisterActivity.class);
        tap(activity, R.id.main_account_login_forget);
        // The forgotten-password link opens its screen in mode 3.
        assertEquals("3", started(activity, ForgetPasswordActivity.class).getStringExtra("type"));
        tap(activity, R.id.main_account_login_face);
        started(activity, LoginActivity.class);
        // After the face-login link, the form is finishing.
        assertTrue(activity.isFinishing());
    }
}
