/*
 * Serves GET requests on /test/getName and /test/mustKey by reading the parameter name and passing
 * it to getMustKey on the host controller, returning the result inside an ObjectView. A missing or
 * empty name stops the request with ParamMissingException before the controller is called.
 */
package com.brivanex.camera2.server;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.error.ParamMissingException;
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
import com.yanzhenjie.andserver.util.StringUtils;

import java.io.IOException;

public final class TestControllerGetMustKeyHandler extends MappingHandler {

    /**
     * Host kept as Object and cast to TestController in handle; a host of any other type makes
     * that cast throw ClassCastException.
     */
    private Object mHost = null;

    public TestControllerGetMustKeyHandler(Object host, Mapping mapping, Addition addition, boolean register) {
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


        // The route's parameter rule already requires the key, but its value can still be empty,
        // as in ?name=, so the value is checked again here.
        String paramValue = request.getParameter("name");
        String name = null;
        if (!StringUtils.isEmpty(paramValue)) {
            name = paramValue;
        } else {
            // StringUtils.isEmpty treats both null and "" as empty, so an absent key and ?name=
            // both end here, while ?name=abc passes "abc" on.
            throw new ParamMissingException("name");
        }

        Object[] args = new Object[1];
        args[0] = name;
        {
            boolean isObject = true;
            String content = null;
            try {
                // Arguments are staged in an array and cast back; with one argument this is just
                // the name string checked above.
                content = ((TestController) mHost).getMustKey((String) args[0]);

            } catch (Throwable e) {
                throw e;
            }
            return new ObjectView(isObject, content);
        }
    }
}
