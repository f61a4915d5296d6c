package com.brivanex.ecenter.chatuidemo.ui;

import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * The chat screen's content, hosted by ChatActivity with ChatActivity's extras as arguments
 * ("userId", "h5Data", ...). EaseChatFragment does the work: what the user sends goes to
 * ChatActivity.useMothed, which relays it through the app server and then calls sendAllMessage.
 */
public class ChatFragment extends EaseChatFragment {
}
