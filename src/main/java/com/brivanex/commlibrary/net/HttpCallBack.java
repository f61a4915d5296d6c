/*
 * Receives a request's outcome: a task id with the response text, or the failure.
 */
package com.brivanex.commlibrary.net;

public interface HttpCallBack {

    void onSuccess(String taskId, String result);

    void onFailure(Throwable throwable);

}
