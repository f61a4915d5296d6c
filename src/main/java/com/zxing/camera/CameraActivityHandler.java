/*
 * Runs a take-picture-and-save loop on an Android Handler. restartPreviewAndDecode asks the
 * CameraManager for a picture delivered back here as a decode message, handleMessage writes those
 * bytes to the activity's photo path on a new thread, and that thread then restarts preview and
 * gives the file to the activity. A three-value state limits this to one outstanding picture
 * request, and quitSynchronously stops preview and clears queued messages.
 */
package com.zxing.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivanex.camera2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CameraActivityHandler extends Handler {

    private static final String TAG = CameraActivityHandler.class.getSimpleName();

    private final CameraActivity activity;
    private State state;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CameraManager cameraManager;

    public CameraActivityHandler(CameraActivity act, CameraManager cameraManager) {
        this.activity = act;
        // Starting in SUCCESS lets the first restartPreviewAndDecode call request a picture.
        state = State.SUCCESS;
        this.cameraManager = cameraManager;
        // Start ourselves capturing previews.
        cameraManager.startPreview();
    }

    @Override
    public void handleMessage(Message message) {

        // Set before dispatch, so any handled message, including quit, allows the next picture
        // request.
        state = State.SUCCESS;

        if (message.what == R.id.decode) {
            byte[] cameraData = (byte[]) message.obj;
            new Thread(new PhotoSaver(cameraData,
                        new File(activity.getPhotoFilePath()))).start();
        } else if (message.what == R.id.quit) {
            // Stops the looper of the thread this handler runs on, ending its message processing.
            Looper.myLooper().quit();
        }
    }

    public void quitSynchronously() {
        // DONE keeps restartPreviewAndDecode from requesting pictures, and a picture still queued
        // is dropped instead of being saved.
        state = State.DONE;
        cameraManager.stopPreview();
        removeMessages(R.id.decode);
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            // Moving to PREVIEW blocks further takePic calls until a message arrives and resets
            // the state.
            state = State.PREVIEW;
            cameraManager.takePic(this, R.id.decode);
        }
    }

    private class PhotoSaver implements Runnable {

        private  byte[] mImage;
        private  File mFile;

        public PhotoSaver( byte[] data,  File file) {
            this.mImage = data;
            this.mFile = file;
        }

        @Override
        public void run() {
            if (mFile.exists()) {
                mFile.delete();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(mFile);
                fos.write(mImage);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached even when writing failed, so preview restarts and the activity is given
                // the file whatever it contains.
                if(activity != null){
                    cameraManager.startPreview();
                    activity.handleDecode(mFile);
                }
            }
        }

    }

}
