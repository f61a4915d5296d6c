/*
 * Exercises the two face-camera views on Robolectric's shadow camera. Each test creates the
 * surface itself, then restarts detection with stopDetectingFace followed by startDetectingFace.
 * Frames are pushed through the shadow camera's preview callback until the worker thread's effect
 * can be seen. rotateBitmap is overridden either to force the failure toast or to record the
 * angles the view asks for. A last test switches cameras twice and checks that the preview runs
 * after each switch.
 */
package com.brivanex.ecenter.custview;

import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The face cameras: preview frames reach the detector on a worker thread, and the camera can be switched.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {
    @Rule
    public final Flows flows = new Flows();
    /**
     * One 640x480 preview frame in NV21 layout, at 1.5 bytes per pixel, which is 460800 bytes.
     */
    private final byte[] frame = new byte[640 * 480 * 3 / 2];

    @Test
    public void aFrameThatFailsToTurn_isToldInAToast_afterDetectionStartsAgain() {
        Activity activity = flows.open(Activity.class);
        // Returning null from rotateBitmap forces the path where a frame cannot be turned.
        CameraView view = new CameraView(activity) {
            @Override
            public Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
                return null;
            }
        };
        view.surfaceCreated(view.getHolder());
        view.stopDetectingFace();
        view.startDetectingFace();
        // The expected toast is the "face not found" text with "ErrorCode104" appended.
        String text = activity.getString(R.string.module_main_notfindface) + "ErrorCode104";
        // Detection runs on a worker thread, so each poll feeds one more frame until the toast
        // shows up.
        waitFor(() -> {
            shadowOf(view.getCamera()).invokePreviewCallback(frame);
            return text.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void detectionStartsAgain_withBackCameraFramesTurnedAsItsPhotos() {
        List<Integer> turns = new CopyOnWriteArrayList<>();
        CameraView2 view = new CameraView2(flows.open(Activity.class)) {
            @Override
            public Bitmap rotateBitmap(Bitmap bitmap, int degree) {
                // Records each angle requested, then turns the bitmap as usual.
                turns.add(degree);
                return super.rotateBitmap(bitmap, degree);
            }
        };
        view.surfaceCreated(view.getHolder());
        view.stopDetectingFace();
        view.startDetectingFace();
        waitFor(() -> {
            shadowOf(view.getCamera()).invokePreviewCallback(frame);
            return !turns.isEmpty();
        });
        assertEquals(90, (int) turns.get(0)); // takePhoto turns the back camera's picture by 90
    }

    @Test
    public void switchingTheCamera_keepsThePreviewRunning() {
        CameraView2 view = new CameraView2(flows.open(Activity.class));
        view.surfaceCreated(view.getHolder());
        // Gives the surface a size before the camera is switched.
        view.surfaceChanged(view.getHolder(), 0, 480, 640);
        view.switchCamera(); // to the front camera
        // view.getCamera() is read again after each switch, so the check covers the camera that is
        // open now.
        assertTrue(shadowOf(view.getCamera()).isPreviewing());
        view.switchCamera(); // and back
        assertTrue(shadowOf(view.getCamera()).isPreviewing());
    }
}
