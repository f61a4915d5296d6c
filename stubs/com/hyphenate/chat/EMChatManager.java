/*
 * Stand-in for the Hyphenate chat client (com.hyphenate.chat), whose served build needs
 * Android-only native libraries: the logged-in user's conversations, kept in memory until logout.
 * A text sent while the client is logged in is kept in the conversation with its recipient, as
 * sent.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, List<String>> conversations = new HashMap<>();

    EMChatManager() {
    }

    /**
     * Conversations live in memory only, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    /**
     * Sends a text to a user: true once it is kept, as sent, in the conversation with that user;
     * false, and nothing kept, while the client is not logged in.
     */
    public synchronized boolean sendMessage(String toUser, String text) {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            return false;
        }
        getConversation(toUser).add(text);
        return true;
    }

    synchronized void clear() {
        conversations.clear();
    }

    /**
     * The texts the logged-in user sent to this user, oldest first.
     */
    public synchronized List<String> getConversation(String user) {
        List<String> conversation = conversations.get(user);
        if (conversation == null) {
            conversation = new ArrayList<>();
            conversations.put(user, conversation);
        }
        return conversation;
    }
}
