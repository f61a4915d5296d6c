package com.brivanex.camera2.util.cameravideo;

import java.io.File;

public interface ICamera2 {

    /**
     * Called when a photo has been written, or a video recording has stopped. It may run off the
     * main thread.
     */
    interface TakePhotoListener {
        void onTakePhotoFinish(File file, int displayWidth, int displayHeight, int orientation);
    }

    /**
     * Called on the main thread each time the preview starts.
     */
    interface CameraReady {
        void onCameraReady();
    }

    enum CameraType {
        FRONT,
        BACK
    }

    enum FlashState {
        OPEN,
        CLOSE,
        AUTO
    }

    /**
     * JPEG takes a photo; MP4 starts a video recording that stopRecord ends.
     */
    enum MediaType {
        JPEG,
        MP4
    }
}
