/*
 * Hook run when a request is cancelled; empty in BaseRequestCallback.
 */
package com.jalsaza.college.callback;

public interface CancelListener {
    void onCancel();
}
