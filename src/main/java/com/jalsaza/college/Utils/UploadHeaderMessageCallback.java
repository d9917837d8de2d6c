/*
 * Turns a success-or-failure message from an upload into an UploadHeaderCallback result, passing
 * on success the server path of the first entry in the OssUploader's singleUploadBeans list. The
 * message text is not used.
 */
package com.jalsaza.college.Utils;

import com.jalsaza.college.callback.MessageCallback;
import com.jalsaza.college.callback.UploadHeaderCallback;

class UploadHeaderMessageCallback implements MessageCallback {
    private final OssUploader listener;
    private final UploadHeaderCallback uploadCallback;

    UploadHeaderMessageCallback(OssUploader listener, UploadHeaderCallback uploadCallback) {
        this.listener = listener;
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void onMessage(boolean isSuccess, String message) {
        // Each branch reports its own outcome to the caller. The path is empty on
        // failure.
        if (isSuccess) {
            if (uploadCallback != null) {
                // Relies on the list holding at least one entry when isSuccess is true; with an
                // empty list get(0) throws IndexOutOfBoundsException.
                uploadCallback.onUploadHeader(true, listener.singleUploadBeans.get(0).servicePath);
            }
        } else {
            if (uploadCallback != null) {
                uploadCallback.onUploadHeader(false, "");
            }
        }
    }
}
