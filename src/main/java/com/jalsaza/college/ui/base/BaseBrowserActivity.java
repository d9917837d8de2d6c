/*
 * Gives web-page screens two helpers: one turns on JavaScript, DOM storage and fit-to-screen
 * viewing for a WebView and installs a MyWebViewClient carrying an optional page-finished
 * callback, and the other downloads an image URL into a file named by the current time and reports
 * the outcome in a toast.
 */
package com.jalsaza.college.ui.base;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalsaza.college.Utils.StorageUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.callback.PageFinishedCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

/**
 * Screens showing a web page: the WebView with the app's JS bridge, and saving a pressed image.
 */
public abstract class BaseBrowserActivity extends CollegeBaseActivity {

    protected void configWebView(WebView webView) {
        // No callback here, so the client is given null.
        configWebView(webView, null);
    }

    protected void configWebView(WebView webView, PageFinishedCallback callback) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode lays the page out at its own viewport width and then
        // zooms out so the whole page fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        MyWebViewClient client = new MyWebViewClient(webView);
        client.setOnBrowserCallback(callback);
        webView.setWebViewClient(client);
    }

    /**
     * Saves the image at url to the saved-pictures folder.
     */
    protected void downloadImg(String url) {
        // The same name goes into the file path and the success toast; a time of 1234 ms gives
        // img_1234.jpg.
        final String name = "img_" + System.currentTimeMillis() + ".jpg";
        new AsyncHttpClient().get(this, url, new FileAsyncHttpResponseHandler(new File(StorageUtils.getMianbaoDirPath(), name)) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                StorageUtils.scanMediaFile(file);
                UiHelper.showSuccessToast("下载成功，文件保存在SDcard/mianbao/" + name);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                UiHelper.showErrorToast("下载失败");
            }
        });
    }
}
