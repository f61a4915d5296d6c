/*
 * Stand-in for the Hyphenate chat client (com.hyphenate.chat.EMClient): the served build loads
 * Android-only native libraries and its chat server can't be reached. Login checks its input and
 * then reports onError, since no chat server answers; so the client is never logged in.
 * Callbacks arrive on the main thread.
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
    private static final int ERROR_SERVER_NOT_REACHABLE = 3;

    private static EMClient instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMPushManager pushManager = new EMPushManager();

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
            code = ERROR_SERVER_NOT_REACHABLE;
            message = "no chat server is reachable, " + userName + " is not logged in";
        }
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, message);
                }
            });
        }
    }

    /**
     * False: login never completes, as no chat server answers.
     */
    public boolean isLoggedInBefore() {
        return false;
    }

    public void logout(boolean unbindToken) {
        // Nothing to close: no session was ever opened.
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
