// Stand-in for the Hyphenate chat SDK's EMConversation (the SDK is not served); held by ChatServer.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's messages with one partner or in one group, oldest first, with that user's unread count.
 */
public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadCount;

    EMConversation() {
    }

    public List<EMMessage> getAllMessages() {
        synchronized (ChatServer.LOCK) {
            return new ArrayList<EMMessage>(messages);
        }
    }

    public int getUnreadMsgCount() {
        synchronized (ChatServer.LOCK) {
            return unreadCount;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (ChatServer.LOCK) {
            unreadCount = 0;
        }
    }

    /** Called with ChatServer.LOCK held. */
    void add(EMMessage message, boolean unread) {
        messages.add(message);
        if (unread) {
            unreadCount++;
        }
    }
}
