/*
 * Stand-in for the Hyphenate chat client (com.hyphenate), whose served build needs Android-only
 * native libraries: the connection state listener.
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
