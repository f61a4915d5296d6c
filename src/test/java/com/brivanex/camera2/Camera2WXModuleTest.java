/*
 * Drives the camera2 module through a Robolectric page. setUp registers the module through the app
 * proxy and binds it to a plain activity. Each test calls one JS method, reads the intent the page
 * was asked to start, runs that screen itself, and hands the screen's result code and data to
 * module.onActivityResult, as the host would. Whatever reaches the JS callback lands in one list
 * that the assertions read. The permission test instead feeds onRequestPermissionsResult by hand
 * and checks toasts. PictureCamera's picture queue is static and shared by every test, so the scan
 * test clears it before filling it.
 */
package com.brivanex.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.brivanex.camera2.ui.CameraVideoActivity;
import com.brivanex.camera2.ui.CameraVideoActivity2;
import com.brivanex.camera2.util.cameravideo.CameraHelper;
import com.brivanex.camera2.util.cameravideo.ICamera2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The camera2 plug-in as a uni-app page uses it: the host registers the module at start, JS calls
 * takePhoto / takeVideo / startScan, the screen it starts returns, the host hands the result back
 * and the JS callback gets the file or the scanned text. The camera itself is the boundary: the
 * photo screen is handed its picture where the camera would, and the scan screen's camera is a
 * shadow that delivers prepared JPEGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Camera2WXModuleTest.PictureCamera.class)
public class Camera2WXModuleTest {

