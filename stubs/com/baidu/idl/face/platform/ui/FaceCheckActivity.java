/*
 * Part of the stand-ins for the Baidu face SDK's screens (com.baidu.idl.face.platform.ui), which no
 * registry serves; the SDK has no such class. What the detection and the liveness screen share: in
 * place of the camera's view they take the picture named by the system property
 * "face.camera.image" (an image file). When it names a readable image the check ends at once with
 * FaceStatusEnum.OK and that picture, Base64-encoded, in the map under "face"; otherwise, after the
 * configured timeout, with FaceStatusEnum.Error_DetectTimeout and no images.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

abstract class FaceCheckActivity extends Activity {
    /**
     * Set once the check has ended, whatever its result.
     */
    protected boolean mIsCompletion = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTipsView;
    // The picture standing in for the camera's view, Base64-encoded; null when there is none.
    private String mFace;

    private final Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            mIsCompletion = true;
            HashMap<String, String> images = new HashMap<>();
            if (mFace == null) {
                onCheckCompletion(FaceStatusEnum.Error_DetectTimeout, "人脸检测超时", images);
            } else {
                images.put("face", mFace);
                onCheckCompletion(FaceStatusEnum.OK, "人脸检测成功", images);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTipsView = new TextView(this);
        mTipsView.setGravity(Gravity.CENTER);
        mTipsView.setText("正在检测人脸…");
        setContentView(mTipsView);
        mFace = readImage(System.getProperty("face.camera.image"));
        mHandler.postDelayed(mCheckTask, mFace != null ? 0 : FaceSDKManager.getInstance().getFaceConfig().getDetectTimeoutMillis());
    }

    /**
     * The file's bytes in Base64 when it is an image that can be read, else null.
     */
    private static String readImage(String path) {
        if (path == null) {
            return null;
        }
        byte[] image;
        try {
            image = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
        return bounds.outWidth > 0 ? Base64.encodeToString(image, Base64.NO_WRAP) : null;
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
        mHandler.removeCallbacks(mCheckTask);
        super.onDestroy();
    }
}
