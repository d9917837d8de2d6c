/*
 * Callback reporting whether a header upload succeeded, with a message.
 */
package com.jalsaza.college.callback;

public interface UploadHeaderCallback {
    void onUploadHeader(boolean result, String msg);
}
