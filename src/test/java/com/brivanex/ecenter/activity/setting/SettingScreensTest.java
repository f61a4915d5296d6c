/*
 * Checks the phone-rebinding and language screens through Robolectric. Changing the phone takes
 * two screens. The first sends an SMS code to the bound number and validates it, then finishes and
 * leads to the second. The second checks the new number's format, sends its own code and binds
 * through /boundPhone, closing only when the server reports success. The language tests write the
 * "language" key through SPUtils, then read the checked radio button and the titles shown, both
 * after switching on the language screen and on screens opened later.
 */
package com.brivanex.ecenter.activity.setting;

import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.type;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.login.AccountLoginActivity;
import com.jalnefen.buildtools.util.SPUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the bound phone and the app's language.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    @Rule
    public final Flows flows = new Flows("3");
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void phoneChange_verifiesTheOldNumber_thenBindsTheNewOne() throws Exception {
        // respond returns the server, so the two replies chain.
        server.respond("/getSMSCode", 200, "{\"success\":true,\"msg\":\"sms sent\"}")
                .respond("/valiSMSCode", 200, "{\"success\":true,\"msg\":\"ok\"}");
        UpdatePhoneActivity old = flows.open(UpdatePhoneActivity.class);
        // The first screen shows the bound number without asking for it.
        assertEquals("13800138000", ((TextView) old.findViewById(R.id.change_one_phone)).getText().toString());
        tap(old, R.id.change_one_getcode);
        waitFor(() -> server.requests.containsKey("/getSMSCode"));
        // The code request is parsed from the fourth field the server recorded for it. It carries
        // type 4, and the validation below sends the same type as the string "4".
        JSONObject sms = new JSONObject(server.requests.get("/getSMSCode")[3]);
        assertEquals(4, sms.getInt("type"));
        assertEquals("13800138000", sms.getString("phone"));
        // The button is disabled once the countdown starts.
        waitFor(() -> !old.findViewById(R.id.change_one_getcode).isEnabled());
        assertEquals("sms sent", ShadowToast.getTextOfLatestToast());

        // A three-digit code is refused on the device with the format toast; the six-digit code
        // below is sent.
        type(old, R.id.change_one_code, "123");
        tap(old, R.id.change_one_next);
        assertEquals(old.getString(R.string.module_main_yanzhengmageshibuzhengque), ShadowToast.getTextOfLatestToast());
        type(old, R.id.change_one_code, "123456");
        tap(old, R.id.change_one_next);
        JSONObject check = new JSONObject(flows.request("/valiSMSCode"));
        assertEquals("123456", check.getString("smsCode"));
        assertEquals("4", check.getString("type"));
        waitFor(old::isFinishing);
        UpdatePhone2Activity bind = flows.follow(old, UpdatePhone2Activity.class);
        // Clearing the record lets the assertion below prove that the short number never reached
        // the server.
        server.requests.remove("/getSMSCode");
        // Ten digits, one fewer than the eleven-digit old number, fails the number check.
        type(bind, R.id.change_two_phone, "1390013900");
        tap(bind, R.id.change_two_getcode);
        assertEquals(bind.getString(R.string.module_main_shoujihaogeshibudui), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.containsKey("/getSMSCode"));

        // A failed bind shows the server's message and keeps the screen open. The reply is then
        // switched to success, and the same entries are submitted again.
        server.respond("/boundPhone", 200, "{\"success\":false,\"msg\":\"code wrong\"}");
        type(bind, R.id.change_two_phone, "13900139000");
        type(bind, R.id.change_two_code, "654321");
        tap(bind, R.id.change_two_next);
        toast("code wrong");
        assertFalse(bind.isFinishing());
        server.respond("/boundPhone", 200, "{\"success\":true,\"msg\":\"bound\"}");
        tap(bind, R.id.change_two_next);
        JSONObject bound = new JSONObject(flows.request("/boundPhone"));
        assertEquals("13900139000", bound.getString("newPhone"));
        assertEquals("654321", bound.getString("smsCode"));
        waitFor(bind::isFinishing);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void language_switchesTheAppToTheChosenOne() {
        // Starts from zh, so the zh button is checked before the switch.
        SPUtils.put(app, "language", "zh");
        ActivityController<LanguageActivity> controller = Robolectric.buildActivity(LanguageActivity.class).setup();
        LanguageActivity first = controller.get();
        assertTrue(((RadioButton) first.findViewById(R.id.language_zh)).isChecked());
        // Tapping English stores "en" under the same preference key.
        tap(first, R.id.language_en);
        assertEquals("en", SPUtils.get(app, "language", ""));

        // the screen was recreated in the new language
        LanguageActivity english = controller.get();
        assertEquals("Language", ((TextView) english.findViewById(R.id.bar_tv_title)).getText().toString());
        assertTrue(((RadioButton) english.findViewById(R.id.language_en)).isChecked());
    }

    @Test
    public void aSavedLanguage_showsOnTheFirstScreensOpened() {
        SPUtils.put(app, "language", "tw"); // the test device's own language is English
        AccountLoginActivity login = flows.open(AccountLoginActivity.class);
        // Both screens follow the saved tw setting: the registration link and the language title
        // appear in Traditional Chinese.
        assertEquals("新用戶註冊", ((TextView) login.findViewById(R.id.main_account_login_regist)).getText().toString());
        LanguageActivity language = flows.open(LanguageActivity.class);
        assertEquals("語言設定", ((TextView) language.findViewById(R.id.bar_tv_title)).getText().toString());
    }
}
