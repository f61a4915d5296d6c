/*
 * Checks the stored face-photo screen in two steps. First, a base64 data URL returned by /getFace
 * must be decoded into the photo view. Second, the reset button hands the screen to the face
 * detector, the detected image is posted to /updateFace together with the user id, and the photo
 * is then fetched again.
 */
package com.brivanex.ecenter.activity.face;

import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ImageView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/**
 * The stored face photo, and replacing it with one from the face detector.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceShowActivityTest {
    @Rule
    public final Flows flows = new Flows("3");
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePhoto_andReplacesItWithANewCapture() throws Exception {
        // Builds a real 20x20 PNG so the view has bytes it can decode, then wraps it in the
        // data-URL form that dbImg is sent in.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String photo = "data:image/jpg;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        server.respond("/getFace", 200, "{\"success\":true,\"data\":{\"dbImg\":\"" + photo + "\"}}")
                .respond("/updateFace", 200, "{\"success\":true,\"msg\":\"更新成功\"}");
        // Camera permission is granted up front, so the reset reaches detection without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FaceShowActivity activity = flows.open(FaceShowActivity.class);
        ImageView view = activity.findViewById(R.id.face_show_photo);
        waitFor(() -> view.getDrawable() != null);

        tap(activity, R.id.face_show_reset);
        // The first /getFace record is dropped, so the final wait passes only on a fresh fetch
        // made after the update.
        server.requests.remove("/getFace");
        // detectFace returns the image the screen captured; the body check below expects that same
        // string as the image field.
        String face = flows.detectFace(activity);
        toast("更新成功");
        // Index 3 of a recorded request is its body, as the JSON checks throughout these tests
        // show.
        String update = server.requests.get("/updateFace")[3];
        assertTrue(update, update.contains("\"image\":\"" + face + "\"") && update.contains("\"userId\":\"u1\""));
        waitFor(() -> server.requests.containsKey("/getFace")); // the photo reloads
    }
}
