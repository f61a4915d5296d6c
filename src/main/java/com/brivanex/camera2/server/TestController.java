package com.brivanex.camera2.server;

import com.brivanex.camera2.server.model.UserInfo;
import com.brivanex.camera2.server.util.FileUtils;
import com.google.gson.Gson;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.cookie.Cookie;
import com.yanzhenjie.andserver.http.multipart.MultipartFile;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The /test routes of the embedded server. TestControllerAdapter maps each route to one handler,
 * which reads the parameters and calls the method here.
 */
public class TestController {

    /**
     * Cookie set by login and read back by userInfo.
     */
    public static final String COOKIE_ACCOUNT = "account";

    private final Gson mGson = new Gson();

    /**
     * GET /test/take: asks the open camera screen to take a shot.
     */
    public void takeCamera() {
        EventBus.getDefault().post(new AnyEventType());
    }

    /**
     * GET /test/get/{userId}
     */
    public String info(String userId) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        return mGson.toJson(userInfo);
    }

    /**
     * GET /test/userInfo: the account comes from the cookie that login set.
     */
    public UserInfo userInfo(String account) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(account);
        userInfo.setUserName(account);
        return userInfo;
    }

    public String consume() {
        return "Consume is successful.";
    }

    public String produce() {
        return "Produce is successful.";
    }

    /**
     * GET /test/include: reached only with name=123.
     */
    public String include(String name) {
        return name;
    }

    public String exclude() {
        return "Exclude is successful.";
    }

    public String getMustKey(String name) {
        return name;
    }

    public String noName() {
        return "NoName is successful.";
    }

    /**
     * POST /test/login: remembers the account in the "account" cookie. A missing account sets no
     * cookie.
     */
    public String login(HttpRequest request, HttpResponse response, String account, String password) {
        if (account == null || account.isEmpty()) {
            return "Login failed: account is empty.";
        }
        Cookie cookie = new Cookie(COOKIE_ACCOUNT, account);
        cookie.setPath("/");
        cookie.setHttpOnly(true);
        response.addCookie(cookie);
        return "Login successful.";
    }

    /**
     * POST /test/upload: saves the "header" file and returns where it was saved.
     */
    public String upload(MultipartFile file) throws IOException {
        File localFile = FileUtils.createRandomFile(file);
        file.transferTo(localFile);
        return localFile.getAbsolutePath();
    }

    public String postMustKey(String name) {
        return name;
    }

    public String forPart(UserInfo userInfo) {
        return mGson.toJson(userInfo);
    }

    public String jsonBody(UserInfo userInfo) {
        return mGson.toJson(userInfo);
    }

    public String jsonBody(List<UserInfo> infoList) {
        return mGson.toJson(infoList);
    }
}
