/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.face.platform), which no registry serves: it
 * holds the detection settings. It has no detection engine and loads no licence; the detection
 * screens take their picture from the system property "face.camera.image" (see
 * ui.FaceCheckActivity).
 */
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {
    private static FaceSDKManager instance;
    private FaceConfig faceConfig = new FaceConfig();

    private FaceSDKManager() {
    }

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    /**
     * Nothing to load: the stand-in has no detection engine, and the licence is neither read nor
     * accepted.
     */
    public void initialize(Context context, String licenseId, String licenseFileName) {
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        if (faceConfig != null) {
            this.faceConfig = faceConfig;
        }
    }
}
