/*
 * Stand-in for the Hyphenate push helper (com.hyphenate.push), whose served build needs
 * Android-only native libraries: told when a push channel fails.
 */
package com.hyphenate.push;

public interface PushListener {
    void onError(EMPushType pushType, long errorCode);
}
