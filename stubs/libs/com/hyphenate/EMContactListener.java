// Stand-in for the Hyphenate chat SDK's EMContactListener (the SDK is not served).
package com.hyphenate;

/**
 * Contact events for the logged-in user.
 */
public interface EMContactListener {
    void onContactAdded(String username);

    void onContactDeleted(String username);

    void onContactInvited(String username, String reason);

    void onContactAgreed(String username);

    void onContactRefused(String username);
}
