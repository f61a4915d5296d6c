package com.brivanex.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Plays the uni-app host's part for the camera2 plug-in: calls Camera2_AppProxy.onCreate at start,
 * takes the module registered as "camera2" and calls its JS methods from a page, printing each
 * screen that opens (left with back; the host hands its result to the module) and what comes back
 * to the callbacks; then asks the embedded server for one route. Run: mvn -B test -Dtest=PluginStart
 */
@RunWith(RobolectricTestRunner.class)
public class PluginStart {

    @Test
    public void hostStartsThePlugInAndAPageCallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Camera2_AppProxy().onCreate(app);
        Class<? extends WXSDKEngine.DestroyableModule> type = WXSDKEngine.getModuleClass("camera2");
        assertNotNull(type);
        System.out.println("module: camera2 -> " + type.getName());

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WXSDKEngine.DestroyableModule module = type.newInstance();
        module.mWXSDKInstance = new WXSDKInstance(page);
        Camera2WXModule camera2 = (Camera2WXModule) module;
        for (String method : new String[]{"takePhoto", "takeVideo", "startScan"}) {
            JSCallback callback = data -> System.out.println("callback of " + method + ": " + data);
            Camera2WXModule.class.getMethod(method, JSCallback.class).invoke(camera2, callback);
            ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
            Activity screen = Robolectric.buildActivity(
                    Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup().get();
            screen.onBackPressed();
            System.out.println(method + " opened screen: " + screen.getClass().getSimpleName()
                    + ", left with back (result " + shadowOf(screen).getResultCode() + ")");
            module.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }

        String route = "http://127.0.0.1:" + Camera2_AppProxy.getServerPort() + "/test/get/42";
        HttpURLConnection connection = (HttpURLConnection) new URL(route).openConnection();
        try (Scanner answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            System.out.println("GET " + route + " -> " + connection.getResponseCode() + " " + answer.next());
        }
        assertEquals(200, connection.getResponseCode());
    }
}
