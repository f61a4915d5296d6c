/*
 * Answers requests routed to it by calling consume() on the host TestController with no arguments
 * and returning the result inside an ObjectView. The host is cast to TestController only at call
 * time, so the handler relies on being built with one; any exception from the controller
 * propagates unchanged.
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
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;

import java.io.IOException;

public final class TestControllerConsumeHandler extends MappingHandler {

    /**
     * Host kept as Object and cast in handle; a host of any other type makes that cast throw
     * ClassCastException.
     */
    private Object mHost = null;

    public TestControllerConsumeHandler(Object host, Mapping mapping, Addition addition, boolean register) {
        super(host, mapping, addition, register);
        this.mHost = host;
    }

    public View handle(HttpRequest request, HttpResponse response) throws IOException {
        request.getAttribute(com.yanzhenjie.andserver.http.HttpContext.ANDROID_CONTEXT);
        String path = request.getPath();
        HttpMethod method = request.getMethod();
        Object converterAttribute = request.getAttribute("http.message.converter");
        MessageConverter converter = null;
        if (converterAttribute instanceof MessageConverter) {
            converter = (MessageConverter) converterAttribute;
        }
        MultipartRequest multiRequest = null;
        if (request instanceof MultipartRequest) {
            multiRequest = (MultipartRequest) request;
        }

        if (method.allowBody()) {
            request.getBody();
        }
        getPathVariable(path);


        {
            boolean isObject = true;
            String content = null;
            try {
                content = ((TestController) mHost).consume();

            } catch (Throwable e) {
                throw e;
            }
            // The controller's string, null included, goes into the view unchanged, with the same
            // true flag every handler in this set passes.
            return new ObjectView(isObject, content);
        }
    }
}
