/*
 * Callback delivering a single boolean response value.
 */
package com.jalsaza.college.callback;

/**
 * 布尔回调
 */
public interface BooleanCallback {
    void onBoolean(boolean resp);
}
