/*
 * Stand-in for the Hyphenate push helper (com.hyphenate.push), whose served build needs
 * Android-only native libraries: the push channels.
 */
package com.hyphenate.push;

public enum EMPushType {
    NORMAL,
    HMSPUSH
}
