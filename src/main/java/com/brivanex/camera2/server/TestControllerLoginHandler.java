/*
 * Reads the optional account and password parameters and replaces each missing or empty one with
 * "". It passes both, with the live request and response, to the login method of the
 * TestController host, whose string result becomes an ObjectView. Unlike the parameter-checking
 * handlers, nothing here throws for absent input, so the controller receives "" for a missing
 * value and never null.
 */
package com.brivanex.camera2.server;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;
import com.yanzhenjie.andserver.util.StringUtils;

import java.io.IOException;
import java.util.Map;

public final class TestControllerLoginHandler extends MappingHandler {
    // 显式声明一个name为mHost的变量用于存储控制器实例
    private Object mHost;

    /**
     * The host is kept for handle, which casts it to TestController; a host of another type fails
     * with ClassCastException on the first request.
     */
    public TestControllerLoginHandler(Object host, Mapping mapping, Addition addition, boolean isRest) {
        super(host, mapping, addition, isRest);
        this.mHost = host;
    }

    public View handle(HttpRequest request, HttpResponse response) throws IOException {
        request.getAttribute(com.yanzhenjie.andserver.http.HttpContext.ANDROID_CONTEXT);
        String requestPath = request.getPath();
        HttpMethod requestMethod = request.getMethod();
        Object converterAttr = request.getAttribute("http.message.converter");
        MessageConverter converter = null;
        if (converterAttr != null && converterAttr instanceof MessageConverter) {
            converter = (MessageConverter) converterAttr;
        }
        MultipartRequest multiRequest = null;
        if (request instanceof MultipartRequest) {
            multiRequest = (MultipartRequest) request;
        }
        RequestBody body = null;
        // A body is fetched only for methods that allow one; otherwise body stays null.
        if (requestMethod.allowBody()) {
            body = request.getBody();
        }
        // ================ 以下为响应处理 ====================
        Map<String, String> pathVariable = getPathVariable(requestPath);
        String account = request.getParameter("account");
        // Example: "?account=a1" without password gives account "a1" and password "", and login
        // still runs.
        if (StringUtils.isEmpty(account)) {
            account = "";
        }
        String password = request.getParameter("password");
        // The same null-or-empty rule as for account: a blank password reaches the controller as
        // "".
        if (StringUtils.isEmpty(password)) {
            password = "";
        }
        String methodResult;
        boolean isRest;
        // The request and response objects go to the controller unchanged in the call below,
        // alongside the two strings.
        try {
            // 最终调用控制器中的对应方法
            methodResult = ((TestController) this.mHost).login(request, response, account, password);
            // The view's REST flag is this literal true, not the constructor's isRest.
            isRest = true;
        } catch (Throwable e) {
            throw e;
        }
        // 返回响应给客户端
        return new ObjectView(isRest, methodResult);
    }
}
