/*
 * Turns a raw response body into a true/false result with a string for a listener. On success it
 * parses the body into StringResResponseModel and reports true with its res text only when the
 * base-class check on the model passes and res is non-empty; every other path, errors included,
 * reports false with an empty string. A null listener gets nothing.
 */
package com.jalsaza.college.Utils;

import android.text.TextUtils;

import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.BooleanStringCallback;
import com.jalsaza.college.model.apimodel.StringResResponseModel;

final class ReportGroupCallback extends BaseRequestCallback {
    final BooleanStringCallback listener;

    ReportGroupCallback(BooleanStringCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String responseString) {
        StringResResponseModel responseModel = onMFromJson(StringResResponseModel.class,
                responseString);
        if (onMHasDateFromHeader(responseModel)) {
            if (!TextUtils.isEmpty(responseModel.res)) {
                if (listener != null) {
                    listener.onBoolean(true, responseModel.res);
                }
            } else {
                if (listener != null) {
                    listener.onBoolean(false, "");
                }
            }
        } else {
            if (listener != null) {
                listener.onBoolean(false, "");
            }
        }
    }

    @Override
    public void onError(String responseString) {
        // The base-class error handling runs first, so the listener hears the failure only after
        // it.
        super.onError(responseString);
        if (listener != null) {
            listener.onBoolean(false, "");
        }
    }
}
