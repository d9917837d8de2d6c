/*
 * Hook receiving the raw response string; BaseRequestCallback leaves it to subclasses.
 */
package com.jalsaza.college.callback;

public interface SuccessCallback {
    void onSuccess(String response);
}
