/*
 * Covers registration from the sign-in form. setUp opens the account form, opens the registration
 * screen over it, and sends a type-5 code to 13900139000. Submitting posts /registUser, then logs
 * in with the password that the answer returns and finishes both screens. The tests also show that
 * changing the number after the code was sent, or leaving the agreement unticked, stops the
 * submission locally.
 */
package com.brivanex.ecenter.activity.login;

import static com.brivanex.ecenter.Flows.started;
import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.type;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.module.ModuleWebActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Registration from the sign-in form: a code to the account, the code and the agreement, then an automatic login.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public final Flows flows = new Flows();
    private final FakeServer server = flows.server;
    /**
     * The account form is kept so the success test can check that registration closes it as well.
     */
    private AccountLoginActivity form;
    private RegisterActivity activity;

    @Before
    public void setUp() {
        server.respond("/getSMSCode", 200, "{\"success\":true,\"msg\":\"已发送\"}");
        form = flows.open(AccountLoginActivity.class);
        activity = flows.open(RegisterActivity.class);
        // Every test starts with a code already sent to this number.
        type(activity, R.id.main_regist_userphone, "13900139000");
        tap(activity, R.id.main_regist_get_code);
        toast("已发送");
    }

    @Test
    public void register_logsInWithTheIssuedPassword_andClosesTheLoginScreens() {
        server.respond("/registUser", 200, "{\"code\":200,\"data\":\"p4ss\",\"msg\":\"注册成功\"}");
        // Registration asks for a code of type 5.
        assertTrue(server.requests.get("/getSMSCode")[3].contains("\"type\":\"5\""));
        type(activity, R.id.main_regist_code, "654321");
        ((CheckBox) activity.findViewById(R.id.agreement)).setChecked(true);
        tap(activity, R.id.main_regist_commit_btn);

        started(activity, MainActivity.class);
        String registration = server.requests.get("/registUser")[3];
        assertTrue(registration, registration.contains("\"phone\":\"13900139000\"") && registration.contains("\"smsCode\":\"654321\""));
        String login = server.requests.get("/token")[3];
        // The automatic login uses the number as username and the data from the registration
        // answer as password.
        assertTrue(login, login.contains("\"username\":\"13900139000\"") && login.contains("\"password\":\"p4ss\""));
        // Both screens finish, and the wait allows for that happening asynchronously.
        waitFor(() -> activity.isFinishing() && form.isFinishing());
    }

    @Test
    public void register_refusesAnAccountOtherThanTheOneTheCodeWentTo() {
        // The number is changed after the code was sent to 13900139000, so the mismatch is caught
        // before any request.
        type(activity, R.id.main_regist_userphone, "13900139001");
        type(activity, R.id.main_regist_code, "654321");
        ((CheckBox) activity.findViewById(R.id.agreement)).setChecked(true);
        tap(activity, R.id.main_regist_commit_btn);
        toast(activity.getString(R.string.module_main_zhanghaobupipei));
        assertFalse(server.requests.containsKey("/registUser"));
    }

    @Test
    public void register_needsTheAgreement() {
        // The agreement box is left unticked, so submission stops with the agreement toast.
        type(activity, R.id.main_regist_code, "654321");
        tap(activity, R.id.main_regist_commit_btn);
        toast(activity.getString(R.string.module_main_RegistActivity_qinguserbook));
        assertFalse(server.requests.containsKey("/registUser"));
        tap(activity, R.id.zentaria_agreement);
        Intent agreement = started(activity, ModuleWebActivity.class);
        // The agreement link opens an https page in the web screen.
        assertTrue(agreement.getStringExtra("url").startsWith("https://"));
    }
}
