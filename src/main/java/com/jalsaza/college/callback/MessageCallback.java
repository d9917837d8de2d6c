/*
 * Callback delivering a boolean result with a message.
 */
package com.jalsaza.college.callback;

/**
 * 消息回调
 */
public interface MessageCallback {
    void onMessage(boolean result, String msg);
}
