// Stand-in for the Hyphenate chat SDK's EMMessageListener (the SDK is not served).
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Told of messages that arrive for the logged-in user.
 */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
