/*
 * A lazily created singleton holding one Gson instance and one Volley RequestQueue built on the
 * Application context. get and post both go through add, which gives each request a 15-second
 * timeout, no retries and no cache before queueing it; one listener object serves as both success
 * and error listener. fromJson and parse turn response text into model classes, returning null on
 * bad input, and isValid checks a parsed response's errcode.
 */
package com.jalsaza.college.Utils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.callback.VolleyStringListener;
import com.jalsaza.college.model.apimodel.BaseApiResponse;

import java.util.Map;

/**
 * Volley requests (the response text goes to a VolleyStringListener) and Gson parsing.
 */
public class JsonParser {
    private static JsonParser instance;
    private final Gson gson = new GsonBuilder().create();
    private RequestQueue queue;

    private JsonParser() {
    }

    /**
     * Synchronized so two threads calling it for the first time can't create two instances.
     */
    public static synchronized JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    public static JsonParser getParser() {
        return getInstance();
    }

    /**
     * True when the response came back with errcode "0".
     */
    public static boolean isValid(BaseApiResponse response) {
        return response != null && "0".equals(response.errcode);
    }

    /**
     * Created on first use and never before a request is made; the Application instance must exist
     * by then.
     */
    private synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(CollegeApplication.getInstance());
        }
        return queue;
    }

    private Request<String> add(Request<String> request) {
        // 15000 ms timeout and 0 retries: a timed-out request fails at once and is not sent again,
        // so a POST is never repeated by Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Responses are neither stored in nor read from Volley's cache, so each call goes to the
        // network.
        request.setShouldCache(false);
        return getQueue().add(request);
    }

    /**
     * GET; the listener gets the response text on the main thread.
     */
    public Request<String> get(String url, VolleyStringListener listener) {
        return add(new StringRequest(Request.Method.GET, url, listener, listener));
    }

    public Request<String> request(String url, VolleyStringListener listener) {
        return get(url, listener);
    }

    /**
     * POST of a form body made from the params.
     */
    public Request<String> post(String url, final Map<String, String> params, VolleyStringListener listener) {
        // The listener is passed twice, as the success listener and as the error listener.
        return add(new StringRequest(Request.Method.POST, url, listener, listener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the body; a null or empty map sends no body.
                return params;
            }
        });
    }

    /**
     * Returns null when the text can't be parsed.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Gson returns null for null or empty text; malformed JSON or a type mismatch throws
            // and is caught below.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public String toJson(Object object, Class<?> clazz) {
        return gson.toJson(object, clazz);
    }
}
