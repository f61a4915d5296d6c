/*
 * Stand-in for the Hyphenate chat client (com.hyphenate.chat.EMClient): the served build loads
 * Android-only native libraries and its chat server can't be reached. Login reports onError for an
 * empty user name or password and otherwise logs that user in; the client then counts as logged
 * in until logout, which, like a login as another user, drops the conversations. Callbacks arrive
 * on the main thread.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final int ERROR_INVALID_USER_NAME = 1;
    private static final int ERROR_INVALID_PASSWORD = 2;

    private static EMClient instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMPushManager pushManager = new EMPushManager();
    private String currentUser;

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public void login(String userName, String password, final EMCallBack callback) {
        final int code;
        final String message;
        if (TextUtils.isEmpty(userName)) {
            code = ERROR_INVALID_USER_NAME;
            message = "user name is empty";
        } else if (TextUtils.isEmpty(password)) {
            code = ERROR_INVALID_PASSWORD;
            message = "password is empty";
        } else {
            code = 0;
            message = null;
            if (!userName.equals(currentUser)) {
                logout(false);
            }
            currentUser = userName;
        }
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onError(code, message);
                    }
                }
            });
        }
    }

    /**
     * True from a successful login until logout.
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
        chatManager.clear();
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