    /**
     * Every value the module passes to the JS callback, in order of arrival; the tests check both
     * the count and the content, so a second callback would show up as size 2.
     */
    private final List<Object> callbacks = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            callbacks.add(data);
        }
    };
    /**
     * A plain activity playing the host page; the module starts its screens from it, which is why
     * shadowOf(page) can report the started intents.
     */
    private Activity page;
    private Camera2WXModule module;

    @Before
    public void setUp() throws Exception {
        // Must run before getModuleClass, since the module class is looked up under the name this
        // registration gives it.
        new Camera2_AppProxy().onCreate(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from the registered class, as the engine would build it, so each test also depends
        // on the "camera2" registration.
        module = (Camera2WXModule) WXSDKEngine.getModuleClass("camera2").newInstance();
        // Binding the instance to page is what makes the screens and permission requests below
        // appear on page.
        module.mWXSDKInstance = new WXSDKInstance(page);
    }

    @Test
    public void takePhotoReturnsTheKeptPictureAsFileUri() throws Exception {
        // Granted first so takePhoto opens the camera screen at once; the permission test, which
        // grants nothing, sees a permission request instead.
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        module.takePhoto(callback);

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CameraVideoActivity.class.getName(), started.intent.getComponent().getClassName());
        // The same screen serves photo and video, told apart by the "type" extra: 1000 here, 1001
        // in the video test.
        assertEquals(1000, started.intent.getIntExtra("type", 0));

        // The result intent the screen finished with is the same object handed to the module, so
        // the path read below is the one the module saw.
        Intent result = keepShot(started.intent, true);
        module.onActivityResult(started.requestCode, Activity.RESULT_OK, result);

        String path = result.getStringExtra("IMG_PATH");
        assertTrue(new File(path).isFile());
        assertEquals(1, callbacks.size());
        assertEquals("file://" + path, callbacks.get(0));
    }

    @Test
    public void takeVideoReturnsTheKeptVideoAsFileUri() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        module.takeVideo(callback);

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CameraVideoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1001, started.intent.getIntExtra("type", 0));

        Intent result = keepShot(started.intent, false);
        module.onActivityResult(started.requestCode, Activity.RESULT_OK, result);

        assertNull(result.getStringExtra("IMG_PATH"));
        assertEquals("file://" + result.getStringExtra("VIDEO_PATH"), callbacks.get(0));
    }

    @Test
    public void photoScreenLeftWithBackCallsNothingBack() {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        module.takePhoto(callback);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();

        CameraVideoActivity camera = Robolectric.buildActivity(CameraVideoActivity.class, started.intent).setup().get();
        camera.onBackPressed();
        // Whatever result code and data back left on the screen are passed on unchanged, and the
        // empty list below shows the module calls JS for none of them.
        module.onActivityResult(started.requestCode, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        assertTrue(camera.isFinishing());
        assertTrue(callbacks.isEmpty());
    }

    @Test
    public void startScanReturnsTheTextOfTheFirstReadablePicture() throws Exception {
        grant(Manifest.permission.CAMERA);
        module.startScan(callback);

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());

        // Registered before the scan screen is built, so a back-facing camera exists at index 0
        // when the screen opens one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // the first picture holds no code, the second one does
        PictureCamera.pictures.clear();
        PictureCamera.pictures.add(jpeg(blank()));
        PictureCamera.pictures.add(jpeg(qrCode("ECENTER-LOGIN:5f1c42")));
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        // Robolectric does not call the preview's surface callback, so it is called here by hand
        // with the preview's holder.
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.capture_preview)).getHolder());

        // Each round advances the main looper's clock by 100 ms and lets other threads run for 20
        // ms; after 100 rounds it stops and the assertion below fails.
        for (int i = 0; i < 100 && !scan.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(scan.isFinishing());
        // An empty queue shows both pictures were taken: the blank one yielded no text, and the
        // next one finished the screen.
        assertTrue(PictureCamera.pictures.isEmpty());
        module.onActivityResult(started.requestCode, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        assertEquals(1, callbacks.size());
        // The decoded text reaches JS as it is, with no prefix.
        assertEquals("ECENTER-LOGIN:5f1c42", callbacks.get(0));
    }

    @Test
    public void permissionsAskedFirst_grantOpensTheCamera_denialToasts() {
        // Nothing is granted here, so takePhoto asks for the camera and audio permissions instead
        // of opening the screen.
        module.takePhoto(callback);
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // Robolectric records the permission request as a started activity with this action; the
        // null after it shows that the camera screen did not also start.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(page).getNextStartedActivity().getAction());
        assertNull(shadowOf(page).getNextStartedActivity());

        // 1000 is the photo request code; one denial among the two results is enough to refuse,
        // start nothing and show the photo toast.
        module.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("未授予权限，无法拍照", ShadowToast.getTextOfLatestToast());

        module.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(CameraVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1000, started.getIntExtra("type", 0));

        // 2000 is the scan's request code; its denial shows a different toast from the photo one.
        module.onRequestPermissionsResult(2000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("未授予权限，无法扫码", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs the photo/video screen started with intent: the camera hands over a file, the user
     * taps save; returns the screen's result data.
     */
    private Intent keepShot(Intent intent, boolean photo) throws Exception {
        CameraVideoActivity camera = Robolectric.buildActivity(CameraVideoActivity.class, intent).setup().get();
        // Only the extension differs between the two cases; the bytes are a blank JPEG both times.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), photo ? "shot.jpg" : "shot.mp4");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(jpeg(blank()));
        }
        // Called where the camera would report a finished shot; 300 by 300 matches the size of
        // blank().
        camera.onTakePhotoFinish(shot, 300, 300, 0);
        // Drained so whatever the screen posted after the shot has run before the save button is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The save button is visible only at this point, so a failure here means the shot was not
        // accepted.
        assertEquals(android.view.View.VISIBLE, camera.findViewById(R.id.video_save).getVisibility());

        camera.findViewById(R.id.video_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Saving finishes the screen with RESULT_OK, and its result intent is what the test
        // returns.
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        return shadowOf(camera).getResultIntent();
    }

    @Test
    public void secondPhotoScreen_recordButtonTakesAPicture() {
        // Built with no intent, since only the record button's wiring is under test.
        CameraVideoActivity2 camera = Robolectric.buildActivity(CameraVideoActivity2.class).setup().get();
        List<String> shots = new ArrayList<>();
        // The screen's private cameraHelper is swapped by reflection for one whose takePhone only
        // records the path, so no camera is used; the field name must match the screen's field or
        // setField fails.
        ReflectionHelpers.setField(camera, "cameraHelper", new CameraHelper(camera) {
            @Override
            public void takePhone(String path, ICamera2.MediaType mediaType) {
                shots.add(path);
            }
        });
        camera.findViewById(R.id.video_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One click must lead to exactly one call to takePhone.
        assertEquals(1, shots.size());
    }

    private static void grant(String... permissions) {
        // Granted on the shadow application, so checks made from any activity in the test pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static Bitmap blank() {
        // A 300 by 300 all-white picture; it serves as the picture with no code and as the
        // background that qrCode draws on.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    private static Bitmap qrCode(String text) throws Exception {
        int size = 300;
        // The matrix is size by size, and a true cell marks a dark module.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = blank();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Only dark cells are painted; the rest stays white from blank().
                if (matrix.get(x, y)) {
                    bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        return bitmap;
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 gives the byte form that both the camera shadow and the shot file
        // use.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * A back camera whose pictures are the prepared JPEGs, in turn.
     */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates shadow instances itself, so the tests can reach the
         * pictures only through the class.
         */
        static final Deque<byte[]> pictures = new ArrayDeque<>();

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // poll gives null once the queue is empty, and then an empty array is delivered
            // instead, so the JPEG callback is still called for every shot.
            byte[] picture = pictures.poll();
            jpeg.onPictureTaken(picture == null ? new byte[0] : picture, null);
        }
    }
}
