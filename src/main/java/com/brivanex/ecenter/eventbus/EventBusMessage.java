/*
 * Key names for event bus messages: one for the target, one for the action.
 */
package com.brivanex.ecenter.eventbus;

public interface EventBusMessage {
    public static final String TARGET="target";
    public static final String ACTION="action";
}
