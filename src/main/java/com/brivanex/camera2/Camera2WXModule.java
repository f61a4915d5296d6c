/*
 * Lets Weex JS open a photo or video camera screen or a code scanner and get the result back
 * through a JS callback. Each JS method stores its callback in the shared _jsCallback field and
 * calls openPermission. openPermission either starts the activity for a result or asks for the
 * missing permissions under the same request code. When the permissions come back,
 * onRequestPermissionsResult launches that activity. onActivityResult then turns the returned
 * extras into the string passed to the stored callback, and photo and video both come back under
 * REQUEST_TAKE_PICTURE, so one branch serves both.
 */
package com.brivanex.camera2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.brivanex.camera2.ui.CameraVideoActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.zxing.android.CaptureActivity;

public class Camera2WXModule extends WXSDKEngine.DestroyableModule {
    /**
     * Holds the file URI last sent to JS; it is written and read only inside onActivityResult.
     */
    private Uri _imageUri;

    /**
     * These codes serve as both activity and permission request codes, and the two camera codes
     * also go into the "type" extra, so they must stay distinct.
     */
    private static final int REQUEST_TAKE_PICTURE = 1000;
    private static final int REQUEST_TAKE_VIDEO = 1001;
    private static final int REQUEST_CODE_STAR_SCAN=2000;
    /**
     * A single callback slot shared by all three JS methods, so a new call made before the
     * previous result arrives replaces it and the earlier caller gets nothing.
     */
    JSCallback _jsCallback;

    /**
     * This runs on the UI thread because it may start an activity or show the permission dialog.
     * If the Weex context is not an Activity, nothing happens and the callback is never invoked.
     */
    @JSMethod(uiThread=true)
    public void takePhoto(JSCallback callback){
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity =  (Activity) mWXSDKInstance.getContext();
            _jsCallback=callback;
            openPermission(activity,REQUEST_TAKE_PICTURE);
        }
    }

    @JSMethod(uiThread = true)
    public void takeVideo(JSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity =  (Activity) mWXSDKInstance.getContext();
            _jsCallback=callback;
            openPermission(activity,REQUEST_TAKE_VIDEO);
        }
    }

    @JSMethod(uiThread = true)
    public void startScan(JSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity =  (Activity) mWXSDKInstance.getContext();
            _jsCallback=callback;
            openPermission(activity,REQUEST_CODE_STAR_SCAN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 用户取消时没有返回数据
        if (data == null) {
            // Returning here means a cancelled capture or scan never invokes the JS callback.
            return;
        }

        switch (requestCode){
            case REQUEST_TAKE_PICTURE:
                String img_path=data.getStringExtra("IMG_PATH");
                String video_path=data.getStringExtra("VIDEO_PATH");
                if(video_path==null)video_path=img_path;
                _imageUri = Uri.parse("file://" + video_path);
                _jsCallback.invoke( _imageUri.toString() );
                break;

            case REQUEST_CODE_STAR_SCAN:
                // The scanner's text goes to JS as it is, which is null if the extra is absent.
                String text=  data.getStringExtra("codedContent");

                 _jsCallback.invoke(text);
                break;
        }
    }

    /**
     * If every needed permission is granted, the activity starts at once. Otherwise the
     * permissions are requested with type as the request code, so onRequestPermissionsResult can
     * resume the same action. Unknown types do nothing.
     */
    private void openPermission(Activity activity, int type) {
        switch (type) {
            case REQUEST_TAKE_VIDEO:
                if (ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(activity, CameraVideoActivity.class);
                    intent.putExtra("type", REQUEST_TAKE_VIDEO);
                    // The activity is started under REQUEST_TAKE_PICTURE rather than
                    // REQUEST_TAKE_VIDEO, so the recording returns through the photo branch of
                    // onActivityResult; only the "type" extra tells the activity to record.
                    activity.startActivityForResult(intent, REQUEST_TAKE_PICTURE);
                } else
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_TAKE_VIDEO);
                break;
            case REQUEST_TAKE_PICTURE:
                // A photo needs RECORD_AUDIO as well as CAMERA here, the same pair as video.
                if (ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(activity, CameraVideoActivity.class);
                    intent.putExtra("type", REQUEST_TAKE_PICTURE);
                    activity.startActivityForResult(intent, REQUEST_TAKE_PICTURE);
                } else
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_TAKE_PICTURE);
                break;
            case REQUEST_CODE_STAR_SCAN:
                if (ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_STAR_SCAN);
                }else
                {
                    Intent scanIntent = new Intent(activity, CaptureActivity.class);
                    activity.startActivityForResult(scanIntent, REQUEST_CODE_STAR_SCAN);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Resumes the action that asked for permissions, matched by request code. A denial shows a
     * short toast and leaves the JS callback uninvoked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity =  (Activity) mWXSDKInstance.getContext();
            switch (requestCode) {
                case REQUEST_TAKE_PICTURE:
                    // grantResults follows the order requested in openPermission: index 0 is
                    // CAMERA and index 1 is RECORD_AUDIO.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // Permission Granted
                        Intent intent = new Intent(activity, CameraVideoActivity.class);
                        intent.putExtra("type", REQUEST_TAKE_PICTURE);
                        activity.startActivityForResult(intent, REQUEST_TAKE_PICTURE);

                    } else
                        Toast.makeText(activity, "未授予权限，无法拍照", Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST_TAKE_VIDEO:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // Permission Granted
                        Intent intent = new Intent(activity, CameraVideoActivity.class);
                        intent.putExtra("type", REQUEST_TAKE_VIDEO);
                        // As in openPermission, video is started under REQUEST_TAKE_PICTURE, so
                        // its result shares the photo branch.
                        activity.startActivityForResult(intent, REQUEST_TAKE_PICTURE);
                    } else
                        Toast.makeText(activity, "未授予权限，无法录制视频", Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST_CODE_STAR_SCAN:
                    if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED   ) {

                        Intent scanIntent = new Intent(activity, CaptureActivity.class);
                        activity.startActivityForResult(scanIntent, REQUEST_CODE_STAR_SCAN);
                    } else
                        Toast.makeText(activity, "未授予权限，无法扫码", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    @Override
    public void destroy() {

    }
}
