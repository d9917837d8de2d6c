/*
 * Callback delivering a single string response.
 */
package com.jalsaza.college.callback;

/**
 * string回调
 */
public interface StringCallback {
    void onString(String resp);
}
