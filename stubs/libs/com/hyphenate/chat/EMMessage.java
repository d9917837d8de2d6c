// Stand-in for the Hyphenate chat SDK's EMMessage (the SDK is not served); messages live in ChatServer.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A text message, to a user (Chat) or to a group (GroupChat).
 */
public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Status {
        CREATE, SUCCESS, FAIL
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final String msgId;
    private final EMTextMessageBody body;
    private final Map<String, String> attributes = new HashMap<String, String>();
    String from;
    private final String to;
    private ChatType chatType = ChatType.Chat;
    volatile Status status = Status.CREATE;
    EMCallBack statusCallback;

    private EMMessage(String from, String to, String content) {
        this.msgId = String.valueOf(NEXT_ID.incrementAndGet());
        this.from = from;
        this.to = to;
        this.body = new EMTextMessageBody(content);
    }

    /**
     * A text message from the logged-in user to a user name or, after setChatType(GroupChat), a group id.
     */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), to, content);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Told whether sending succeeded.
     */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /**
     * This returns the text body type directly, unlike the real SDK, whose getBody gives the base
     * EMMessageBody, which callers cast.
     */
    public EMTextMessageBody getBody() {
        return body;
    }

    public Status status() {
        return status;
    }
}
