/*
 * Volley string-response listener for POST requests that, when a callback is present, stores the
 * response in the API cache under the URL-with-params key and then passes it to onSuccess and
 * onFinish; errors reach onError as text.
 */
package com.jalsaza.college.Utils;

import com.android.volley.VolleyError;
import com.jalsaza.college.database.ApiCacheDao;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.VolleyStringListener;

class PostResponseListener extends VolleyStringListener {
    final BaseRequestCallback callback;
    final String underlinedUrl;

    public PostResponseListener(BaseRequestCallback callback, String underlinedUrl) {
        this.callback = callback;
        this.underlinedUrl = underlinedUrl;
    }

    @Override
    public void onResponse(String response) {
        if (callback != null) {
            // Unlike the GET listener, nothing is cached when callback is null, and caching
            // happens before onSuccess.
            ApiCacheDao.getInstance().replaceContent(underlinedUrl, response);
            callback.onSuccess(response);
            callback.onFinish();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(callback!=null){
            callback.onError(error.toString());
            callback.onFinish();
        }
    }

}
