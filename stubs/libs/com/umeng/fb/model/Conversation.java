// Stand-in for Umeng feedback's Conversation (Umeng feedback is not served): replies are kept in
// memory, one conversation object per id.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A feedback conversation: the user's replies in the order given.
 */
public class Conversation {

    private static Conversation defaultConversation;

    private final String id;
    private final List<Reply> replies = new ArrayList<Reply>();

    private Conversation(String id) {
        this.id = id;
    }

    /** The default conversation, made on first use. */
    public static synchronized Conversation getDefault() {
        if (defaultConversation == null) {
            defaultConversation = new Conversation(UUID.randomUUID().toString());
        }
        return defaultConversation;
    }

    public String getId() {
        return id;
    }

    public void addUserReply(String content) {
        synchronized (replies) {
            replies.add(new Reply(content));
        }
    }

    public List<Reply> getReplyList() {
        synchronized (replies) {
            return new ArrayList<Reply>(replies);
        }
    }
}
