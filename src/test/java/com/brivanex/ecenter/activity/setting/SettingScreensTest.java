package com.brivanex.ecenter.activity.setting;

import static com.brivanex.ecenter.UserFlows.next;
import static com.brivanex.ecenter.UserFlows.request;
import static com.brivanex.ecenter.UserFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.UserFlows;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the bound phone and the app's language.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    FakeServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = UserFlows.server();
        app = RuntimeEnvironment.getApplication();
        UserFlows.signIn(app, "3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void phoneChange_verifiesTheOldNumber_thenBindsTheNewOne() throws Exception {
        server.respond("/getSMSCode", 200, "{\"success\":true,\"msg\":\"sms sent\"}")
                .respond("/valiSMSCode", 200, "{\"success\":true,\"msg\":\"ok\"}");
        UpdatePhoneActivity old = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
        assertEquals("13800138000", ((TextView) old.findViewById(R.id.change_one_phone)).getText().toString());
        tap(old, R.id.change_one_getcode);
        JSONObject sms = request(server, "/getSMSCode");
        assertEquals(4, sms.getInt("type"));
        assertEquals("13800138000", sms.getString("phone"));
        waitFor(() -> !old.findViewById(R.id.change_one_getcode).isEnabled());
        assertEquals("sms sent", ShadowToast.getTextOfLatestToast());

        type(old, R.id.change_one_code, "123");
        tap(old, R.id.change_one_next);
        assertEquals(old.getString(R.string.module_main_yanzhengmageshibuzhengque), ShadowToast.getTextOfLatestToast());
        type(old, R.id.change_one_code, "123456");
        tap(old, R.id.change_one_next);
        JSONObject check = request(server, "/valiSMSCode");
        assertEquals("123456", check.getString("smsCode"));
        assertEquals("4", check.getString("type"));
        assertEquals("bearer tok", server.requests.get("/valiSMSCode")[1]);
        waitFor(old::isFinishing);
        Intent second = next(old, UpdatePhone2Activity.class);

        UpdatePhone2Activity bind = Robolectric.buildActivity(UpdatePhone2Activity.class, second).setup().get();
        server.requests.remove("/getSMSCode");
        type(bind, R.id.change_two_phone, "1390013900");
        tap(bind, R.id.change_two_getcode);
        assertEquals(bind.getString(R.string.module_main_shoujihaogeshibudui), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.containsKey("/getSMSCode"));

        server.respond("/boundPhone", 200, "{\"success\":false,\"msg\":\"code wrong\"}");
        type(bind, R.id.change_two_phone, "13900139000");
        type(bind, R.id.change_two_code, "654321");
        tap(bind, R.id.change_two_next);
        waitFor(() -> "code wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        server.respond("/boundPhone", 200, "{\"success\":true,\"msg\":\"bound\"}");
        tap(bind, R.id.change_two_next);
        JSONObject bound = request(server, "/boundPhone");
        assertEquals("13900139000", bound.getString("newPhone"));
        assertEquals("654321", bound.getString("smsCode"));
        waitFor(bind::isFinishing);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void language_switchesTheAppToTheChosenOne() {
        SPUtils.put(app, "language", "zh");
        ActivityController<LanguageActivity> controller = Robolectric.buildActivity(LanguageActivity.class).setup();
        LanguageActivity first = controller.get();
        assertTrue(((RadioButton) first.findViewById(R.id.language_zh)).isChecked());
        first.findViewById(R.id.language_en).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("en", SPUtils.get(app, "language", ""));

        // the screen was recreated in the new language
        LanguageActivity english = controller.get();
        assertEquals("Language", ((TextView) english.findViewById(R.id.bar_tv_title)).getText().toString());
        assertTrue(((RadioButton) english.findViewById(R.id.language_en)).isChecked());
    }
}
