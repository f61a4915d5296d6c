/*
 * Checks SPUtils, which saves a value by its runtime type and reads it back by the type of the
 * default passed to get. A missing key gives the default. SPUtils also keeps its entries in a
 * preferences file apart from the app's default SharedPreferences.
 */
package com.jalnefen.buildtools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPUtilsTest {

    /**
     * Robolectric gives each test a fresh application with empty preferences, which the contains
     * check below relies on.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void put_thenGet_returnsValueOfDefaultsType() {
        SPUtils.put(context, "access_token", "abc");
        SPUtils.put(context, "expires_in", 7200);
        SPUtils.put(context, "isLogin", true);
        // 0.1 + 0.2 is 0.30000000000000004. The read-back below compares with delta 0.0, so a put
        // that narrowed the double to float would fail.
        SPUtils.put(context, "ratio", 0.1 + 0.2);
        SPUtils.put(context, "scale", 1.5f);

        assertEquals("abc", SPUtils.get(context, "access_token", ""));
        // get returns Object. Its runtime type follows the default (Integer here), hence the cast.
        assertEquals(7200, (int) SPUtils.get(context, "expires_in", 0));
        assertTrue((boolean) SPUtils.get(context, "isLogin", false));
        assertEquals(0.1 + 0.2, (double) SPUtils.get(context, "ratio", 0.0), 0.0);
        assertEquals(1.5f, (float) SPUtils.get(context, "scale", 0f), 0f);
    }

    @Test
    public void get_missingKey_returnsDefault() {
        assertEquals("", SPUtils.get(context, "missing", ""));
        // The Integer default 0 comes back boxed and compares equal to the int 0.
        assertEquals(0, SPUtils.get(context, "missing", 0));
        assertEquals(Boolean.TRUE, SPUtils.get(context, "missing", true));
        assertEquals(2.5, (double) SPUtils.get(context, "missing", 2.5), 0.0);
    }

    @Test
    public void contains_seesOnlyStoredKeys_andDefaultPreferencesStayApart() {
        assertFalse(SPUtils.contains(context, "refresh_token"));
        SPUtils.put(context, "refresh_token", "r1");
        assertTrue(SPUtils.contains(context, "refresh_token"));

        // SettingActivity keeps "account" in the default preferences; SPUtils must not touch them.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("account", "meeting").commit();
        // The same key "account" is written to both stores, and each must keep its own value.
        SPUtils.put(context, "account", "login");
        assertEquals("meeting", PreferenceManager.getDefaultSharedPreferences(context).getString("account", ""));
        assertEquals("login", SPUtils.get(context, "account", ""));
    }
}
