/*
 * Callback delivering a boolean result along with a string response.
 */
package com.jalsaza.college.callback;

/**
 * 布尔字符串回调
 */
public interface BooleanStringCallback {
    void onBoolean(boolean result, String resp);
}
