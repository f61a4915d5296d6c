/*
 * Broadcast receiver that refreshes the login token when the alarm fires. onReceive accepts only
 * the "AlarmReceiver" action, calls AlarmManagerUtil, then posts a message to a Handler, and the
 * Handler runs token(). token() sends a refresh_token grant through RequestTask. When the response
 * has code 200, saveUserInfo writes each field of its data map to SPUtils and broadcasts
 * "html_receiver_code". Requests are tracked in a CompositeDisposable that is created on first
 * use.
 */
package com.brivanex.ecenter.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jalnefen.buildtools.util.SPUtils;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.tools.AlarmManagerUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AlarmReceiver extends BroadcastReceiver {
    private CompositeDisposable compositeDisposable;
    private RequestTask requestTask;
    /**
     * The only message code the Handler acts on; other messages are ignored.
     */
    private static final int TOKEN_CODE = 2222;

    // 收到消息后刷新token
    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == TOKEN_CODE){
                // The Context travels in msg.obj because handleMessage has no other way to receive
                // it.
                Context context = (Context) msg.obj;
                token(context);
            }
        }
    };
    /**
     * Refreshes tokens using the stored refresh_token; without one (signed out) nothing is sent.
     * An error or a refusal is not retried here: the next alarm asks again.
     */
    private void token(Context context) {
        if("".equals(SPUtils.get(context,"refresh_token",""))){
            return;
        }
        // Must exist before addDisposable, which adds to it without a null check.
        if(compositeDisposable == null){
            compositeDisposable = new CompositeDisposable();
        }
        if(requestTask == null){
            requestTask = new RequestTask();
        }

        Map<String,Object> map = new HashMap<>();
        map.put("grant_type","refresh_token");
        // The stored value is read again here and cast to String, since it was already checked as
        // non-empty above.
        map.put("refresh_token",(String) SPUtils.get(context,"refresh_token",""));

        addDisposable(requestTask.token(map)
                .subscribeWith(new DisposableObserver<Map>() {
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onNext(Map mapObject) {
                        if(mapObject != null){
                            // The double cast requires code to be a Double. Any other code, or a
                            // missing one, skips saving, so the stored tokens stay as they were.
                            if(mapObject.get("code") != null && (double)mapObject.get("code") == 200){
                                // The nested data map is passed on without a null check, so
                                // saveUserInfo needs it to be present.
                                Map map = (Map)mapObject.get("data");
                                saveUserInfo(context,map);
                            }
                        }

                    }
                }));
    }

    /**
     * A key that is missing or null in data is stored as "". expires_in must be present.
     */
    public void saveUserInfo(Context context, Map map) {
        SPUtils.put(context,"access_token",Objects.toString(map.get("access_token"), ""));
        Log.d("access_token=========","refreshed");
        SPUtils.put(context,"token_type",Objects.toString(map.get("token_type"), ""));
        SPUtils.put(context,"refresh_token",Objects.toString(map.get("refresh_token"), ""));
        Log.d("refresh_token=========","refreshed");
        // expires_in must be a Double. It is truncated to an int before saving, for example 3599.0
        // is stored as 3599.
        SPUtils.put(context,"expires_in",(int)(double)map.get("expires_in"));
        SPUtils.put(context,"scope",Objects.toString(map.get("scope"), ""));
        SPUtils.put(context,"tenant_id",Objects.toString(map.get("tenant_id"), ""));
        SPUtils.put(context,"role_name",Objects.toString(map.get("role_name"), ""));
        SPUtils.put(context,"license",Objects.toString(map.get("license"), ""));
        SPUtils.put(context,"user_id",Objects.toString(map.get("user_id"), ""));
        SPUtils.put(context,"role_id",Objects.toString(map.get("role_id"), ""));
        SPUtils.put(context,"user_name",Objects.toString(map.get("user_name"), ""));
        SPUtils.put(context,"nick_name",Objects.toString(map.get("nick_name"), ""));
        SPUtils.put(context,"real_name",Objects.toString(map.get("real_name"), ""));
        SPUtils.put(context,"avatar",Objects.toString(map.get("avatar"), ""));
        SPUtils.put(context,"dept_id",Objects.toString(map.get("dept_id"), ""));
        SPUtils.put(context,"client_id",Objects.toString(map.get("client_id"), ""));
        SPUtils.put(context,"account",Objects.toString(map.get("account"), ""));
        SPUtils.put(context,"jti",Objects.toString(map.get("jti"), ""));


        // Sent only after every key is written, so receivers of "html_receiver_code" read the new
        // token values.
        Intent intent = new Intent();
        intent.setAction("html_receiver_code");
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("AlarmReceiver")) {
            // Runs before the refresh is posted, so it happens even when the refresh later sends
            // nothing.
            AlarmManagerUtil.sendUpdateBroadcast(context);
            Message message= new Message();
            message.what =TOKEN_CODE;
            message.obj = context;
            // The refresh is queued rather than run inline, so onReceive returns at once.
            handler.sendMessage(message);

        }
    }

    /**
     * Requires compositeDisposable to be non-null, which token() ensures before calling it.
     */
    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }
    protected void unSubscribe() {
        // The field is not reset afterwards. An RxJava CompositeDisposable that is already
        // disposed disposes any Disposable later added to it at once.
        if (compositeDisposable != null&&!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}
