/*
 * Stand-in for the Baidu face SDK's detection screen (com.baidu.idl.face.platform.ui), which no
 * registry serves. It has no camera detection, so after the configured timeout it reports
 * FaceStatusEnum.Error_DetectTimeout to onDetectCompletion with no images (see FaceCheckActivity).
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
