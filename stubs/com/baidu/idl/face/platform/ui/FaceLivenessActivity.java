/*
 * Stand-in for the Baidu face SDK's liveness screen (com.baidu.idl.face.platform.ui), which no
 * registry serves. It has no camera detection, so after the configured timeout it reports
 * FaceStatusEnum.Error_DetectTimeout to onLivenessCompletion with no images.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    /**
     * Set once the liveness check has ended, whatever its result.
     */
    protected boolean mIsCompletion = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTipsView;

    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            mIsCompletion = true;
            onLivenessCompletion(FaceStatusEnum.Error_DetectTimeout, "人脸检测超时", new HashMap<String, String>());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTipsView = new TextView(this);
        mTipsView.setGravity(Gravity.CENTER);
        mTipsView.setText("正在检测人脸…");
        setContentView(mTipsView);
        mHandler.postDelayed(mTimeoutTask, FaceSDKManager.getInstance().getFaceConfig().getDetectTimeoutMillis());
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap) {
        mTipsView.setText(message);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mTimeoutTask);
        super.onDestroy();
    }
}
