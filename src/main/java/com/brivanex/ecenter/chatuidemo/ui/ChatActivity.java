/*
 * Hosts a chat screen: initView adds a ChatFragment with the launching intent's extras, and the
 * fragment calls back into useMothed to send content. Image and voice content is first uploaded
 * through putFile, whose returned link is then sent through userMessage; other content goes
 * straight to userMessage. userMessage posts the message with the stored user id and access token,
 * and only a successful response makes the fragment show it through sendAllMessage. A failure at
 * any step shows the same send-failure toast.
 */
package com.brivanex.ecenter.chatuidemo.ui;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.jalnefen.buildtools.util.BitmapUtils;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.chatuidemo.runtimepermissions.PermissionsManager;
import com.brivanex.ecenter.net.RequestTask;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 聊天页面
 * 网络请求方法在{@link #userMessage(String, String, String, String)}
 * {@link #putFile(String, String, String, String)}
 */
public class ChatActivity extends MainBaseActivity implements EaseChatFragment.UseActivityLitenser {
    /**
     * This is set in initView and cleared in that screen's own onDestroy, so it is non-null only
     * while a chat screen exists.
     */
    public static ChatActivity activityInstance = null;
    /**
     * 当前正在和那个人聊天
     */
    String toChatUsername;
    /**
     * Created in initView before any send; both the upload and the message request go through it,
     * and each subscription is registered with addDisposable.
     */
    RequestTask requestTask;

    /**
     * Built in initView; back presses and successful sends delegate to it, so neither may run
     * before initView.
     */
    private EaseChatFragment chatFragment;

    @Override
    protected void initView() {
        requestTask = new RequestTask();
        activityInstance = this;
        // The "userId" extra must be present; onNewIntent compares incoming intents against this
        // value.
        toChatUsername = getIntent().getExtras().getString("userId");
        chatFragment = new ChatFragment();
        //传入参数
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    public void updateText() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only when it still points to this screen, so a newer screen registered
        // by its own initView is not cleared when an older one is destroyed later.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.em_activity_chat;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String username = intent.getStringExtra("userId");
        // An intent for the same user goes to the default handling; any other user, including a
        // missing extra (null), finishes this screen and starts a fresh one with that intent.
        if (toChatUsername.equals(username)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the fragment; super is not called.
        chatFragment.onBackPressed();
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    /**
     * Holds the extras JSON of the most recent userMessage call.
     */
    String json = "";

    /**
     * Builds the request map from the extras JSON; for image or voice the content is an uploaded
     * link and is also stored as "url" in the extras. Every message is posted with type "txt" and
     * a one-element target array. If the JSON cannot be parsed, the exception is logged and the
     * request is still sent with an empty map.
     */
    public void userMessage(final String content, final String type, final String toUser, String json) {
        Map hashMap = new HashMap();
        this.json = json;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (type.equals("image") || type.equals("voice"))
                jsonObject.put("url", content);
            this.json = jsonObject.toString();
            hashMap.put("extrasMap", jsonObject);
            hashMap.put("from", getKey("user_id"));
            hashMap.put("msg", content);
            hashMap.put("target", new String[]{toUser});
            hashMap.put("targetType", "users");
            hashMap.put("type", "txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String sentJson = this.json; // this message's extras, whatever a later message stores

        addDisposable(requestTask.userMessage(hashMap, getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {
                    @Override
                    public void onNext(@NonNull Map result) {
                        try {
                            if (result != null) {
                                // A response whose "success" is missing or not a Boolean throws
                                // here and reaches the catch, which shows the same failure toast.
                                if ((Boolean) result.get("success")) {
                                    // The fragment displays the message only after the server
                                    // accepts it, using extras that carry "url" for media.
                                    chatFragment.sendAllMessage(content, type, sentJson);
                                } else {
                                    showToast(getResources().getString(R.string.module_main_ChatActivity_sendfail));
                                }
                            } else {
                                showToast(getResources().getString(R.string.module_main_ChatActivity_sendfail));
                            }
                        } catch (Exception e) {
                            showToast(getResources().getString(R.string.module_main_ChatActivity_sendfail));
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        showToast(getResources().getString(R.string.module_main_ChatActivity_sendfail));
                    }

                    @Override
                    public void onComplete() {

                    }
                }));

    }

    private File curOneFile;

    /**
     * 发送文件
     */
    private void putFile(final String path, final String type, final String toUser, final String json) {
        RequestBody requestBody;
        File file;
        boolean isCompressed = false;
        // Only images are size-checked; voice and other files are uploaded as they are.
        if (type.equals("image")) {
            //图片过大时压缩后上传，上传结束后删除压缩文件
            if (BitmapUtils.getFileOrFilesSize(path, 2) >= 1024) {
                // A compressed copy replaces the original for upload and is flagged, so the
                // callbacks delete that copy rather than the source file.
                file = BitmapUtils.getBitmapFile3(path);
                isCompressed = true;
            } else {
                file = new File(path);
            }
        } else {
            file = new File(path);
        }
        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file travels as a single form part named "file", keeping its own file name.
        List<MultipartBody.Part> parts = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", file.getName(), requestBody).build().parts();
        final boolean finalIsCompressed = isCompressed;
        final File finalFile = file;
        addDisposable(requestTask.putFile(parts, getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {
                    @Override
                    public void onNext(@NonNull Map map) {
                        // Success requires a non-empty map whose "success" is exactly TRUE and a
                        // data map holding "link". That link then replaces the local path as the
                        // content passed to userMessage, so the chat message carries the server
                        // address.
                        if (map != null && map.size() > 0 && Boolean.TRUE.equals(map.get("success"))) {
                            Map data = (Map) map.get("data");
                            if (data != null && data.get("link") != null) {
                                String link = data.get("link").toString();
                                userMessage(link, type, toUser, json);
                            } else {
                                showToast(getResources().getString(R.string.module_main_ChatActivity_sendfail));
                            }
                        } else {
                            showToast(getResources().getString(R.string.module_main_ChatActivity_sendfail));
                        }
                        // Cleanup runs whether or not the upload succeeded.
                        if (finalIsCompressed)
                            BitmapUtils.recursionDeleteFile(finalFile);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // RxJava does not call onComplete after onError, so the compressed copy is
                        // also removed here.
                        if (finalIsCompressed)
                            BitmapUtils.recursionDeleteFile(finalFile);
                        showToast(getResources().getString(R.string.module_main_ChatActivity_sendfail));
                    }

                    @Override
                    public void onComplete() {
                        if (finalIsCompressed)
                            BitmapUtils.recursionDeleteFile(finalFile);

                    }
                }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the results to the shared PermissionsManager so that requests made through it
        // receive their outcome.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Entry point from the fragment. Image and voice content is a local file path that must be
     * uploaded first; anything else is sent as the message text. h5Data is passed on as the extras
     * JSON.
     */
    @Override
    public void useMothed(String sendContent, String type, String toUser, String h5Data) {
        if (type.equals("image") || type.equals("voice"))
            putFile(sendContent, type, toUser, h5Data);
        else
            userMessage(sendContent, type, toUser, h5Data);
    }
}
