package com.brivanex.ecenter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.brivanex.ecenter.activity.face.FaceCaptureActivity2;
import com.brivanex.ecenter.custview.CameraView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Steps shared by the sign-in tests: a server session answer, typing, tapping, and letting the main looper run while
 * the app's requests travel to the FakeServer and back.
 */
public final class LoginFlow {
    /** A token answer with every key the screens store. */
    public static final String SESSION = "{\"code\":200,\"msg\":\"登录成功\",\"data\":{\"access_token\":\"a1\","
            + "\"token_type\":\"bearer\",\"refresh_token\":\"r1\",\"expires_in\":7200,\"scope\":\"all\","
            + "\"tenant_id\":\"000000\",\"role_name\":\"user\",\"license\":\"l\",\"user_id\":\"u1\",\"role_id\":\"1\","
            + "\"user_name\":\"zhang\",\"nick_name\":\"Zhang\",\"real_name\":\"Zhang San\",\"avatar\":\"\","
            + "\"dept_id\":\"d1\",\"client_id\":\"app\",\"account\":\"13800138000\",\"jti\":\"j1\"}}";

    private LoginFlow() {
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view, then lets the click's follow-up run (ButterKnife accepts the next tap only after that). */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, its clock keeping pace with the real one, until the condition holds (10 s at most). */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen to open another one and returns its intent. */
    public static Intent started(Activity from) {
        until(from.getClass().getSimpleName() + " to open a screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for a toast whose text contains this. */
    public static void toast(String text) {
        until("toast " + text, () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text));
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
