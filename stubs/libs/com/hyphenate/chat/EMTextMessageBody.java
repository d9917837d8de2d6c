// Stand-in for the Hyphenate chat SDK's EMTextMessageBody (the SDK is not served).
package com.hyphenate.chat;

/**
 * The text of a text message.
 */
public class EMTextMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
