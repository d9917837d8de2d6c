/*
 * Task callback with a completion hook plus result and failure reports carrying a score and tip.
 */
package com.jalsaza.college.callback;

/**
 * 任务回调
 */
public interface TaskCallback {
    void onComplete();

    void onResult(int score, String tip);

    void onFailure(int score, String tip);
}
