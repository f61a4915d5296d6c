/*
 * Extends the face-detection screen: once detection completes with OK, the first crop in the image
 * map is returned to the caller as the "img" extra and the screen finishes.
 */
package com.brivanex.ecenter.activity.face;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;

import java.util.HashMap;
import java.util.Iterator;

public class FaceDetectExpActivity extends FaceDetectActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap) {
        super.onDetectCompletion(status, message, base64ImageCropMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {

            String image = "";
            // Only the first key from iteration is used; with an empty map the extra is an empty
            // string.
            Iterator<String> it = base64ImageCropMap.keySet().iterator();
            if (it.hasNext()) {
                String key = it.next();
                image = base64ImageCropMap.get(key);
            }

            Intent intent = new Intent();
            intent.putExtra("img", image);
            setResult(RESULT_OK, intent);
            finish();

        }
    }
}
