/*
 * Stand-in for the Hyphenate chat client (com.hyphenate), whose served build needs Android-only
 * native libraries: the result callback of a client operation.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
