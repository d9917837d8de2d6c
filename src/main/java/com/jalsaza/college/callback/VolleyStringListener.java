/*
 * Combined Volley success and error listener in which errors are ignored and subclasses must
 * handle the string response.
 */
package com.jalsaza.college.callback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * use volley for network
 */
public abstract class VolleyStringListener implements Response.ErrorListener,
    Response.Listener<String> {
    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public abstract void onResponse(String response);
}
