package com.brivanex.ecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivanex.ecenter.activity.face.FaceCaptureActivity2;
import com.brivanex.ecenter.activity.face.FaceDetectExpActivity;
import com.brivanex.ecenter.custview.CameraView;
import com.jalnefen.buildtools.util.SPUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The steps the screen tests share: a user, the server's answers, opening and following screens, tapping and
 * typing, and letting the main looper run while the app's requests travel to the FakeServer and back.
 *
 * <p>As a rule ({@code @Rule public final Flows flows = new Flows("3");}) it gives each test a FakeServer
 * ({@link #server}) that grants {@link #GRANT} to every token request (each signed-in screen renews the session on
 * resume), signs the user in with that userStatus (none for {@code new Flows()}), and closes the screens opened
 * through {@link #open} after the test, so none stays subscribed to EventBus.
 */
public final class Flows extends ExternalResource {
    /** The server's token answer (password, code, face key or stored refresh_token) with every key the app stores. */
    public static final String GRANT = "{\"code\":200,\"msg\":\"登录成功\",\"data\":{\"access_token\":\"tok\","
            + "\"token_type\":\"bearer\",\"refresh_token\":\"ref\",\"expires_in\":7200,\"scope\":\"all\","
            + "\"tenant_id\":\"000000\",\"role_name\":\"user\",\"license\":\"l\",\"user_id\":\"u1\",\"role_id\":\"1\","
            + "\"user_name\":\"zhang\",\"nick_name\":\"Zhang\",\"real_name\":\"Real Name\",\"avatar\":\"\","
            + "\"dept_id\":\"d1\",\"client_id\":\"app\",\"account\":\"13800138000\",\"jti\":\"j1\"}}";

    public final FakeServer server;
    private final String userStatus;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** A test whose user is not signed in. */
    public Flows() {
        this(null);
    }

    /** A test whose user is signed in with this userStatus ("1" not verified, "2" under review, "3" verified). */
    public Flows(String userStatus) {
        this.userStatus = userStatus;
        try {
            server = new FakeServer().respond("/token", 200, GRANT);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected void before() {
        // ButterKnife ignores taps until a runnable it queued after the last tap has run; a test that ended before
        // its looper ran it would leave the next test's buttons dead.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider keeps the folders of the first test; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        if (userStatus != null) {
            signIn(RuntimeEnvironment.getApplication(), userStatus);
        }
    }

    @Override
    protected void after() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        server.stop();
        System.clearProperty("face.camera.image");
    }

    /** Stores a signed-in session (as {@link #GRANT} leaves it) and profile (as loginInfo does), in English. */
    public static void signIn(Context context, String userStatus) {
        String[][] keys = {{"language", "en"}, {"access_token", "tok"}, {"refresh_token", "ref"}, {"user_id", "u1"},
                {"account", "13800138000"}, {"real_name", "Real Name"}, {"tenant_id", "000000"},
                {"userStatus", userStatus}, {"isFace", "0"}, {"cropStatus", "1"}, {"infoStatus", "-1"},
                {"realName", "Real Name"}, {"corpName", "Brivanex"}, {"phone", "13800138000"},
                {"email", "me@mail.example"}, {"workNo", "W001"}, {"vendorCode", "V9"},
                {"hireDate", "2020-03-01 00:00:00"}, {"avatar", ""}};
        for (String[] key : keys) {
            SPUtils.put(context, key[0], key[1]);
        }
    }

    /** The loginInfo answer for the signed-in user with these states. */
    public static String loginInfo(int userStatus, int isFace, int cropStatus, int infoStatus, String realName) {
        return "{\"success\":true,\"data\":{\"user\":{\"isVerified\":1,\"isFace\":" + isFace + ",\"userStatus\":" + userStatus
                + ",\"roleType\":1,\"isIm\":0,\"cropStatus\":" + cropStatus + ",\"infoStatus\":" + infoStatus
                + ",\"realName\":\"" + realName + "\",\"corpName\":\"Brivanex\",\"email\":\"me@mail.example\","
                + "\"phone\":\"13800138000\",\"usci\":\"U\",\"hireDate\":\"2020-03-01 00:00:00\",\"workNo\":\"W001\","
                + "\"avatar\":\"\",\"vendorCode\":\"V9\",\"account\":\"13800138000\",\"confirmRemark\":\" licence unreadable \","
                + "\"infoConfirmRemark\":\" photo missing \"}}}";
    }

    /** Opens a screen, closed after the test. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    public <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the screen the given one opens next, which must be of the given type. */
    public <T extends Activity> T follow(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    /** Waits for a request to the path, sent with the signed-in user's token, and gives its body. */
    public String request(String path) {
        waitFor(() -> server.requests.containsKey(path));
        assertEquals("bearer tok", server.requests.get(path)[1]);
        return server.requests.get(path)[3];
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one, until the condition holds (server answers,
     * threads, timers); fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the screen opened last is of the given type, and gives its intent. (Robolectric keeps every
     * intent started, those for a result too, and hands out the last one first.)
     */
    public static Intent started(Activity from, Class<?> type) {
        try {
            waitFor(() -> {
                Intent last = shadowOf(from).peekNextStartedActivity();
                return last != null && last.getComponent() != null && type.getName().equals(last.getComponent().getClassName());
            });
        } catch (AssertionError e) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no " + type.getSimpleName()
                    + " (last opened: " + shadowOf(from).peekNextStartedActivity() + ")", e);
        }
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for a toast with this text. */
    public static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The fragment of this type in the screen. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getClass().getSimpleName());
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps a view on screen, then lets the click's follow-up run (ButterKnife accepts the next tap only after that). */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper();
        assertTrue("not on screen", view.isShown());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** Taps the view showing this text in the dialog shown last. */
    public static void tapInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        View view = find(dialog.getWindow().getDecorView(), label);
        assertNotNull("no '" + label + "' in the dialog: " + texts(dialog.getWindow().getDecorView()), view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    /** A small picture in the app's cache, as a camera or a gallery leaves one. */
    public static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Runs the face detector the screen opened, its camera's view a picture (setting "face.camera.image"), and hands
     * its result back to the screen; gives the picture in Base64.
     */
    public String detectFace(Activity from) throws IOException {
        File face = picture("face.png");
        System.setProperty("face.camera.image", face.getPath());
        Intent intent = started(from, FaceDetectExpActivity.class);
        Activity detect = open(FaceDetectExpActivity.class, intent);
        waitFor(detect::isFinishing);
        shadowOf(from).receiveResult(intent, shadowOf(detect).getResultCode(), shadowOf(detect).getResultIntent());
        return Base64.encodeToString(Files.readAllBytes(face.toPath()), Base64.NO_WRAP);
    }

    /** What the camera hands on when it detects a face. */
    public static void seeFace(FaceCaptureActivity2 capture) {
        try {
            CameraView camera = capture.findViewById(R.id.camera_view);
            Field listener = CameraView.class.getDeclaredField("onFaceDetectedListener");
            listener.setAccessible(true);
            ((CameraView.OnFaceDetectedListener) listener.get(camera)).onFaceDetected(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
