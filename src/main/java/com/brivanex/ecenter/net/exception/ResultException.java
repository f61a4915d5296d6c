/*
 * Exception that sorts any Throwable into one of four numeric categories and holds a message for
 * it. Network failures get a localized string from resources, and the other categories keep the
 * cause's own message. getMessage and getCause return this class's own fields, not the values
 * stored by Exception. The type can be changed after construction, as NetworkObserver does for
 * some HTTP codes.
 */
package com.brivanex.ecenter.net.exception;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.brivanex.ecenter.R;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ResultException extends Exception {

    /**
     * These values are stored in exceptionType and compared with == by callers.
     */
    public static final int NETWORK_EXCEPTION = 1;
    public static final int SYSTEM_EXCEPTION = 2;
    public static final int BUSINESS_EXCEPTION = 3;
    public static final int OTHER_EXCEPTION = 4;
    private int exceptionType;
    private String msg;
    /**
     * Shadows Throwable's cause: the (Context, Throwable) constructor sets only this field, and
     * getCause is overridden to return it.
     */
    private Throwable cause;


    /**
     * Leaves exceptionType at 0, which matches none of the constants, and leaves the message null.
     */
    public ResultException() {
    }

    private ResultException(String detailMessage) {
        super(detailMessage);
    }

    private ResultException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }


    public ResultException(Context context, Throwable e) {
        // HttpException is counted as a network error here. ConnectException is a subclass of
        // SocketException, so it enters this branch and then gets the first resource string.
        if (e instanceof UnknownHostException || e instanceof HttpException ||
                e instanceof SocketTimeoutException || e instanceof SocketException) {
            exceptionType = NETWORK_EXCEPTION;
            if (e instanceof ConnectException) {
                msg = context.getResources().getString(R.string.module_main_ResultException_shaohou);
            } else {
                msg = context.getResources().getString(R.string.module_main_ResultException_internet);
            }
        } else if (e instanceof IllegalArgumentException || e instanceof JsonSyntaxException) {
            exceptionType = SYSTEM_EXCEPTION;
            msg = e.getMessage();
        } else if (e instanceof BusinessException) {
            exceptionType = BUSINESS_EXCEPTION;
            msg = e.getMessage();
        } else {
            exceptionType = OTHER_EXCEPTION;
            msg = e.getMessage();
        }
        cause = e;
    }


    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    @Nullable
    @Override
    public String getMessage() {
        // Null when the wrapped Throwable had no message, for example a bare
        // IllegalArgumentException.
        return msg;
    }

    @Nullable
    @Override
    public synchronized Throwable getCause() {
        return cause;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
