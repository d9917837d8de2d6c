// Stand-in for the Hyphenate chat SDK's EMConnectionListener (the SDK is not served).
package com.hyphenate;

/**
 * Told when the client gets connected to the chat server or loses the connection.
 */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
