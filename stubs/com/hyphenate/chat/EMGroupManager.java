/*
 * Stand-in for the Hyphenate chat client (com.hyphenate.chat), whose served build needs
 * Android-only native libraries: groups, which the stand-in never stores.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    /**
     * No group is ever stored locally, so there is nothing to load.
     */
    public void loadAllGroups() {
    }
}
