package com.brivanex.ecenter.activity.face;

import static com.brivanex.ecenter.LoginFlow.SESSION;
import static com.brivanex.ecenter.LoginFlow.started;
import static com.brivanex.ecenter.LoginFlow.tap;
import static com.brivanex.ecenter.LoginFlow.toast;
import static com.brivanex.ecenter.LoginFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ImageView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.R;
import com.jalnefen.buildtools.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;

/**
 * The stored face photo, and replacing it with one from the face detector (whose camera is the boundary here).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceShowActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePhoto_andReplacesItWithANewCapture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String photo = "data:image/jpg;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        FakeServer server = new FakeServer().respond("/token", 200, SESSION)
                .respond("/getFace", 200, "{\"success\":true,\"data\":{\"dbImg\":\"" + photo + "\"}}")
                .respond("/updateFace", 200, "{\"success\":true,\"msg\":\"更新成功\"}");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SPUtils.put(app, "user_id", "u1"); // signed in, as the screen's upkeep keeps it (SESSION)
        SPUtils.put(app, "access_token", "a1");
        try (ActivityController<FaceShowActivity> controller = Robolectric.buildActivity(FaceShowActivity.class).setup()) {
            FaceShowActivity activity = controller.get();
            ImageView view = activity.findViewById(R.id.face_show_photo);
            until("the stored photo", () -> view.getDrawable() != null);

            tap(activity, R.id.face_show_reset);
            Intent detect = started(activity);
            assertEquals(FaceDetectExpActivity.class.getName(), detect.getComponent().getClassName());
            server.requests.remove("/getFace");
            shadowOf(activity).receiveResult(detect, Activity.RESULT_OK, new Intent().putExtra("img", "QUJD"));
            toast("更新成功");
            String update = server.requests.get("/updateFace")[3];
            assertTrue(update, update.contains("\"image\":\"QUJD\"") && update.contains("\"userId\":\"u1\""));
            until("the photo to reload", () -> server.requests.containsKey("/getFace"));
        } finally {
            server.stop();
        }
    }
}
