/*
 * Runs a blocking web-service call on an RxJava I/O thread and delivers the outcome to an
 * HttpCallBack on the Android main thread. Each getAsync call builds a new single-use Observable.
 * The returned Disposable lets the caller stop delivery.
 */
package com.brivanex.commlibrary.net;

import dp.commons.utils.WebServiceCall;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class WebService {

    private String TAG = "WebService";


    /**
     * The action name is also the taskId given to onSuccess, so one shared callback can tell
     * requests apart by it.
     */
    public Disposable getAsync(String endPoint, String action, HashMap<String, String> paramMap, HttpCallBack httpCallBack) {

        // subscribeOn moves the blocking call onto the io scheduler. observeOn moves onNext and
        // onError onto the main thread, where callbacks may touch views.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {

                // Blocking call. A null result is reported as a network failure and an empty one
                // as "no result", both through onFailure unless the caller has disposed by then;
                // exceptions thrown here also go to onError.
                String result = WebServiceCall.call(endPoint, action, paramMap);

                if (result == null) {
                    e.tryOnError(new Exception("請檢查網絡連接是否正常"));
                } else if (result.equals("")) {
                    e.tryOnError(new Exception("未返回任何结果"));
                } else {
                    // Emits one value and never signals completion, so the observer's onComplete
                    // is not reached.
                    e.onNext(result);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String value) {
                        httpCallBack.onSuccess(action, value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        httpCallBack.onFailure(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
