/*
 * Stand-in for the Hyphenate chat client (com.hyphenate.chat), whose served build needs
 * Android-only native libraries: push settings kept on the chat server.
 */
package com.hyphenate.chat;

public class EMPushManager {

    EMPushManager() {
    }

    /**
     * The nickname is kept on the chat server, which the stand-in cannot reach, so it is never
     * updated.
     */
    public boolean updatePushNickname(String nickname) {
        return false;
    }
}
