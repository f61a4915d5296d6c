/*
 * Stand-in for the Baidu face SDK's liveness screen (com.baidu.idl.face.platform.ui), which no
 * registry serves. It has no camera detection, so after the configured timeout it reports
 * FaceStatusEnum.Error_DetectTimeout to onLivenessCompletion with no images (see FaceCheckActivity).
 */
package com.baidu.idl.face.platform.ui;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends FaceCheckActivity {

    @Override
    void onCheckCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap) {
        onLivenessCompletion(status, message, base64ImageCropMap);
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap) {
        showTips(message);
    }
}
