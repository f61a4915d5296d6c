package com.brivanex.ecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnefen.buildtools.util.SPUtils;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Shared steps for the tests of the main screen and the user's own pages: a signed-in user, the
 * server's answers those screens rely on, and following the app from screen to screen.
 */
public final class UserFlows {

    /** What the server grants for the stored refresh_token (every screen refreshes it on resume). */
    public static final String GRANT = "{\"code\":200,\"data\":{\"access_token\":\"tok\",\"token_type\":\"bearer\","
            + "\"refresh_token\":\"ref\",\"expires_in\":7200,\"scope\":\"all\",\"tenant_id\":\"t1\",\"role_name\":\"user\","
            + "\"license\":\"l\",\"user_id\":\"u1\",\"role_id\":\"1\",\"user_name\":\"acc\",\"nick_name\":\"acc\","
            + "\"real_name\":\"Real Name\",\"avatar\":\"\",\"dept_id\":\"d\",\"client_id\":\"c\",\"account\":\"acc\",\"jti\":\"j\"}}";

    private UserFlows() {
    }

    /** A FakeServer that answers the token refresh. */
    public static FakeServer server() throws Exception {
        return new FakeServer().respond("/token", 200, GRANT);
    }

    /** Stores a signed-in session and profile the way login and loginInfo leave them. */
    public static void signIn(Context context, String userStatus) {
        String[][] keys = {{"access_token", "tok"}, {"refresh_token", "ref"}, {"user_id", "u1"}, {"account", "acc"},
                {"real_name", "Real Name"}, {"tenant_id", "t1"}, {"userStatus", userStatus}, {"isFace", "0"},
                {"cropStatus", "1"}, {"infoStatus", "-1"}, {"realName", "Real Name"}, {"corpName", "Brivanex"},
                {"phone", "13800138000"}, {"email", "me@mail.example"}, {"workNo", "W001"},
                {"hireDate", "2020-03-01 00:00:00"}, {"avatar", ""}};
        for (String[] key : keys) {
            SPUtils.put(context, key[0], key[1]);
        }
    }

    /** The loginInfo answer for a user with these states. */
    public static String loginInfo(int userStatus, int isFace, int cropStatus, int infoStatus, String realName) {
        return "{\"success\":true,\"data\":{\"user\":{\"isVerified\":1,\"isFace\":" + isFace + ",\"userStatus\":" + userStatus
                + ",\"roleType\":1,\"isIm\":0,\"cropStatus\":" + cropStatus + ",\"infoStatus\":" + infoStatus
                + ",\"realName\":\"" + realName + "\",\"corpName\":\"Brivanex\",\"email\":\"me@mail.example\","
                + "\"phone\":\"13800138000\",\"usci\":\"U\",\"hireDate\":\"2020-03-01 00:00:00\",\"workNo\":\"W001\","
                + "\"avatar\":\"\",\"vendorCode\":\"V\",\"account\":\"acc\",\"confirmRemark\":\" licence unreadable \","
                + "\"infoConfirmRemark\":\" photo missing \"}}}";
    }

    /** Lets the server's answers arrive until the condition holds (about 3 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a request to the path and returns its JSON body. */
    public static JSONObject request(FakeServer server, String path) throws Exception {
        waitFor(() -> server.requests.containsKey(path));
        String[] request = server.requests.get(path);
        assertNotNull("no request to " + path, request);
        return new JSONObject(request[3].isEmpty() ? "{}" : request[3]);
    }

    /** The next screen the activity opened, which must be of the given class. */
    public static Intent next(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the button with this text in the dialog on screen. */
    public static void tapDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        View button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
