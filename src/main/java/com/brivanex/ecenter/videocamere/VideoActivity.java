package com.brivanex.ecenter.videocamere;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录制视频: hands recording to the system camera, copies the clip into this app's Movies folder
 * and returns RESULT_OK with extra "videoPath", the copy's absolute path. Anything else ends with
 * RESULT_CANCELED.
 */
public class VideoActivity extends Activity {

    private static final int REQUEST_VIDEO_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the capture started before is still under way.
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO_CAPTURE);
        } catch (ActivityNotFoundException e) {
            // No camera app on the device.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (dir == null) {
                dir = getFilesDir();
            }
            File file = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                Intent result = new Intent();
                result.putExtra("videoPath", file.getAbsolutePath());
                setResult(RESULT_OK, result);
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            }
        }
        finish();
    }
}
