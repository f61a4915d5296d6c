/*
 * Builds one Retrofit proxy of ApiService per instance and exposes each endpoint as a public
 * method. Each method pairs a request Map, and for most endpoints a token turned into a bearer
 * header, with the thread switch in schedule. All instances, and FaceLoginTask through
 * createRetrofit, share one lazily created OkHttpClient and the same Gson setup, but each captures
 * the base URL current when it is built. Nothing is sent until the returned Observable is
 * subscribed, and each new subscription sends the request again.
 */
package com.brivanex.ecenter.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;
import com.brivanex.ecenter.BuildConfig;
import com.brivanex.ecenter.model.BaseBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import org.json.JSONObject;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 应用服务端接口。
 * 每个方法在 io 线程发请求，结果回到主线程；响应体由 Gson 解析成 Map（数字为 Double，
 * success 为 Boolean）或 BaseBean。带 token 的方法以 "Authorization: bearer &lt;token&gt;" 发送。
 * 业务失败（success=false、code!=200）照常走 onNext，由调用方判断；HTTP 错误和网络错误走 onError。
 */
public class RequestTask {

    /**
     * 服务端地址：Java 系统属性 "ecenter.host"，未设置时为 BuildConfig.HOST。须以 "/" 结尾。
     */
    public static final String HOST_PROPERTY = "ecenter.host";

    /**
     * Header name used by every token-taking endpoint below, kept in one constant so the
     * annotations stay identical.
     */
    private static final String AUTHORIZATION = "Authorization";

    /**
     * Shared by all Retrofit instances built here, so connections and worker threads are pooled
     * across every RequestTask and FaceLoginTask. It is set only through getOkHttpClient.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Tied to the base URL read when this instance was constructed; it keeps that host even if the
     * property changes later.
     */
    private final ApiService apiService;

    /**
     * Each construction rebuilds Retrofit and the proxy, so one instance can be kept and reused
     * until the host needs to change.
     */
    public RequestTask() {
        apiService = createRetrofit().create(ApiService.class);
    }

