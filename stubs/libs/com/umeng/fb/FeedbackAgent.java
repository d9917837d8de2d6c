// Stand-in for Umeng feedback's FeedbackAgent (Umeng feedback is not served): conversations are
// kept in memory by Conversation.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * Gives the app's feedback conversation.
 */
public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    /**
     * The one conversation of this app install (the same object every time in a process).
     */
    public Conversation getDefaultConversation() {
        return Conversation.getDefault();
    }
}
