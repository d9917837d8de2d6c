/*
 * Maps the SDK send-status callback onto TaskCallback and does nothing when that is null. Success
 * calls onComplete, an error passes code and text to onResult, and each progress report goes to
 * onFailure with progress and status.
 */
package com.jalsaza.college.Utils;

import com.jalsaza.college.callback.TaskCallback;
import com.hyphenate.EMCallBack;

class MessageSendCallback implements EMCallBack {

    final ChatManager owner;
    final TaskCallback callback;


    MessageSendCallback(ChatManager owner, TaskCallback callback) {

        this.owner = owner;
        this.callback = callback;
    }



    @Override
    public void onSuccess() {

        if (callback != null) {

            callback.onComplete();
        }

    }
    @Override
    public void onError(int code, String error) {

        if (callback != null) {

            callback.onResult(code, error);
        }

    }

    @Override
    public void onProgress(int progress, String status) {
        if (callback != null) {

            callback.onFailure(progress, status);
        }
    }
}
