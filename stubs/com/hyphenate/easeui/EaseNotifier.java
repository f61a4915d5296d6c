/*
 * Stand-in for EaseUI's new-message notifier (com.hyphenate.easeui), which the served kit lacks
 * in this form: the stand-in receives no chat messages, so it never posts a notification.
 */
package com.hyphenate.easeui;

public class EaseNotifier {

    EaseNotifier() {
    }

    /**
     * Clears the pending message notifications; the stand-in has none.
     */
    public void reset() {
    }
}
