/*
 * Tells a BooleanCallback whether a post report was accepted, judged from the parsed
 * StringResResponseModel.
 */
package com.jalsaza.college.Utils;

import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.model.apimodel.StringResResponseModel;

final class ReportPostCallback extends BaseRequestCallback {
    final BooleanCallback listener;

    ReportPostCallback(BooleanCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String responseString) {
        StringResResponseModel responseModel = onMFromJson(StringResResponseModel.class,
                responseString);
        if (onMHasDateFromHeader(responseModel)) {
            if (listener != null) {
                // Success needs the header check to pass and res to contain 成功. A passing reply
                // whose res is null or lacks that text still reports false.
                listener.onBoolean(responseModel.res != null && responseModel.res.contains("成功"));
            }
        } else {
            if (listener != null) {
                listener.onBoolean(false);
            }
        }
    }

    @Override
    public void onError(String responseString) {
        // After the inherited error handling, the listener hears false.
        super.onError(responseString);
        if (listener != null) {
            listener.onBoolean(false);
        }
    }
}
