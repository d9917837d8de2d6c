/*
 * Posts local picture files as raw bytes to the file store and turns each reply into an
 * UploadBean. uploadAvatar and uploadPictures each start a new Thread for the blocking upload,
 * then post the outcome through mainHandler so their callbacks run on the main thread.
 * uploadAvatar also keeps its single result in singleUploadBeans, replaced on the main thread
 * after each avatar upload.
 */
package com.jalsaza.college.Utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalsaza.college.callback.BoolResultCallback;
import com.jalsaza.college.callback.MessageCallback;
import com.jalsaza.college.callback.UploadHeaderCallback;
import com.jalsaza.college.config.AppConfig;
import com.jalsaza.college.model.apimodel.StringResResponseModel;
import com.jalsaza.college.model.apimodel.UploadBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uploads pictures to the file store (AppConfig.ossUrl + "/upload"), which answers with the
 * stored file's path; callbacks run on the main thread.
 */
public class OssUploader {
    private static OssUploader instance;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * After an avatar upload this is an empty list on failure, or a one-element list from
     * Collections.singletonList on success, which throws UnsupportedOperationException if
     * something is added.
     */
    List<UploadBean> singleUploadBeans = new ArrayList<>();

    private OssUploader() {
    }

    public static synchronized OssUploader getInstance() {
        if (instance == null) {
            instance = new OssUploader();
        }
        return instance;
    }

    /**
     * A new local file name for a picture before it is uploaded, e.g. "1500000000000_123.jpg"
     * after the prefix.
     */
    public static String newFileName(String prefix) {
        // The suffix is a whole number from 0 to 999 taken from Math.random.
        return (prefix == null ? "" : prefix) + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg";
    }

    public void uploadAvatar(final String localPath, UploadHeaderCallback callback) {
        // The outcome reaches callback only through this wrapper's onMessage.
        final MessageCallback done = new UploadHeaderMessageCallback(this, callback);
        new Thread() {
            @Override
            public void run() {
                final UploadBean bean = upload(localPath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        singleUploadBeans = bean == null ? new ArrayList<UploadBean>() : Collections.singletonList(bean);
                        // On success the message is the stored path; on failure it is a fixed
                        // error text.
                        done.onMessage(bean != null, bean == null ? "上传失败" : bean.servicePath);
                    }
                });
            }
        }.start();
    }

    /**
     * Uploads the pictures from startIndex on; the result is their stored paths joined by "#".
     */
    public void uploadPictures(final List<String> localPaths, final int startIndex, final BoolResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                List<String> paths = new ArrayList<>();
                boolean ok = true;
                // A null list, or a startIndex at or past the end, uploads nothing and reports
                // success with an empty string.
                for (int i = startIndex; localPaths != null && i < localPaths.size(); i++) {
                    UploadBean bean = upload(localPaths.get(i));
                    // The first failure stops the loop; paths of pictures already stored are
                    // dropped and the result is false with an empty string.
                    if (bean == null) {
                        ok = false;
                        break;
                    }
                    paths.add(bean.servicePath);
                }
                final boolean result = ok;
                // For example, stored paths "a/1.jpg" and "a/2.jpg" give "a/1.jpg#a/2.jpg".
                final String joined = ok ? TextUtils.join("#", paths) : "";
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(result, joined);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Returns null when the file can't be read or the store refuses it.
     */
    private UploadBean upload(String localPath) {
        HttpURLConnection conn = null;
        try {
            File file = new File(localPath);
            // The file name is URL-encoded into the query, so spaces and non-ASCII names arrive
            // intact.
            conn = (HttpURLConnection) new URL(AppConfig.ossUrl + "/upload?name="
                    + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Both streams close here, before the reply is read; getInputStream then completes the
            // request and throws on an HTTP error status, which lands in the catch.
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                copy(in, out);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                copy(in, body);
            }
            StringResResponseModel model = JsonParser.getInstance().fromJson(body.toString("UTF-8"), StringResResponseModel.class);
            // Treated as refused when the reply doesn't parse, errcode isn't "0", state is "0", or
            // res is empty.
            if (model == null || !"0".equals(model.errcode) || "0".equals(model.state) || TextUtils.isEmpty(model.res)) {
                return null;
            }
            // res is the stored path, and the part after its last '/' is the file name:
            // "img/a.jpg" gives "a.jpg", while a path with no '/' stays whole because lastIndexOf
            // returns -1.
            return new UploadBean(model.res, model.res.substring(model.res.lastIndexOf('/') + 1), 1, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is released on every outcome, success or failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        // Stops on -1 at end of stream; neither stream is closed here, since the callers' try
        // blocks do that.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
