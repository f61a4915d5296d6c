package com.pritero.frslib;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块检查器
 */
public class ModuleChecker {

    /**用于输出错误日志的TAG*/
    private static String logTag = "frslib.Modules";

    /**人脸快速登录 二维码URL*/
    private static String qrCodeUrl = "https://gateway.facelogin.example/api/face-login/qrcode/create";

    /**可用的模块类型*/
    protected enum ModuleType {
        FACE_LOGIN
    }

    /**
     * 模块逻辑事件处理接口
     */
    protected interface ModuleCallback {
        /**成功处理*/
        void onSuccess();
        /**失败处理
         * @param e 导致失败的异常
         * */
        void onFailure(Exception e);
        /**其它事件处理
         * @param code 事件码
         * */
        void handleEvent(EventCode code);
    }

    /**
     * 检查某模块是否可用。【不可用时通过回调通知】
     * @param moduleType 模块类型
     * @param packageName 应用包名
     * @param token Access_Token
     * @param callback 用于处理执行的事件
     */
    protected static void checkModule(ModuleType moduleType, String packageName, String token, ModuleCallback callback)
    {
        // Stays empty if a module type has no case here. FACE_LOGIN is the only type.
        String url = "";
        switch (moduleType){
            case FACE_LOGIN:
                url = qrCodeUrl;
                break;
        }
        // Availability is probed by a GET on the QR-code endpoint. The response body is read only
        // when the code is not 200, and closed unread when it is.
        HttpHelper.sendGet(url, packageName, token, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }
            @Override
            public void onResponse(Call call, Response response)throws IOException {

                // Unlike FaceLogin, this uses the HTTP status code, and any 200 counts as
                // available whatever the body holds.
                if (response.code() == 200){
                    response.close();
                    callback.onSuccess();
                }else{
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response.body().string());
                        // A non-JSON body or a missing "error" field ends in the catch below, which
                        // reports it through onFailure.
                        String error = jsonObject.getString("error");
                        if(response.code() == 401){
                            if("AccessTokenHasExpired".equals(error)){
                                callback.handleEvent(EventCode.TOKEN_HAS_EXPIRED);
                            }else{
                                callback.handleEvent(EventCode.INVALID_TOKEN);
                            }
                            // Token errors return here so they are not mapped again below.
                            return;
                        }
                        // "App_Module_Not_Formal" maps to 0 and "App_Module_Disabled" to 1. The
                        // numbers only link the two switches.
                        int eventCode = -1;
                        switch (error) {
                            case "App_Module_Disabled":
                                eventCode = 1;
                                break;
                            case "App_Module_Not_Formal":
                                eventCode = 0;
                                break;
                        }
                        switch (eventCode) {
                            case 0:
                                callback.handleEvent(EventCode.MODULE_NOT_FORMAL);
                                break;
                            case 1:
                                callback.handleEvent(EventCode.MODULE_DISABLED);
                                break;
                            // Any other error is logged and reported through onFailure.
                            // getString throws here if "message" is missing, and the catch
                            // reports that instead.
                            default:
                                Log.e(logTag, "eventCode:" + jsonObject.getString("message"));
                                callback.onFailure(new Exception(error));
                                break;
                        }
                    } catch (JSONException e) {
                        Log.e(logTag, e.toString());
                        callback.onFailure(e);
                    }
                }
            }
        });
    }
}
