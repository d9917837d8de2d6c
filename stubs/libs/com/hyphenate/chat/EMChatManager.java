// Stand-in for the Hyphenate chat SDK's EMChatManager (the SDK is not served): sends text messages
// through the in-memory ChatServer. Callbacks are made on the calling thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messages and conversations of the logged-in user.
 */
public class EMChatManager {

    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    /**
     * Stores the message in the sender's conversation and in each receiver's: the user, or every
     * group member who neither blocks the group nor blacklists the sender. Then the status
     * callback is told, and the message listeners when the logged-in user is a receiver.
     */
    public void sendMessage(EMMessage message) {
        int error = 0;
        String errorText = null;
        boolean toMe = false;
        EMClient client = EMClient.getInstance();
        synchronized (ChatServer.LOCK) {
            try {
                String sender = client.requireUser();
                message.from = sender;
                List<String> receivers = new ArrayList<String>();
                if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    EMGroup group = ChatServer.externalGroup(message.getTo(), sender);
                    ChatServer.conversationOf(sender, group.groupId).add(message, false);
                    ChatServer.checkMember(group, sender);
                    for (String member : group.members) {
                        if (!member.equals(sender) && !group.blockedBy.contains(member)
                                && !ChatServer.isBlocked(sender, member)) {
                            receivers.add(member);
                        }
                    }
                    for (String receiver : receivers) {
                        ChatServer.conversationOf(receiver, group.groupId).add(message, true);
                    }
                } else {
                    String receiver = message.getTo();
                    if (receiver == null || receiver.length() == 0) {
                        throw new HyphenateException(EMError.INVALID_PARAM, "no receiver");
                    }
                    ChatServer.conversationOf(sender, receiver).add(message, sender.equals(receiver));
                    if (ChatServer.isBlocked(sender, receiver)) {
                        throw new HyphenateException(EMError.USER_PERMISSION_DENIED, "blocked: " + receiver);
                    }
                    if (!sender.equals(receiver)) {
                        ChatServer.conversationOf(receiver, sender).add(message, true);
                    }
                    receivers.add(receiver);
                }
                toMe = receivers.contains(client.getCurrentUser());
                message.status = EMMessage.Status.SUCCESS;
            } catch (HyphenateException e) {
                message.status = EMMessage.Status.FAIL;
                error = e.getErrorCode();
                errorText = e.getMessage();
            }
        }
        client.log("send " + message.getMsgId() + " to " + message.getTo() + (error == 0 ? " ok" : " failed: " + errorText));
        EMCallBack callback = message.statusCallback;
        if (callback != null) {
            if (error == 0) {
                callback.onSuccess();
            } else {
                callback.onError(error, errorText);
            }
        }
        if (toMe) {
            List<EMMessage> received = Collections.singletonList(message);
            for (EMMessageListener listener : messageListeners) {
                listener.onMessageReceived(received);
            }
        }
    }

    /**
     * The logged-in user's conversation with the partner or group, or null if there is none.
     */
    public EMConversation getConversation(String conversationId) {
        String user = EMClient.getInstance().getCurrentUser();
        synchronized (ChatServer.LOCK) {
            Map<String, EMConversation> map = user == null ? null : ChatServer.conversations.get(user);
            return map == null ? null : map.get(conversationId);
        }
    }

    /**
     * The logged-in user's conversations by id (empty when nobody is logged in).
     */
    public Map<String, EMConversation> getAllConversations() {
        String user = EMClient.getInstance().getCurrentUser();
        synchronized (ChatServer.LOCK) {
            Map<String, EMConversation> map = user == null ? null : ChatServer.conversations.get(user);
            return map == null ? new LinkedHashMap<String, EMConversation>()
                    : new LinkedHashMap<String, EMConversation>(map);
        }
    }

    /**
     * Conversations are held in memory, so there is nothing to load.
     */
    public void loadAllConversations() {
    }
}
