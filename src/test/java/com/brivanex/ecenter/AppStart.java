/*
 * Drives the launch sequence a user sees after installing: the launcher screen asks for
 * permissions and gets them, the main looper runs two seconds ahead, the app moves to
 * SplashActivity, and a tap on its open button reaches AccountLoginActivity. follow runs the
 * looper for a given time and takes the intent the current screen started. show builds that
 * screen, prints its visible texts and saves a picture of it. The screens counter numbers the
 * pictures in the order they are shown.
 */
package com.brivanex.ecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import com.brivanex.ecenter.activity.login.AccountLoginActivity;
import com.brivanex.ecenter.activity.welcome.SplashActivity;
import com.brivanex.ecenter.application.ECApplication;
import com.brivanex.ecenter.net.RequestTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * Starts the app as a phone would from a fresh install: the real ECApplication, the manifest's launcher
 * activity, the main looper run as time passes. Each screen it reaches is printed with its visible texts and
 * saved as target/screens/NN-Name.png. Without the setting "ecenter.host" it starts the stand-in server
 * (stubs/server) in this process and points the app at it. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Incremented before each file name is formatted, so the first picture is 01.
     */
    private int screens;

    @Test
    public void freshInstallShowsTheGuideThenTheLoginForm() throws Exception {
        // A host given on the command line is kept; otherwise both the app's host (with a trailing
        // slash) and the face service base (without one) point at the in-process server.
        if (System.getProperty(RequestTask.HOST_PROPERTY) == null) {
            String server = AppServer.start(0, AppServer.SEED).url();
            System.setProperty(RequestTask.HOST_PROPERTY, server + "/");
            System.setProperty("frslib.base_url", server);
            System.out.println("stand-in server at " + server + "/ (seed " + AppServer.SEED + ")");
        }
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ECApplication);
        // Resolves to the activity the manifest marks as launcher, so the test starts where a
        // phone would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = show(launch);

        // the permission step: the user allows what the screen asks for
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        // Makes the shadow application report the requested permissions as granted when the screen
        // checks them.
        shadowOf(app).grantPermissions(asked);
        // Every entry is 0, which is PackageManager.PERMISSION_GRANTED, so the result reports each
        // permission as allowed.
        int[] granted = new int[asked.length];
        welcome.onRequestPermissionsResult(0, asked, granted);

        // Advances the main looper's clock 2000 ms, so anything the welcome screen posted with a
        // delay up to then runs before the next started intent is read.
        Activity guide = follow(welcome, Duration.ofMillis(2000));
        assertEquals(SplashActivity.class, guide.getClass());
        assertTrue(welcome.isFinishing());

        guide.findViewById(R.id.btn_open).performClick();
        // Duration.ZERO runs only the tasks already due, since the tap starts the next screen
        // without a timer.
        Activity login = follow(guide, Duration.ZERO);
        assertEquals(AccountLoginActivity.class, login.getClass());
        // isShown is true only if the button and all its ancestors are visible and attached.
        assertTrue(login.findViewById(R.id.main_account_login_login_btn).isShown());
    }

    private Activity follow(Activity from, Duration wait) throws Exception {
        ShadowLooper.idleMainLooper(wait.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        // Takes the intent off the shadow's queue, so a later call sees only screens started
        // afterwards; null means nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", next);
        return show(next);
    }

    private Activity show(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the component named in the intent is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the screen through create, start, resume and becoming visible, so it is laid
        // out before it is drawn.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // About 500 ms of real time in all, with the looper idled after each pause so results
        // posted from other threads are applied.
        for (int i = 0; i < 10; i++) { // lets Glide's background loads land
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen: " + type.getSimpleName() + " " + texts);
        // The bitmap takes the decor view's laid-out size, which is set by the w360dp-h640dp-xhdpi
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the second screen, SplashActivity, is saved as 02-SplashActivity.png.
        File png = new File(dir, String.format("%02d-%s.png", ++screens, type.getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
        return activity;
    }

    /**
     * Walks the tree depth-first in child order and skips any hidden view together with its whole
     * subtree. Empty texts are left out, and buttons count because they are TextViews.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
