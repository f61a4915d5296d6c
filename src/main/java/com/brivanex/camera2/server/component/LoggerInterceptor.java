/*
 * Builds one log entry per request from its method, path, every header and every parameter, and
 * writes it at info level under the AndServer tag before the handler runs.
 */
package com.brivanex.camera2.server.component;

import android.util.Log;

import com.yanzhenjie.andserver.framework.HandlerInterceptor;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.util.MultiValueMap;

/**
 * Logs every request: method, path, headers and parameters. It never stops a request.
 */
public class LoggerInterceptor implements HandlerInterceptor {

    private static final String TAG = "AndServer";

    @Override
    public boolean onIntercept(HttpRequest request, HttpResponse response, RequestHandler handler) {
        StringBuilder log = new StringBuilder();
        log.append(request.getMethod()).append(' ').append(request.getPath());
        for (String name : request.getHeaderNames()) {
            log.append("\n  ").append(name).append(": ").append(request.getHeader(name));
        }
        MultiValueMap<String, String> params = request.getParameter();
        // params.get returns the list of values stored for a name, so a repeated parameter prints
        // as one bracketed list, e.g. id = [1, 2].
        for (String name : params.keySet()) {
            log.append("\n  ").append(name).append(" = ").append(params.get(name));
        }
        Log.i(TAG, log.toString());
        // false lets the request go on to its handler.
        return false;
    }
}
