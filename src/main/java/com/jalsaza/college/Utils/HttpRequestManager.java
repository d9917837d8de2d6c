/*
 * Front for GET and POST requests that checks connectivity first and, when offline, answers from a
 * cache keyed by the full request URL instead of calling the network. Online requests go through
 * JsonParser with GetResponseListener or PostResponseListener, which store each successful body
 * under that same key. Callbacks see onStart before a network call, then onSuccess or onError
 * followed by onFinish.
 */
package com.jalsaza.college.Utils;

import com.jalsaza.college.database.ApiCacheDao;
import com.jalsaza.college.callback.BaseRequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * des 对请求的封装管理
 */
public class HttpRequestManager {

    /**
     * Created when the class loads; getInstance returns this same object.
     */
    private static HttpRequestManager instance = new HttpRequestManager();

    private HttpRequestManager() {
    }

    public static HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    /**
     * 使用get的方式请求httpUrl对应地址，回调用于接口结果回调，请求时会检查当前是否存在网络连接，并在没有网络连接的情况下使用缓存
     */
    public void get(String httpUrl, BaseRequestCallback callback) {
        getWithOptions(httpUrl, callback, true, true);
    }

    /**
     * 使用get的方式请求httpUrl对应地址，回调用于接口结果回调，请求时会检查当前是否存在网络连接，并在没有网络连接的情况下使用缓存
     */
    public void getWithParams(String httpUrl, Map<String, String> params, BaseRequestCallback callback) {
        // The params become part of the URL, so each parameter set has its own cache entry.
        String getUrl = UrlParamUtils.appendParams(httpUrl, params);
        getWithOptions(getUrl, callback, true, true);
    }

    /**
     * 使用get方式请求httpUrl指定地址，回调用于接口结果回调，请求会检查当前网络是否可用，并允许在没有网络连接的情况下返回已经本地缓存的结果，如果checkNetWork为false，则不会启用缓存
     */
    public void getWithOptions(String httpUrl, BaseRequestCallback callback, boolean checkNetWork, boolean useCache) {
        // Offline: onCancel fires first, then, with useCache, onSuccess with whatever the cache
        // returns for this URL and onFinish. Without useCache, onFinish is not called on this
        // path.
        if (checkNetWork && !AppUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.onCancel();
            }
            if (useCache) {
                String cachedJson = ApiCacheDao.getInstance().getContent(httpUrl);
                if (callback != null) {
                    callback.onSuccess(cachedJson);
                    callback.onFinish();
                }
            }
        } else {
            if (callback != null) callback.onStart();
            LogUtils.info("get请求的url=========》" +httpUrl);
            JsonParser.getParser().get(httpUrl, new GetResponseListener( callback, httpUrl));
        }
    }

    public void postWithUser(String httpUrl, Map<String, String> params, BaseRequestCallback callback) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Adds the current user's uid and token, overwriting any keys with these names; a map
        // passed in by the caller is changed in place.
        params.put("uid", UserManager.getInstance().getUid());
        params.put("utoken", UserManager.getInstance().getToken());
        postWithOptions(httpUrl, params, callback, true, true);
    }

    public void post(String httpUrl, Map<String, String> params, BaseRequestCallback callback) {
        postWithOptions(httpUrl, params, callback, true, true);
    }

    public void postWithOptions(String httpUrl, Map<String, String> params, BaseRequestCallback callback, boolean checkNetWork, final boolean useCache) {
        // The cache key is the URL with params appended, so posts with different params are cached
        // separately, while the network call gets the bare URL and the params apart.
        final String underlinedUrl = UrlParamUtils.appendParams(httpUrl, params);

        if (checkNetWork && !AppUtils.isNetworkAvailable()) {
            if (useCache) {
                String cachedJson = ApiCacheDao.getInstance().getContent(underlinedUrl);
                if (callback != null) {
                    callback.onSuccess(cachedJson);
                    callback.onFinish();
                } else {
                    if (callback != null) {
                        callback.onCancel();
                        callback.onFinish();
                    }
                }
            } else {
                // Offline without cache: onCancel then onFinish, unlike getWithOptions, which
                // calls only onCancel.
                if (callback != null) {
                    callback.onCancel();
                    callback.onFinish();
                }
            }
        } else {
            if (callback != null) callback.onStart();
            LogUtils.info("post请求的url=========》" + httpUrl);
            LogUtils.info("post请求的参数=========》" + UrlParamUtils.buildQueryString(params));
            JsonParser.getParser().post(httpUrl, params, new PostResponseListener( callback, underlinedUrl));
        }
    }


}
