/*
 * Hook receiving a request's error text; BaseRequestCallback shows a toast.
 */
package com.jalsaza.college.callback;

public interface ErrorCallback {
    void onError(String error);
}
