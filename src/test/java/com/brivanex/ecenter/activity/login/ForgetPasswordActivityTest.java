/*
 * Drives the password screen in its two modes, which the type extra selects. Mode 3 asks for an
 * SMS code of type 3, looks up the system account when focus leaves the code field, and posts
 * /forgetPassword. Mode 2 prefills the signed-in user's phone number and posts /updatePassword
 * with the session token and user id. A password that is too short, or two entries that differ, is
 * refused locally before any request.
 */
package com.brivanex.ecenter.activity.login;

import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.type;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Forgotten password (type "3", from the sign-in form) and changed password (type "2", from the profile).
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    @Rule
    public final Flows flows = new Flows();
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test can ask for a code, and each receives a success answer.
        server.respond("/getSMSCode", 200, "{\"success\":true,\"msg\":\"已发送\"}");
    }

    /**
     * Opens the screen in the given mode: 3 for a forgotten password, 2 for a changed one.
     */
    private ForgetPasswordActivity open(String type) {
        return flows.open(ForgetPasswordActivity.class, new Intent(app, ForgetPasswordActivity.class).putExtra("type", type));
    }

    @Test
    public void forgottenPassword_showsTheSystemAccount_andSetsTheNewPassword() {
        server.respond("/getAccount", 200, "{\"code\":200,\"data\":\"zhang\"}")
                .respond("/forgetPassword", 200, "{\"success\":true,\"msg\":\"修改成功\"}");
        ForgetPasswordActivity activity = open("3");
        type(activity, R.id.et_phone, "13800138000");
        tap(activity, R.id.btn_getcode);
        toast("已发送");
        assertTrue(server.requests.get("/getSMSCode")[3].contains("\"type\":\"3\""));
        EditText code = activity.findViewById(R.id.et_code);
        // The code field must hold focus first, so moving focus to the password field afterwards
        // triggers the account lookup.
        code.requestFocus();
        type(activity, R.id.et_code, "123456");
        activity.findViewById(R.id.et_pwd).requestFocus(); // leaving the code field looks the account up
        TextView account = activity.findViewById(R.id.et_acc);
        // The account label becomes visible and shows a fixed prefix followed by the account the
        // server returned.
        waitFor(() -> account.isShown() && account.getText().toString().equals("系统账户:zhang"));

        type(activity, R.id.et_pwd, "newpass88");
        type(activity, R.id.et_pwd2, "newpass88");
        tap(activity, R.id.btn_ok);
        toast("修改成功");
        // A successful change finishes the screen.
        assertTrue(activity.isFinishing());
        String body = server.requests.get("/forgetPassword")[3];
        assertTrue(body, body.contains("\"newPsw\":\"newpass88\"") && body.contains("\"smsCode\":\"123456\"")
                && body.contains("\"phone\":\"13800138000\""));
    }

    @Test
    public void forgottenPassword_refusesAShortPassword_andAMismatch() {
        ForgetPasswordActivity activity = open("3");
        type(activity, R.id.et_phone, "13800138000");
        type(activity, R.id.et_code, "123456");
        // A 7-character password is refused as too short, while the 9-character one used elsewhere
        // is accepted.
        type(activity, R.id.et_pwd, "short7!");
        type(activity, R.id.et_pwd2, "short7!");
        tap(activity, R.id.btn_ok);
        toast(activity.getString(R.string.module_main_mimachangdu));
        // Only the first field is changed, so the two entries now differ and the mismatch toast
        // follows.
        type(activity, R.id.et_pwd, "newpass88");
        tap(activity, R.id.btn_ok);
        toast(activity.getString(R.string.module_main_mimaliangcibutong));
        // Neither refusal sent a request, and the screen stays open.
        assertFalse(server.requests.containsKey("/forgetPassword"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changedPassword_startsFromTheOwnNumber_andSendsTheUser() {
        // success false is a refusal, and its msg becomes the toast.
        server.respond("/updatePassword", 200, "{\"success\":false,\"msg\":\"验证码错误\"}");
        // signIn stores a session, which mode 2 reads for the phone number, the token and the user
        // id.
        Flows.signIn(app, "3"); // account and phone 13800138000
        ForgetPasswordActivity activity = open("2");
        assertEquals("13800138000", ((EditText) activity.findViewById(R.id.et_phone)).getText().toString());
        tap(activity, R.id.btn_getcode);
        toast("已发送");
        // Changed-password mode asks for a code of type 2.
        assertTrue(server.requests.get("/getSMSCode")[3].contains("\"type\":\"2\""));
        type(activity, R.id.et_code, "123456");
        type(activity, R.id.et_pwd, "newpass88");
        type(activity, R.id.et_pwd2, "newpass88");
        tap(activity, R.id.btn_ok);
        toast("验证码错误");
        assertFalse(activity.isFinishing());
        String[] request = server.requests.get("/updatePassword");
        // Index 1 of the record is the Authorization header, carrying the session token.
        assertEquals("bearer tok", request[1]);
        assertTrue(request[3], request[3].contains("\"userId\":\"u1\""));
    }
}
