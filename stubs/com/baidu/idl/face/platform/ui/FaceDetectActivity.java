/*
 * Stand-in for the Baidu face SDK's detection screen (com.baidu.idl.face.platform.ui), which no
 * registry serves. In place of the camera it takes the picture the system property
 * "face.camera.image" names: onDetectCompletion gets FaceStatusEnum.OK with that picture
 * (Base64, key "face") when it is a readable image, else, after the configured timeout,
 * FaceStatusEnum.Error_DetectTimeout with no images (see FaceCheckActivity).
 */
package com.baidu.idl.face.platform.ui;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceDetectActivity extends FaceCheckActivity {

    @Override
    void onCheckCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap) {
        onDetectCompletion(status, message, base64ImageCropMap);
    }

    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap) {
        showTips(message);
    }
}
