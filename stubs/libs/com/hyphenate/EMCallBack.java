// Stand-in for the Hyphenate chat SDK's EMCallBack (the SDK is not served); see com.hyphenate.chat.ChatServer.
package com.hyphenate;

/**
 * Result of an asynchronous chat call (login, message send).
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
