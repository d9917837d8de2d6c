/*
 * Callback reporting a boolean outcome together with a message string.
 */
package com.jalsaza.college.callback;

/**
 * 布尔结果回调
 */
public interface BoolResultCallback {
    void onResult(boolean result, String msg);
}
