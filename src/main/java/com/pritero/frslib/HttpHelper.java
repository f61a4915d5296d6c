package com.pritero.frslib;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP服务助手
 */
public class HttpHelper {

    /**Http Client引擎*/
    private static OkHttpClient client = new OkHttpClient();

    /**服务器地址（API路径之前的部分）；每次请求时读取系统属性frslib.base_url，设置后请求改发到该地址*/
    private static final String BASE_URL = "https://gateway.facelogin.example";

    private static String resolve(String url) {
        return url.startsWith(BASE_URL) ? System.getProperty("frslib.base_url", BASE_URL) + url.substring(BASE_URL.length()) : url;
    }

    /**
     * 通过Get方法向服务器发起请求
     * @param url 接口地址
     * @param packageName 应用包名
     * @param token 应用Token
     * @param callback 回调函数对象
     */
    static protected void sendGet(String url, String packageName, String token,Callback callback) {
        // Both methods share one client, so connections and threads are pooled. A null token is
        // sent as "Bearer null".
        Request request = new Request.Builder()
                .url(resolve(url))
                .addHeader("x-href", packageName)
                .addHeader("Authorization", "Bearer " + token)
                .method("GET", null)
                .build();
        // enqueue returns at once, and the callback later runs on an OkHttp background thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * 通过Post方法向服务器发起请求
     * @param url 接口地址
     * @param requestBody 提交的参数
     * @param packageName 应用包名
     * @param token 应用Token
     * @param callback 回调函数对象
     */
    static protected void sendPost(String url, RequestBody requestBody, String packageName, String token,Callback callback) {
        Request request = new Request.Builder()
                .url(resolve(url))
                .addHeader("x-href", packageName)
                .addHeader("Authorization", "Bearer " + token)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(callback);
    }
}
