package com.zxing.camera;

import android.app.Activity;

import java.io.File;

/**
 * A screen that CameraActivityHandler feeds with pictures: each picture is written to
 * getPhotoFilePath(), then handed to handleDecode on the writing thread.
 */
public abstract class CameraActivity extends Activity {

    /**
     * Where the handler writes the next picture.
     */
    public abstract String getPhotoFilePath();

    /**
     * Called on a worker thread with the picture just written.
     */
    public abstract void handleDecode(File file);
}
