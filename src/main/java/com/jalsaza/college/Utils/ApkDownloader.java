/*
 * Starts an asynchronous HTTP GET for a file and hands the result to DownloadResponseHandler,
 * which writes it to savePath and reports progress, success or failure to the one registered
 * DownloadCallback. The handler reads the listener field each time an event arrives, so events are
 * simply dropped while no listener is set.
 */
package com.jalsaza.college.Utils;

import com.loopj.android.http.AsyncHttpClient;

public class ApkDownloader {

    public interface DownloadCallback {
        void onDownSuccesss(String flielPath);

        void onDownFailure();

        void onProgress(int progrss);
    }


    /**
     * Package-private so DownloadResponseHandler can read it directly; setListener replaces any
     * earlier listener.
     */
    DownloadCallback listener;

    public ApkDownloader() {
    }

    public void download(String downloadUrl, final String savePath) {

        AsyncHttpClient client = new AsyncHttpClient();

        LogUtils.info("下载apk的地址：" + downloadUrl);
        // Passed to BinaryHttpResponseHandler, which checks each response's Content-Type against
        // these patterns.
        String[] allowedTypes = new String[]{"*/*", "application/pdf", "image/png", "image/jpeg", "application/vnd.android.package-archive",
                "application/octet-stream"};

        DownloadResponseHandler handler = new DownloadResponseHandler(this, allowedTypes, savePath);
        client.get(downloadUrl, handler);
    }

    public void setListener(DownloadCallback downloadCallback) {
        this.listener = downloadCallback;
    }

}
