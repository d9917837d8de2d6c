/*
 * Notification callback with a code, two strings and a type, plus mode constants 0 and 1.
 */
package com.jalsaza.college.callback;

/**
 * 类型回调
 */
public interface TypedCallback {


    int MODE_FIRST = 0;
    int MODE_SECOND = 1;

    void onNotify(int code, String all, String from, int type);
}
