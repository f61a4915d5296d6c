// Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception), which no registry serves:
// the failure a download reports through RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
