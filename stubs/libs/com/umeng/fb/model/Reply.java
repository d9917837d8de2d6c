// Stand-in for Umeng feedback's Reply (Umeng feedback is not served).
package com.umeng.fb.model;

/**
 * One message in a feedback conversation.
 */
public class Reply {
    public String content;

    public Reply(String content) {
        this.content = content;
    }
}
