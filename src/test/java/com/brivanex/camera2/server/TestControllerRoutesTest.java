/*
 * Exercises the embedded HTTP server over real connections. setUp runs the app proxy's onCreate,
 * then builds the base URL from the port the server reports, and every request goes through
 * open(). The login test carries the Set-Cookie value back as a Cookie header. The take test sets
 * up a fake back camera and opens the photo screen. It waits for a preview request, calls
 * /test/take, and then waits for the Session shadow to record a still capture. waitFor polls
 * conditions that the main looper or other threads fulfil.
 */
package com.brivanex.camera2.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Size;
import android.view.TextureView;

import com.brivanex.camera2.Camera2_AppProxy;
import com.brivanex.camera2.R;
import com.brivanex.camera2.ui.CameraVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The /test routes as the plug-in's start serves them: Camera2_AppProxy.onCreate, as the host
 * calls it, starts the embedded server on the port of "camera2.server_port" (0 in the tests).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestControllerRoutesTest.Session.class)
public class TestControllerRoutesTest {

    /**
     * Robolectric's application, the same object onCreate receives and the camera test grants
     * permissions on.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String base;

    @Before
    public void setUp() {
        // Run before every test, so each test starts with the server that onCreate starts.
        new Camera2_AppProxy().onCreate(app);
        // The port is read back from the proxy rather than taken from the configuration, since the
        // configured value is 0.
        base = "http://127.0.0.1:" + Camera2_AppProxy.getServerPort();
    }

    @Test
    public void loginCookieOpensUserInfo_pathVariableReachesInfo() throws Exception {
        HttpURLConnection noCookie = open("/test/userInfo", "GET", null, null, null);
        // Without the cookie the route must fail; any status from 400 up is accepted.
        assertTrue(noCookie.getResponseCode() >= 400);

        // The credentials go as a form-encoded body, written as UTF-8 by open().
        HttpURLConnection login = open("/test/login", "POST", "application/x-www-form-urlencoded",
                "account=zhangsan&password=secret", null);
        assertEquals(200, login.getResponseCode());
        assertEquals("Login successful.", body(login.getInputStream()));
        String cookie = login.getHeaderField("Set-Cookie");
        // The header is the first Set-Cookie, and it must begin with the account name and value
        // pair.
        assertTrue(cookie, cookie.startsWith("account=zhangsan"));

        // split(";")[0] keeps only the name=value pair and drops attributes after it, as a client
        // would send the cookie back.
        HttpURLConnection userInfo = open("/test/userInfo", "GET", null, null, cookie.split(";")[0]);
        assertEquals(200, userInfo.getResponseCode());
        assertTrue(body(userInfo.getInputStream()).contains("zhangsan"));

        HttpURLConnection info = open("/test/get/42", "GET", null, null, null);
        assertEquals(200, info.getResponseCode());
        // The path segment 42 comes back as the string "42" inside the JSON.
        assertEquals("{\"userId\":\"42\"}", body(info.getInputStream()));
    }

    @Test
    public void jsonBodyIsReadByTheConverter() throws Exception {
        HttpURLConnection json = open("/test/jsonBody", "POST", "application/json",
                "{\"userId\":\"7\",\"userName\":\"李四\"}", null);
        assertEquals(200, json.getResponseCode());
        // The same JSON must come back unchanged, non-ASCII name included, so the body is read
        // with the charset it was written in.
        assertEquals("{\"userId\":\"7\",\"userName\":\"李四\"}", body(json.getInputStream()));
    }

    @Test
    public void takeRouteMakesTheOpenCameraScreenTakeItsPicture() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // 0x21: the camera's internal format for JPEG (HAL_PIXEL_FORMAT_BLOB)
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, new Size(640, 480)).addOutputSize(new Size(640, 480)).build());
        // The camera gets the id "0"; the photo screen can find it only through this camera
        // manager.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);

        Intent intent = new Intent(app, CameraVideoActivity.class).putExtra("type", CameraVideoActivity.TYPE_PHOTO);
        // Stopped after start so the TextureView has a SurfaceTexture before resume and visible
        // run.
        ActivityController<CameraVideoActivity> camera = Robolectric.buildActivity(CameraVideoActivity.class, intent).create().start();
        ((TextureView) camera.get().findViewById(R.id.video_texture)).setSurfaceTexture(new SurfaceTexture(0));
        camera.resume().visible();
        // A repeating request marks a running preview; the stills list is checked empty first, so
        // any capture seen later must come from the route.
        waitFor(() -> !Session.previews.isEmpty());
        assertTrue(Session.stills.isEmpty());

        // The route can answer 200 before the capture happens, hence the wait after it.
        assertEquals(200, open("/test/take", "GET", null, null, null).getResponseCode());
        waitFor(() -> !Session.stills.isEmpty());
        assertEquals(1, Session.stills.size());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of idling the main looper and sleeping 20 ms, about two seconds in all;
        // if the condition still fails, the assertion after the loop fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private HttpURLConnection open(String path, String method, String type, String body, String cookie) throws Exception {
        // Nothing is sent until the body is written or the response is read.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        // A null cookie sends no Cookie header.
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        // The content type is set only when there is a body, so GET requests pass null for both.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static String body(InputStream in) {
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The \A delimiter makes the whole stream one token; an empty body has no token, so ""
            // is returned.
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    /**
     * The camera's capture session: keeps the preview and still requests it is given.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    public static class Session extends ShadowCameraCaptureSessionImpl {
        /**
         * Static because Robolectric creates the shadow instances itself; the lists are never
         * cleared, and only the camera test reads them, from the test thread while the camera adds
         * to them.
         */
        static final List<CaptureRequest> previews = new CopyOnWriteArrayList<>();
        static final List<CaptureRequest> stills = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            previews.add(request);
            // 1 is returned as the request's sequence id; the callback is never called.
            return 1;
        }

        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            stills.add(request);
            // Each still capture is recorded once, so the test's size check of 1 means /test/take
            // led to one capture.
            return 1;
        }
    }
}
