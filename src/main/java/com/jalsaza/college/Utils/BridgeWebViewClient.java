/*
 * Links JavaScript in a WebView with Java handlers. The constructor turns on JavaScript and
 * exposes a Bridge object as AndroidBridge; the page's call reaches callHandler, which moves to
 * the UI thread, picks a handler by name and loads a javascript: URL to hand the response back to
 * the page. Handlers live in a plain map keyed by name, and registering a name again replaces the
 * earlier handler.
 */
package com.jalsaza.college.Utils;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebViewClient with a JS bridge: the page calls
 * {@code AndroidBridge.callHandler(name, data, callbackId)}, the handler registered under name
 * gets data, and its response goes back to {@code window.onBridgeResponse(callbackId, response)}.
 */
public class BridgeWebViewClient extends WebViewClient {

    public interface RequestHandler {
        void request(Object data, ResponseCallback callback);
    }

    public interface ResponseCallback {
        void respond(Object data);
    }

    private final WebView webView;
    private final RequestHandler defaultHandler;
    private final Map<String, RequestHandler> handlers = new HashMap<>();
    private boolean logging;

    public BridgeWebViewClient(WebView webView, RequestHandler defaultHandler) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        // Needed both for the page's own script and for the javascript: URLs that carry responses
        // back.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "AndroidBridge");
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String name, RequestHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Runs the handler registered under name (the default one if none) on the UI thread.
     */
    public void callHandler(final String name, final String data, final String callbackId) {
        // JavascriptInterface methods run on a WebView background thread, while loadUrl must run
        // on the UI thread; posting moves the handler lookup and the response there.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (logging) {
                    LogUtils.info("JS bridge call " + name + ": " + data);
                }
                // An unregistered name falls back to defaultHandler.
                RequestHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
                handler.request(data, new ResponseCallback() {
                    @Override
                    public void respond(Object response) {
                        // A null callbackId means the page wants no answer, so nothing is sent
                        // back.
                        if (callbackId != null) {
                            // Both arguments pass through JSONObject.quote, so quotes and
                            // backslashes in them can't break the script; the response is sent as
                            // a string, a null one as "null". The leading test skips the call when
                            // the page defines no onBridgeResponse.
                            webView.loadUrl("javascript:window.onBridgeResponse && window.onBridgeResponse("
                                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(String.valueOf(response)) + ")");
                        }
                    }
                });
            }
        });
    }

    public class Bridge {
        @JavascriptInterface
        public void callHandler(String name, String data, String callbackId) {
            BridgeWebViewClient.this.callHandler(name, data, callbackId);
        }
    }
}
