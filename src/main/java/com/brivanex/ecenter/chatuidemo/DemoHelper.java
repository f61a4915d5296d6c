package com.brivanex.ecenter.chatuidemo;

import android.content.Context;

import com.jalnefen.buildtools.util.SPUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.brivanex.ecenter.application.ECApplication;

/**
 * App-side glue for the chat client: the chat login itself is done by the screens that open a chat
 * (EMClient.login); this helper knows whether it is up, which user it is for, and logs out.
 */
public class DemoHelper {

    private static DemoHelper instance;

    private Context appContext;
    private String currentUserName;
    private UserProfileManager userProfileManager;

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * Called once from ECApplication.onCreate. The chat client itself needs no set-up here.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * The chat account about to log in (the app's user_id).
     */
    public void setCurrentUserName(String username) {
        currentUserName = username;
    }

    public synchronized UserProfileManager getUserProfileManager() {
        if (userProfileManager == null) {
            userProfileManager = new UserProfileManager();
        }
        return userProfileManager;
    }

    /**
     * Logs the chat client out; unbindDeviceToken also stops chat pushes to this device. callback
     * may be null.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        currentUserName = null;
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /**
     * The signed-in user's own profile, as chat shows it.
     */
    public class UserProfileManager {

        /**
         * Called after a chat login: takes the user's name from the profile the app stored
         * (loginInfo's "realName") as the nickname chat pushes carry.
         */
        public void asyncGetCurrentUserInfo() {
            ECApplication.currentUserNick = (String) SPUtils.get(appContext, "realName", "");
        }
    }
}
