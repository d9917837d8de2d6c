/*
 * Hook run when a request starts; empty in BaseRequestCallback.
 */
package com.jalsaza.college.callback;

/**
 *  开始监听
 */
public interface StartListener {
    void onStart();
}
