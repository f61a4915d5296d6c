package com.brivanex.ecenter.activity.authen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanex.ecenter.FakeServer;
import com.jalnefen.buildtools.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A signed-in user (token "tok", English texts) on a FakeServer that renews the token on every
 * resume, with the steps a user takes on the screens: open, tap, type, follow, wait for the server.
 * Screens opened here are destroyed after each test, so none stays subscribed to EventBus.
 */
public abstract class ScreenSteps {
    protected FakeServer server;
    protected Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "language", "en");
        SPUtils.put(app, "access_token", "tok");
        server = new FakeServer().respond("/token", 200, "{\"code\":200,\"data\":{\"access_token\":\"tok\","
                + "\"token_type\":\"bearer\",\"refresh_token\":\"r\",\"expires_in\":0,\"scope\":\"all\",\"tenant_id\":\"t\","
                + "\"role_name\":\"r\",\"license\":\"l\",\"user_id\":\"u1\",\"role_id\":\"1\",\"user_name\":\"ann\","
                + "\"nick_name\":\"Ann\",\"real_name\":\"Ann\",\"avatar\":\"\",\"dept_id\":\"d\",\"client_id\":\"c\","
                + "\"account\":\"ann\",\"jti\":\"j\"}}");
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a screen that finished itself may already be past these steps
            }
        }
        server.stop();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    /** Opens the screen the given one started last, checking it is of the given type. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = started(from, type);
        return open(type, intent);
    }

    protected Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void tap(Activity activity, int id) {
        ShadowLooper.idleMainLooper();
        View view = activity.findViewById(id);
        assertTrue("not on screen", view.isShown());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** Taps the view showing this text in the dialog shown last. */
    protected static void tapInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        View view = find(dialog.getWindow().getDecorView(), label);
        assertNotNull("no '" + label + "' in the dialog", view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets time pass on the main thread until the condition holds (server answers, threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for a request to the path and gives its body. */
    protected String request(String path) {
        waitFor(() -> server.requests.containsKey(path));
        assertEquals("bearer tok", server.requests.get(path)[1]);
        return server.requests.get(path)[3];
    }

    /** A small picture in the app's cache, as a camera or a gallery leaves one. */
    protected File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
