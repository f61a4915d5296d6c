/*
 * Extends the liveness screen: on a completed OK result the crop image goes back as the "img"
 * result extra; on any of the three timeout statuses a toast is shown and the screen closes
 * without setting a result.
 */
package com.brivanex.ecenter.activity.face;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.jalnefen.buildtools.util.ToastUtils;

import java.util.HashMap;
import java.util.Iterator;

public class FaceLivenessExpActivity extends FaceLivenessActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap) {
        super.onLivenessCompletion(status, message, base64ImageCropMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {

            String image = "";
            Iterator<String> it = base64ImageCropMap.keySet().iterator();
            // The loop keeps overwriting, so the value returned is the last one in the map's
            // iteration order, or an empty string if the map is empty.
            while (it.hasNext()) {
                String key = it.next();
                image = base64ImageCropMap.get(key);
            }

            Intent intent = new Intent();
            intent.putExtra("img", image);
            setResult(RESULT_OK, intent);
            finish();

        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            ShowToast("採集超時");
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Uses the application context, so the toast can still appear after this activity has
     * finished.
     */
    public void ShowToast(String msg) {
        ToastUtils.ShowToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }
}
