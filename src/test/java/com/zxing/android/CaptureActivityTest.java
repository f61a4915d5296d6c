/*
 * Robolectric checks of the QR scan screen and its decode handler. The first two tests write a
 * JPEG to the path CaptureActivity names, call handleDecode, run the main looper and then read the
 * activity's result. One picture holds a QR code made with ZXing, the other is blank. The third
 * test queues a decode message and quits the handler before the looper runs. It then counts calls
 * to getPhotoFilePath to show that the queued picture is never saved. NATIVE graphics mode gives
 * real bitmap pixels, JPEG encoding and decoding.
 */
package com.zxing.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.brivanex.camera2.R;
import com.zxing.camera.CameraActivity;
import com.zxing.camera.CameraActivityHandler;
import com.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The scan screen reads a QR code from a JPEG picture, as CameraActivityHandler hands it over,
 * and returns its text as "codedContent".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    /**
     * Mixes ASCII and Chinese text, so a wrong charset on either the encode side or the decode
     * side breaks the comparison.
     */
    private static final String TEXT = "https://ecenter.example/login?uuid=5f1c-42 扫码";

    @Test
    public void pictureWithQrCodeReturnsItsText() throws Exception {
        // Only create() is run, so the activity is never started or resumed.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).create().get();
        File file = new File(activity.getPhotoFilePath());
        writeJpeg(qrBitmap(TEXT), file);

        // Anything handleDecode posts to the main looper runs only at the idle call below, before
        // the checks.
        activity.handleDecode(file);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        // A successful decode finishes the screen with RESULT_OK and the text under
        // "codedContent".
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(TEXT, shadow.getResultIntent().getStringExtra("codedContent"));
    }

    @Test
    public void pictureWithoutCodeKeepsScanning() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).create().get();
        File file = new File(activity.getPhotoFilePath());
        // A 300 by 300 all-white picture contains no code to find.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        writeJpeg(blank, file);

        activity.handleDecode(file);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        // No result is set, so the code stays at the activity's default, RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPictureQueuedWhenTheScreenPausesIsNotSaved() {
        AtomicInteger saves = new AtomicInteger();
        // Each call to getPhotoFilePath is counted as one attempt to save the picture.
        // handleDecode does nothing, so no decode runs.
        CameraActivity activity = new CameraActivity() {
            @Override
            public String getPhotoFilePath() {
                saves.incrementAndGet();
                return new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.jpg").getPath();
            }

            @Override
            public void handleDecode(File file) {
            }
        };
        CameraActivityHandler handler = new CameraActivityHandler(activity, new CameraManager(activity));
        // The message only waits in the queue at this point, because the main looper has not run
        // yet.
        handler.obtainMessage(R.id.decode, new byte[0]).sendToTarget();
        // The handler quits before the queued message is handled, so the idle call below must not
        // reach the save path.
        handler.quitSynchronously();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, saves.get());
    }

    /**
     * ZXing encodes the text into a 360 by 360 BitMatrix. The pixel copy below turns each set cell
     * black and each clear cell white.
     */
    private static Bitmap qrBitmap(String text) throws Exception {
        int size = 360;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // The CHARACTER_SET hint makes ZXing encode the text as UTF-8.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // BitMatrix.get takes the column first. The array is row-major, so pixel (x, y)
                // sits at y * size + x.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The stride equals the width, because each row in the array is exactly size pixels long.
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 85 is lossy, so the decoder has to cope with compression artifacts.
            // The assert catches a failed compress.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out));
        }
    }
}
