/*
 * Runs a face-login exchange against a remote service: validate posts a face image, the reply may
 * ask for confirmation, and confirm sends a user id to finish it. Before an upload, ModuleChecker
 * probes whether the feature is enabled; only success sets registered, so later calls skip the
 * probe. validate stores deviceId and the handler, and sendRequest routes every reply to that
 * handler. A 202 reply stores confirmId for confirm to send, and a 200 reply clears all three, so
 * one instance tracks one exchange at a time. OkHttp delivers the handler calls on its own
 * threads, not the caller's.
 */
package com.pritero.frslib;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸快速登录
 */
public class FaceLogin {

    /**用于输出错误日志的TAG*/
    private static String logTag = "frslib.FaceLogin";
    /**无感人脸登录 上传校验URL*/
    private static String validateUrl = "https://gateway.facelogin.example/api/face-login/frs/validate";
    /**无感人脸登录 链接确认URL*/
    private static String confirmUrl = "https://gateway.facelogin.example/api/face-login/frs/confirm";
    /**应用包名，作为请求头x-href发送*/
    private String packageName = "com.pritero.frslib";
    /**
     * Access_Token，作为Bearer令牌随请求发送。
     */
    private String token;
    /**人脸登录模块是否已检查可用*/
    private boolean registered = false;
    /**上一次人脸识别产生的确认id*/
    private String confirmId = "";
    /**上一次使用的设备id*/
    private String deviceId = "";
    /**事件处理器*/
    private IFaceLoginHandler handler = null;
    /**
     * The token is read each time a request is built, so a change applies to every later request.
     */
    public void setToken(String token)
    {
        this.token = token;
    }
    public String getToken()
    {
        return this.token;
    }

    /**
     * 向服务器发送请求
     * @param url 服务器地址
     * @param requestBody 请求内容
     */
    private void sendRequest(String url, RequestBody requestBody)
    {
        // The branches below read the JSON "status" field, not the HTTP status code, so any reply
        // whose body parses is sorted by that field.
        HttpHelper.sendPost(url, requestBody, packageName, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body().string();
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(body);
                    int status = jsonObject.getInt("status");
                    if (status == 200){ // request done!
                        // The key is delivered first. Then confirmId, deviceId and handler are
                        // reset, so a later confirm() throws until validate runs again.
                        handler.onSuccess(jsonObject.getString("key"));
                        confirmId = "";
                        deviceId = "";
                        handler = null;
                    }else if (status == 202){ // 需要确认
                        JSONObject message = jsonObject.getJSONObject("message");
                        // The id is kept for confirm(); handleConfirm is the handler's cue to call
                        // confirm with a user id.
                        confirmId = message.getString("confirmId");
                        handler.handleConfirm();
                    }else if (status == 401){
                        String error = jsonObject.getString("error");
                        if ("AccessTokenHasExpired".equals(error)){
                            handler.handleEvent(EventCode.TOKEN_HAS_EXPIRED);
                        }else{
                            handler.handleEvent(EventCode.INVALID_TOKEN);
                        }
                    }else if (status == 500){ // request error!
                        // A 500 reply passes the whole raw body as the exception message.
                        Exception e = new Exception(body);
                        handler.onFailure(e);
                    }else{ // request error!
                        String error = jsonObject.getString("error");
                        // Known error strings become a number first. Any other string leaves -1,
                        // which is reported through onFailure with the body.
                        int eventCode = -1;
                        // For example, {"status":400,"error":"FRS.0501"} sets 2 and reaches
                        // NO_MATCH_FACE, the same event as FRS.0002.
                        switch (error) {
                            case "FRS.0304":
                                eventCode = 0;
                                break;
                            case "FRS.0002":
                                eventCode = 1;
                                break;
                            case "FRS.0501":
                                eventCode = 2;
                                break;
                            case "FRS.0001":
                                eventCode = 3;
                                break;
                        }

                        switch (eventCode) {
                            case 0:
                                handler.handleEvent(EventCode.NO_FACE);
                                break;
                            case 1:
                            case 2:
                                handler.handleEvent(EventCode.NO_MATCH_FACE);
                                break;
                            case 3:
                                handler.handleEvent(EventCode.FORMAT_ERROR);
                                break;
                            default:
                                handler.onFailure(new Exception(body));
                                break;
                        }
                    }
                } catch (JSONException ex) {
                    // A body that is not JSON, or lacks an expected field, is logged and reported
                    // through onFailure.
                    Log.e(logTag, ex.toString());
                    handler.onFailure(ex);
                }
            }
        });
    }

    /**
     * 向服务器上传一张图片
     * @param bitmap 图片位图对象
     */
    private void uploadBitmap(Bitmap bitmap)
    {
        // The face is sent as PNG, so the quality value in BitmapBodies has no effect. deviceId
        // comes from the last validate call.
        RequestBody bitmapBody = BitmapBodies.toRequestBody(bitmap, Bitmap.CompressFormat.PNG);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "file", bitmapBody)
                .addFormDataPart("imagetype", "multipart/form-data")
                .addFormDataPart("deviceId", deviceId)
                .build();
        sendRequest(validateUrl, requestBody);
    }

    /**
     * 验证某一张图片是否有匹配的人脸存在服务器。
     * @param bitmap 要用于匹配的人脸图像
     * @param deviceId 用于确定设备（或位置）的ID（或名称）
     * @param handler 事件处理器，用于处理服务器产生的各种事件
     */
    public void validate(Bitmap bitmap, String deviceId, IFaceLoginHandler handler)
    {
        // Clearing confirmId first keeps an id from an earlier exchange from being sent with this
        // one.
        confirmId = "";
        this.deviceId = deviceId;
        this.handler = handler;
        // The check's outcomes go to the handler passed in here. Only success marks the module
        // registered and uploads, so a failure or event makes the next validate check again.
        if (!registered){
            ModuleChecker.checkModule(ModuleChecker.ModuleType.FACE_LOGIN, packageName, token, new ModuleChecker.ModuleCallback() {
                @Override
                public void onFailure(Exception e) {
                    handler.onFailure(e);
                }

                @Override
                public void handleEvent(EventCode code) {
                    handler.handleEvent(code);
                }

                @Override
                public void onSuccess() {
                    registered = true;
                    uploadBitmap(bitmap);
                }
            });
        }else{
            uploadBitmap(bitmap);
        }
    }

    /**
     * 确认人脸绑定（在处理器的handleConfirm事件中使用）
     * @param uid 用户id
     */
    public void confirm(String uid) {
        try {
            // handler is null before the first validate and after a 200 reply, so confirm is
            // refused at those times.
            if (handler == null) {
                throw new Exception("confirm() must be called after IFaceLoginHandler.onConfirm()");
            }
            RequestBody body = new FormBody.Builder()
                    .add("confirmId", confirmId)
                    .add("deviceId", deviceId)
                    .add("uid", uid)
                    .build();
            sendRequest(confirmUrl, body);
        } catch (Throwable throwable) {
            // rethrow throws the original throwable itself, so this throw only satisfies the
            // compiler. The Exception from the null check leaves confirm unchecked.
            throw rethrow(throwable);
        }
    }

    /**
     * 不声明受检异常地重新抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // At the call site T is inferred as RuntimeException and the cast is not checked at
        // runtime, so checked exceptions pass through without a throws clause.
        throw (T) throwable;
    }
}
