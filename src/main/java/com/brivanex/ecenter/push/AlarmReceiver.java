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

public class AlarmReceiver extends BroadcastReceiver {
    private CompositeDisposable compositeDisposable;
    private RequestTask requestTask;
    /**
     * The what value that marks a token-refresh message for the handler.
     */
    private static final int TOKEN_CODE = 2222;

    // 收到消息后刷新token
    Handler handler = new Handler(){
        // obj must be a Context, as set in onReceive.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == TOKEN_CODE){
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
        if(compositeDisposable == null){
            compositeDisposable = new CompositeDisposable();
        }
        if(requestTask == null){
            requestTask = new RequestTask();
        }

        Map<String,Object> map = new HashMap<>();
        map.put("grant_type","refresh_token");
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
                            // The cast needs code to be a Double, so 200 must arrive as 200.0. A
                            // non-numeric code throws ClassCastException.
                            if(mapObject.get("code") != null && (double)mapObject.get("code") == 200){
                                Map map = (Map)mapObject.get("data");
                                saveUserInfo(context,map);
                            }
                        }

                    }
                }));
    }

    /**
     * Every listed key must be present in data, or toString throws NullPointerException partway
     * through, leaving the earlier keys already saved.
     */
    public void saveUserInfo(Context context, Map map) {
        SPUtils.put(context,"access_token",map.get("access_token").toString());
        Log.d("access_token=========",(String) SPUtils.get(context,"access_token",""));
        SPUtils.put(context,"token_type",map.get("token_type").toString());
        SPUtils.put(context,"refresh_token",map.get("refresh_token").toString());
        Log.d("access_token=========",(String) SPUtils.get(context,"refresh_token",""));
        // expires_in is stored as an int, truncating the Double, e.g. 7200.0 becomes 7200.
        SPUtils.put(context,"expires_in",(int)(double)map.get("expires_in"));
        SPUtils.put(context,"scope",map.get("scope").toString());
        SPUtils.put(context,"tenant_id",map.get("tenant_id").toString());
        SPUtils.put(context,"role_name",map.get("role_name").toString());
        SPUtils.put(context,"license",map.get("license").toString());
        SPUtils.put(context,"user_id",map.get("user_id").toString());
        SPUtils.put(context,"role_id",map.get("role_id").toString());
        SPUtils.put(context,"user_name",map.get("user_name").toString());
        SPUtils.put(context,"nick_name",map.get("nick_name").toString());
        SPUtils.put(context,"real_name",map.get("real_name").toString());
        SPUtils.put(context,"avatar",map.get("avatar").toString());
        SPUtils.put(context,"dept_id",map.get("dept_id").toString());
        SPUtils.put(context,"client_id",map.get("client_id").toString());
        SPUtils.put(context,"account",map.get("account").toString());
        SPUtils.put(context,"jti",map.get("jti").toString());


        // Sent only after all values are stored, so receivers of html_receiver_code read the new
        // tokens.
        Intent intent = new Intent();
        intent.setAction("html_receiver_code");
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent must carry an action, since equals is called on it.
        if (intent.getAction().equals("AlarmReceiver")) {
            AlarmManagerUtil.sendUpdateBroadcast(context);
            Message message= new Message();
            message.what =TOKEN_CODE;
            message.obj = context;
            handler.sendMessage(message);

        }
    }

    /**
     * Only valid after token() has created compositeDisposable.
     */
    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }
    /**
     * After dispose, the composite disposes anything added later at once, and token() does not
     * recreate it.
     */
    protected void unSubscribe() {
        if (compositeDisposable != null&&!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}
