/*
 * Stand-in for the Hyphenate push helper (com.hyphenate.push), whose served build needs
 * Android-only native libraries. It registers with no push channel, so it keeps the listener
 * and never has an error to report.
 */
package com.hyphenate.push;

public class EMPushHelper {
    private static EMPushHelper instance;
    private PushListener pushListener;

    private EMPushHelper() {
    }

    public static synchronized EMPushHelper getInstance() {
        if (instance == null) {
            instance = new EMPushHelper();
        }
        return instance;
    }

    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }
}
