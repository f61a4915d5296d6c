/*
 * Maps a caught Throwable to a new Exception whose message can be shown to the user. Timeouts,
 * connection failures, HTTP errors and JSON parse errors each get a fixed Chinese text. Any other
 * error keeps its own message, and the original is always kept as the cause.
 */
package com.jalnefen.buildtools.util;

import android.content.Context;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把异常转换成可直接提示给用户的信息
 */
public class ExceptionUtils {

    /**
     * 转换异常。网络与解析异常换成提示语，其它异常保留原信息；返回值的getMessage()不为null
     *
     * @param context
     * @param e
     * @return
     */
    public Exception convertException(Context context, Throwable e) {
        String message;
        if (e instanceof SocketTimeoutException) {
            message = "网络连接超时，请稍后重试";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            message = "网络连接失败，请检查网络设置";
        } else if (e instanceof HttpException) {
            // The HTTP status is placed inside the text, so a 404 response gives the server error
            // text followed by (404).
            message = "服务器异常（" + ((HttpException) e).code() + "）";
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            message = "数据解析错误";
        } else if (e != null && e.getMessage() != null) {
            message = e.getMessage();
        } else {
            message = "未知错误";
        }
        return new Exception(message, e);
    }
}
