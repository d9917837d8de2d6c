/*
 * Volley string-response listener for GET requests that forwards the body or the error text to the
 * request callback. It then stores each successful response in the API cache keyed by the request
 * URL, which HttpRequestManager reads back when offline.
 */
package com.jalsaza.college.Utils;

import com.android.volley.VolleyError;
import com.jalsaza.college.database.ApiCacheDao;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.VolleyStringListener;

class GetResponseListener extends VolleyStringListener {
    final BaseRequestCallback callback;
    final String url;

    public GetResponseListener(BaseRequestCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onResponse(String response) {
        if (callback != null) {
            callback.onSuccess(response);
            callback.onFinish();
        }

            /*放入缓存*/
        ApiCacheDao.getInstance().replaceContent(url, response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callback != null) {
            callback.onError(error.toString());
            callback.onFinish();
        }
    }

}
