// Stand-in for xUtils 2's RequestCallBack (com.lidroid.xutils.http.callback), which no registry
// serves. Every method is called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /**
     * @param total       the full size in bytes, or -1 when the server does not say
     * @param current     the bytes held so far, including those kept from an earlier attempt
     * @param isUploading false for a download
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
    }
}
