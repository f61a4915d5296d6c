package com.brivanex.ecenter.chatuidemo.runtimepermissions;

/**
 * Hands the chat screen's permission results on to whoever asked for them.
 */
public class PermissionsManager {

    private static PermissionsManager mInstance = null;

    private PermissionsManager() {
    }

    public static synchronized PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    /**
     * Called from ChatActivity.onRequestPermissionsResult. The chat screen in this build (text
     * only) asks for no permission, so no request is waiting for the result.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
    }
}
