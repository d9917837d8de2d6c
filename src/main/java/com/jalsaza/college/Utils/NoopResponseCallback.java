/*
 * Accepts any successful reply and does nothing with it; errors fall to the inherited onError.
 */
package com.jalsaza.college.Utils;

import com.jalsaza.college.callback.BaseRequestCallback;

final class NoopResponseCallback extends BaseRequestCallback {
    @Override
    public void onSuccess(String responseString) {
    }
}
