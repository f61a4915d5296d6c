package com.brivanex.ecenter.activity.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import com.jalnefen.buildtools.util.SPUtils;
import com.brivanex.ecenter.FakeServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A signed-in user (user_id "u1", token "tok", English texts) whose app server is a FakeServer
 * that renews the same token on every screen's resume.
 */
public final class SignedIn {

    private SignedIn() {
    }

    public static FakeServer start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "language", "en");
        SPUtils.put(app, "access_token", "tok");
        SPUtils.put(app, "user_id", "u1");
        SPUtils.put(app, "realName", "Ann");
        SPUtils.put(app, "corpName", "Buyer Co");
        SPUtils.put(app, "workNo", "W7");
        SPUtils.put(app, "vendorCode", "V9");
        // ButterKnife ignores taps until a runnable it queued after the last tap has run; a test
        // that ended before its looper ran it would leave the screens' buttons dead.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider keeps the folders of the first test; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        return new FakeServer().respond("/token", 200, "{\"code\":200,\"data\":{\"access_token\":\"tok\","
                + "\"token_type\":\"bearer\",\"refresh_token\":\"r\",\"expires_in\":7200,\"scope\":\"all\","
                + "\"tenant_id\":\"t\",\"role_name\":\"r\",\"license\":\"l\",\"user_id\":\"u1\",\"role_id\":\"1\","
                + "\"user_name\":\"ann\",\"nick_name\":\"Ann\",\"real_name\":\"Ann\",\"avatar\":\"\",\"dept_id\":\"d\","
                + "\"client_id\":\"c\",\"account\":\"ann\",\"jti\":\"j\"}}");
    }

    /** Lets time pass on the main thread until the condition holds (server answers, threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts shown in a view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
