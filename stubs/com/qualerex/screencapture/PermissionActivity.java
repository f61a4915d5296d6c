/*
 * Stand-in for the video SDK's screen-capture permission screen
 * (com.qualerex.screencapture.PermissionActivity), which no registry serves: it asks the system
 * for screen capture and hands the answer to ScreenCapture, then closes.
 */
package com.qualerex.screencapture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

public class PermissionActivity extends Activity {
    /**
     * The capture intent, set by ScreenCapture before it starts this screen.
     */
    static Intent mScreenCaptureIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent captureIntent = mScreenCaptureIntent;
            if (captureIntent == null) {
                MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                captureIntent = manager.createScreenCaptureIntent();
            }
            startActivityForResult(captureIntent, ScreenCapture.REQUEST_MEDIA_PROJECTION);
        } catch (Exception e) {
            ScreenCapture.getInstance().onActivityResult(ScreenCapture.REQUEST_MEDIA_PROJECTION, RESULT_CANCELED, null);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ScreenCapture.getInstance().onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
