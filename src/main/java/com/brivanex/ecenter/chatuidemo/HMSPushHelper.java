package com.brivanex.ecenter.chatuidemo;

import android.app.Application;

/**
 * Huawei push for chat messages.
 */
public class HMSPushHelper {

    private static HMSPushHelper instance;

    private HMSPushHelper() {
    }

    public static synchronized HMSPushHelper getInstance() {
        if (instance == null) {
            instance = new HMSPushHelper();
        }
        return instance;
    }

    /**
     * Called from ECApplication in the main process. The Huawei push agent is not part of this
     * build, so there is nothing to start: chat pushes go through the chat client's own channel.
     */
    public void initHMSAgent(Application application) {
    }
}
