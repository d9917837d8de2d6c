/*
 * Passes the raw update reply to a StringCallback once it parses as a ForceUpdateModel and passes
 * onMHasDateFromHeader.
 */
package com.jalsaza.college.Utils;

import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.StringCallback;
import com.jalsaza.college.model.apimodel.ForceUpdateModel;

final class ForceUpdateCallback extends BaseRequestCallback {
    final StringCallback listener;

    ForceUpdateCallback(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String responseString) {
        ForceUpdateModel responseModel = onMFromJson(ForceUpdateModel.class, responseString);
        // A reply that fails the check produces no listener call at all, and the caller must parse
        // the string itself.
        if (onMHasDateFromHeader(responseModel)) {
            if (listener != null) {
                listener.onString(responseString);
            }
        }
    }
}
