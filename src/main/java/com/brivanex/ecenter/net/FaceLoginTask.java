/*
 * Sends the face-login requests through RequestTask's shared client, Gson setup and thread
 * switching, so results arrive on the main thread as Maps. getFaceServiceToken yields the access
 * token that getUserId and uploadFaceImg then send as a bearer header. Nothing is sent until
 * subscription.
 */
package com.brivanex.ecenter.net;

import android.graphics.Bitmap;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 人脸登录相关接口，与 RequestTask 同一服务端地址；结果在主线程回调，响应体解析为 Map。
 */
public class FaceLoginTask {

    private final FaceService faceService;

    public FaceLoginTask() {
        // Reads the host now, so a changed host needs a new instance.
        faceService = RequestTask.createRetrofit().create(FaceService.class);
    }

    /**
     * 接口路径（相对服务端地址）即方法名。
     */
    private interface FaceService {
        @POST("getFaceServiceToken")
        Observable<Map> getFaceServiceToken();

        @POST("getUserId")
        Observable<Map> getUserId(@Body Map<String, Object> params, @Header("Authorization") String authorization);

        @Multipart
        @POST("uploadFaceImg")
        Observable<Map> uploadFaceImg(@Part MultipartBody.Part file, @Header("Authorization") String authorization);
    }

    /**
     * 获取人脸服务的 token：code == 200 时 data.accessToken
     */
    public Observable<Map> getFaceServiceToken() {
        return RequestTask.schedule(faceService.getFaceServiceToken());
    }

    /**
     * 由人脸识别返回的 key 查询用户：code == 200 时 data 为 user_id，499 为业务拒绝
     */
    public Observable<Map> getUserId(String faceKey, String accessToken) {
        // The body becomes a JSON object with the single key faceKey.
        Map<String, Object> params = new HashMap<>();
        params.put("faceKey", faceKey);
        return RequestTask.schedule(faceService.getUserId(params, RequestTask.bearer(accessToken)));
    }

    /**
     * 上传人脸照片（JPEG，表单字段 "file"）；图片在 io 线程压缩
     */
    public Observable<Map> uploadFaceImg(Bitmap bitmap, String accessToken) {
        // fromCallable delays compression until subscription, so it runs on io together with the
        // request; a compression failure reaches onError.
        return RequestTask.schedule(Observable.fromCallable(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 100 is the top JPEG setting and gives the largest upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray());
            // Sent as the form field file, with the file name face.jpg.
            return MultipartBody.Part.createFormData("file", "face.jpg", body);
        }).flatMap(part -> faceService.uploadFaceImg(part, RequestTask.bearer(accessToken))));
    }
}
