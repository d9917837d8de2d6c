/*
 * Hook run when a request finishes; empty in BaseRequestCallback.
 */
package com.jalsaza.college.callback;

public interface FinishListener {
    void onFinish();
}
