// Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http), which no registry serves: the
// outcome of a finished request.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    /**
     * For a download, the saved file.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
