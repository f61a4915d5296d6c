/*
 * Stand-in for the Hyphenate chat client (com.hyphenate.chat), whose served build needs
 * Android-only native libraries: conversations, which the stand-in never stores.
 */
package com.hyphenate.chat;

public class EMChatManager {

    EMChatManager() {
    }

    /**
     * No conversation is ever stored locally, so there is nothing to load.
     */
    public void loadAllConversations() {
    }
}