    /**
     * 每次构建时读取服务端地址，改了设置后新建的 RequestTask / FaceLoginTask 即指向新地址。
     */
    static Retrofit createRetrofit() {
        // baseUrl throws IllegalArgumentException when the address lacks the trailing slash; with
        // a base ending in /api/, the path token resolves to /api/token. The Gson converter serves
        // both the request Map bodies and the response parsing.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(HOST_PROPERTY, BuildConfig.HOST))
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * synchronized makes the null check and the creation one step, so two threads calling first at
     * the same time still get a single client.
     */
    private static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * org.json 的 JSONObject（如 userMessage 的 extrasMap）按其 JSON 内容写出。
     */
    private static Gson createGson() {
        // Gson reaches JSONObject values inside a Map body by their runtime type. The adapter
        // re-parses toString into a JsonElement; without it, Gson would write the object's
        // internal fields by reflection.
        return new GsonBuilder()
                .registerTypeAdapter(JSONObject.class, (JsonSerializer<JSONObject>) (src, typeOfSrc, context) ->
                        new JsonParser().parse(src.toString()))
                .create();
    }

    /**
     * Prefixes the raw token with lowercase bearer and a space. A null token becomes the text
     * bearer null, and an already prefixed token gets prefixed again.
     */
    static String bearer(String token) {
        return "bearer " + token;
    }

    /**
     * 请求在 io 线程执行，结果在主线程回调。
     */
    static <T> Observable<T> schedule(Observable<T> observable) {
        // Only observeOn's position matters: everything downstream of it, including the caller's
        // onNext and onError, runs on the main thread, so views can be touched there. subscribeOn
        // moves the upstream request to the io pool wherever it sits in the chain.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 接口路径（相对服务端地址）即方法名。
     */
    private interface ApiService {
        /*登录、注册、验证码*/
        @POST("token")
        Observable<Map> token(@Body Map params);

        /**
         * Parsed into BaseBean instead of Map, like tenantList and confirmQr, so callers use
         * isSuccess, getMsg and getData rather than map keys.
         */
        @POST("getSMSCode")
        Observable<BaseBean> getSMSCode(@Body Map params);

        /**
         * The tenants arrive through getData as getTenantList and getDefaultTenant.
         */
        @POST("tenantList")
        Observable<BaseBean> tenantList(@Body Map params);

        /**
         * No Authorization header here, nor on token, getSMSCode, tenantList and getAppVersion;
         * every other endpoint takes a token argument.
         */
        @POST("registUser")
        Observable<Map> registUser(@Body Map params);

        @POST("getAppVersion")
        Observable<Map> getAppVersion(@Body Map params);

        @POST("getEmailCode")
        Observable<Map> getEmailCode(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("validEmailCode")
        Observable<Map> validEmailCode(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("valiSMSCode")
        Observable<Map> valiSMSCode(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("forgetPassword")
        Observable<Map> forgetPassword(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("updatePassword")
        Observable<Map> updatePassword(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("getAccount")
        Observable<Map> getAccount(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("confirmQr")
        Observable<BaseBean> confirmQr(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("queryQr")
        Observable<Map> queryQr(@Body Map params, @Header(AUTHORIZATION) String authorization);

        /**
         * The only ApiService endpoint without a body; Retrofit sends the POST with an empty body
         * and just the Authorization header.
         */
        @POST("exitLogin")
        Observable<Map> exitLogin(@Header(AUTHORIZATION) String authorization);

        /*用户信息*/
        @POST("loginInfo")
        Observable<Map> loginInfo(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("userApps")
        Observable<Map> userApps(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("boundEmail")
        Observable<Map> boundEmail(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("boundPhone")
        Observable<Map> boundPhone(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("userSug")
        Observable<Map> userSug(@Body Map params, @Header(AUTHORIZATION) String authorization);

        /**
         * Each MultipartBody.Part in the list becomes one part of the multipart form, so the
         * caller builds the file and field parts itself, as ocrInfo also requires.
         */
        @Multipart
        @POST("putFile")
        Observable<Map> putFile(@Part List<MultipartBody.Part> parts, @Header(AUTHORIZATION) String authorization);

        /*人脸*/
        @POST("getFace")
        Observable<Map> getFace(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("updateFace")
        Observable<Map> updateFace(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("initFace")
        Observable<Map> initFace(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("regexFace")
        Observable<Map> regexFace(@Body Map params, @Header(AUTHORIZATION) String authorization);

        /*消息、公告*/
        @POST("getMsgList")
        Observable<Map> getMsgList(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("getMsgInfo")
        Observable<Map> getMsgInfo(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("getNoticeList")
        Observable<Map> getNoticeList(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("getNoticeDetail")
        Observable<Map> getNoticeDetail(@Body Map params, @Header(AUTHORIZATION) String authorization);

        /*认证*/
        @POST("getUserCorpInfo")
        Observable<Map> getUserCorpInfo(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("saveCorpInfo")
        Observable<Map> saveCorpInfo(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("submitCorpInfo")
        Observable<Map> submitCorpInfo(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("getAuthRefuseInfo")
        Observable<Map> getAuthRefuseInfo(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("corpInfoFromVFC")
        Observable<Map> corpInfoFromVFC(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("zentariaAuth")
        Observable<Map> zentariaAuth(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("employeeAuth")
        Observable<Map> employeeAuth(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("getLoginUserInfo")
        Observable<Map> getLoginUserInfo(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("dictionary")
        Observable<Map> dictionary(@Body Map params, @Header(AUTHORIZATION) String authorization);

        /*OCR*/
        @Multipart
        @POST("ocrInfo")
        Observable<Map> ocrInfo(@Part List<MultipartBody.Part> parts, @Header(AUTHORIZATION) String authorization);

        @POST("ocrCallback")
        Observable<Map> ocrCallback(@Body Map params, @Header(AUTHORIZATION) String authorization);

        /*应用模块、即时通讯*/
        @POST("decrypt")
        Observable<Map> decrypt(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("corpUserList")
        Observable<Map> corpUserList(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("userQuery")
        Observable<Map> userQuery(@Body Map params, @Header(AUTHORIZATION) String authorization);

        @POST("userMessage")
        Observable<Map> userMessage(@Body Map params, @Header(AUTHORIZATION) String authorization);
    }

    /*登录、注册、验证码*/

    /**
     * 获取或刷新 token（grant_type 为 password 或 refresh_token）
     */
    public Observable<Map> token(Map params) {
        // Sends no Authorization header, so params alone must carry grant_type and its
        // credentials.
        return schedule(apiService.token(params));
    }

    public Observable<BaseBean> getSMSCode(Map params) {
        return schedule(apiService.getSMSCode(params));
    }

    public Observable<BaseBean> tenantList(Map params) {
        // The tenant entries in the result are TenantListBean objects that expose only
        // getTenantId.
        return schedule(apiService.tenantList(params));
    }

    public Observable<Map> registUser(Map params) {
        // Returns a raw Map, unlike the BaseBean calls around it, so the caller reads fields by
        // key.
        return schedule(apiService.registUser(params));
    }

    public Observable<Map> getAppVersion(Map params) {
        // Another call without Authorization; only the params Map is sent.
        return schedule(apiService.getAppVersion(params));
    }

    public Observable<Map> getEmailCode(Map params, String token) {
        // Pass the bare token, because bearer adds the prefix here, as in every token-taking
        // wrapper below.
        return schedule(apiService.getEmailCode(params, bearer(token)));
    }

    public Observable<Map> validEmailCode(Map params, String token) {
        return schedule(apiService.validEmailCode(params, bearer(token)));
    }

    public Observable<Map> valiSMSCode(Map params, String token) {
        return schedule(apiService.valiSMSCode(params, bearer(token)));
    }

    public Observable<Map> forgetPassword(Map params, String token) {
        return schedule(apiService.forgetPassword(params, bearer(token)));
    }

    public Observable<Map> updatePassword(Map params, String token) {
        return schedule(apiService.updatePassword(params, bearer(token)));
    }

    public Observable<Map> getAccount(Map params, String token) {
        return schedule(apiService.getAccount(params, bearer(token)));
    }

    public Observable<BaseBean> confirmQr(Map params, String token) {
        // The one token-taking call parsed into BaseBean; its result is read with isSuccess and
        // getMsg.
        return schedule(apiService.confirmQr(params, bearer(token)));
    }

    public Observable<Map> queryQr(Map params, String token) {
        return schedule(apiService.queryQr(params, bearer(token)));
    }

    public Observable<Map> exitLogin(String token) {
        // Takes no params; only the token travels, in the header.
        return schedule(apiService.exitLogin(bearer(token)));
    }

    /*用户信息*/

    public Observable<Map> loginInfo(Map params, String token) {
        return schedule(apiService.loginInfo(params, bearer(token)));
    }

    public Observable<Map> userApps(Map params, String token) {
        return schedule(apiService.userApps(params, bearer(token)));
    }

    public Observable<Map> boundEmail(Map params, String token) {
        return schedule(apiService.boundEmail(params, bearer(token)));
    }

    public Observable<Map> boundPhone(Map params, String token) {
        return schedule(apiService.boundPhone(params, bearer(token)));
    }

    public Observable<Map> userSug(Map params, String token) {
        return schedule(apiService.userSug(params, bearer(token)));
    }

    /**
     * 上传文件，返回的 data.link 为文件地址
     */
    public Observable<Map> putFile(List<MultipartBody.Part> parts, String token) {
        // The parts must already hold the file content and field names; the list goes out as one
        // multipart POST with the token header.
        return schedule(apiService.putFile(parts, bearer(token)));
    }

    /*人脸*/

    public Observable<Map> getFace(Map params, String token) {
        return schedule(apiService.getFace(params, bearer(token)));
    }

    public Observable<Map> updateFace(Map params, String token) {
        return schedule(apiService.updateFace(params, bearer(token)));
    }

    public Observable<Map> initFace(Map params, String token) {
        return schedule(apiService.initFace(params, bearer(token)));
    }

    public Observable<Map> regexFace(Map params, String token) {
        return schedule(apiService.regexFace(params, bearer(token)));
    }

    /*消息、公告*/

    public Observable<Map> getMsgList(Map params, String token) {
        return schedule(apiService.getMsgList(params, bearer(token)));
    }

    public Observable<Map> getMsgInfo(Map params, String token) {
        return schedule(apiService.getMsgInfo(params, bearer(token)));
    }

    public Observable<Map> getNoticeList(Map params, String token) {
        return schedule(apiService.getNoticeList(params, bearer(token)));
    }

    public Observable<Map> getNoticeDetail(Map params, String token) {
        return schedule(apiService.getNoticeDetail(params, bearer(token)));
    }

    /*认证*/

    public Observable<Map> getUserCorpInfo(Map params, String token) {
        return schedule(apiService.getUserCorpInfo(params, bearer(token)));
    }

    public Observable<Map> saveCorpInfo(Map params, String token) {
        return schedule(apiService.saveCorpInfo(params, bearer(token)));
    }

    public Observable<Map> submitCorpInfo(Map params, String token) {
        return schedule(apiService.submitCorpInfo(params, bearer(token)));
    }

    public Observable<Map> getAuthRefuseInfo(Map params, String token) {
        return schedule(apiService.getAuthRefuseInfo(params, bearer(token)));
    }

    public Observable<Map> corpInfoFromVFC(Map params, String token) {
        return schedule(apiService.corpInfoFromVFC(params, bearer(token)));
    }

    public Observable<Map> zentariaAuth(Map params, String token) {
        return schedule(apiService.zentariaAuth(params, bearer(token)));
    }

    public Observable<Map> employeeAuth(Map params, String token) {
        return schedule(apiService.employeeAuth(params, bearer(token)));
    }

    public Observable<Map> getLoginUserInfo(Map params, String token) {
        return schedule(apiService.getLoginUserInfo(params, bearer(token)));
    }

    /**
     * 字典项列表（code 为字典名，如 corp_category），data 为 [{id, dictValue}]
     */
    public Observable<Map> dictionary(Map params, String token) {
        return schedule(apiService.dictionary(params, bearer(token)));
    }

    /*OCR*/

    /**
     * 识别图片，parts 含图片 "file" 和表单字段 "clientId"
     */
    public Observable<Map> ocrInfo(List<MultipartBody.Part> parts, String token) {
        return schedule(apiService.ocrInfo(parts, bearer(token)));
    }

    public Observable<Map> ocrCallback(Map params, String token) {
        // Unlike ocrInfo, this sends a JSON Map body rather than multipart parts.
        return schedule(apiService.ocrCallback(params, bearer(token)));
    }

    /*应用模块、即时通讯*/

    public Observable<Map> decrypt(Map params, String token) {
        return schedule(apiService.decrypt(params, bearer(token)));
    }

    public Observable<Map> corpUserList(Map params, String token) {
        return schedule(apiService.corpUserList(params, bearer(token)));
    }

    public Observable<Map> userQuery(Map params, String token) {
        return schedule(apiService.userQuery(params, bearer(token)));
    }

    public Observable<Map> userMessage(Map params, String token) {
        // params may hold JSONObject values, which are written as nested JSON through the adapter
        // from createGson.
        return schedule(apiService.userMessage(params, bearer(token)));
    }
}
