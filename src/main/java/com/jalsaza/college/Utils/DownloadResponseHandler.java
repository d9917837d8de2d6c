/*
 * Receives the whole download body in memory from the async HTTP client, reports integer
 * percentages while it arrives, then writes the bytes to savePath and tells the ApkDownloader's
 * listener of success or failure. It reads owner.listener at each event, so nothing is reported
 * while that field is null. Success is reported only after the write has finished and the stream
 * has been closed.
 */
package com.jalsaza.college.Utils;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.umeng.fb.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

class DownloadResponseHandler extends BinaryHttpResponseHandler {
    private final ApkDownloader owner;
    final String savePath;

    DownloadResponseHandler(ApkDownloader owner, String[] allowedTypes, final String savePath) {
        super(allowedTypes);
        this.owner = owner;
        this.savePath = savePath;
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // The percentage is an integer from 0 to 100, for example 512 of 2048 bytes gives 25. With
        // no known size (totalSize 0 or -1) no progress is reported.
        if (totalSize <= 0) {
            return;
        }
        // The product is computed in long before dividing, so large sizes do not overflow and
        // precision is kept, e.g. 1 of 3 bytes gives 33.
        int percent = (int) (bytesWritten * 100 / totalSize);

        if (owner.listener != null) {
            owner.listener.onProgress(percent);
        }
        super.onProgress(bytesWritten, totalSize);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

        Log.e("binaryData:", "共下载了：" + binaryData.length);

        BufferedOutputStream bos = null;
        try {
            // Creates or overwrites the file; any failure to open or write reports onDownFailure
            // and returns before the success callback runs.
            File file = new File(savePath);
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(binaryData);
        } catch (IOException e) {
            e.printStackTrace();
            if (owner.listener != null) {
                owner.listener.onDownFailure();
            }
            return;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        if (owner.listener != null) {
            owner.listener.onDownSuccesss(savePath);
        }


    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

        if (owner.listener != null) {
            owner.listener.onDownFailure();
        }

    }

}
