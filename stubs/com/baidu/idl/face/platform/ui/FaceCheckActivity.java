/*
 * Part of the stand-ins for the Baidu face SDK's screens (com.baidu.idl.face.platform.ui), which no
 * registry serves; the SDK has no such class. What the detection and the liveness screen share: with
 * no camera detection, after the configured timeout the check ends with
 * FaceStatusEnum.Error_DetectTimeout and no images.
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

abstract class FaceCheckActivity extends Activity {
    /**
     * Set once the check has ended, whatever its result.
     */
    protected boolean mIsCompletion = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTipsView;

    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            mIsCompletion = true;
            onCheckCompletion(FaceStatusEnum.Error_DetectTimeout, "人脸检测超时", new HashMap<String, String>());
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

    /**
     * Hands the end of the check to the screen's own completion method.
     */
    abstract void onCheckCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap);

    /**
     * What the screens' completion methods do here: show the message.
     */
    void showTips(String message) {
        mTipsView.setText(message);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mTimeoutTask);
        super.onDestroy();
    }
}
