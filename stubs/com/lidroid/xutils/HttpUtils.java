// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: starts file
// downloads over HTTP.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

    /**
     * Starts downloading url into the file target on a background thread and returns at once;
     * callBack hears of the start, the progress and the outcome on the main thread.
     *
     * @param autoResume continue an existing target file with a Range request
     * @param autoRename when done, rename the file to the name in the response's
     *                   Content-Disposition, if it has one
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>(url, target, autoResume, autoRename, callBack);
        new Thread(handler, "HttpUtils-download").start();
        return handler;
    }
}
