/*
 * Builds test users for the TT screens through the app's own request code against the server.
 * signUp and logIn share one password, so an account made by signUp can log in again later.
 * picture writes a small single-colour JPEG into the app's cache directory. album turns n such
 * pictures into the signed-in user's album in two waits: first the upload, then the album-save
 * request, and it asserts that the server's reply lists n photos.
 */
package com.jalsaza.college.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.Harness;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.OssUploader;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.UserInfoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/**
 * Users for the TT (翻牌子) tests, made through the app's own requests against the server.
 */
final class TTUsers {
    /**
     * Shared by signUp and logIn, so any account made here can log in again with the same
     * password.
     */
    private static final String PASSWORD = "secret12";

    private TTUsers() {
    }

    /** A new account that the app then holds; returns its mobile. */
    static String signUp() {
        String phone = Harness.newPhone();
        Harness.signUp(phone, PASSWORD);
        return phone;
    }

    static void logIn(String phone) {
        Harness.logIn(phone, PASSWORD);
    }

    /** A small picture file on the phone. */
    static File picture(String name, int color) {
        // The file is named after the argument, so two calls with the same name write over the
        // same cache file.
        File file = new File(CollegeApplication.getInstance().getCacheDir(), name + ".jpg");
        // A 40 by 50 bitmap filled with one colour and saved as JPEG at quality 90; a write error
        // turns into an AssertionError that fails the test.
        Bitmap bitmap = Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Uploads n pictures and saves them as the signed-in user's album. */
    static void album(int n) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Only the red channel changes with i, so the files differ from one another: i = 0
            // gives rgb(0,120,200) and i = 1 gives rgb(40,120,200).
            paths.add(picture("album" + i, Color.rgb(40 * i, 120, 200)).getPath());
        }
        final AtomicReference<String> uploaded = new AtomicReference<>();
        // On success the callback stores the "#"-joined uploaded paths, and on failure it stores
        // ""; either way the value becomes non-null, which ends the wait below.
        OssUploader.getInstance().uploadPictures(paths, 0, (ok, pics) -> uploaded.set(ok ? pics : ""));
        Harness.waitUntil(() -> uploaded.get() != null);
        StringBuilder names = new StringBuilder();
        // Keeps only the part after the last '/' of each path and joins the parts again with '#':
        // "a/b/x.jpg#a/b/y.jpg" becomes "x.jpg#y.jpg".
        for (String path : uploaded.get().split("#")) {
            names.append(names.length() == 0 ? "" : "#").append(path.substring(path.lastIndexOf('/') + 1));
        }
        Map<String, String> params = new HashMap<>();
        params.put("img_str", names.toString());
        final AtomicReference<UserInfoModel> saved = new AtomicReference<>();
        // Only onSuccess sets saved, so a failed save leaves the next wait with nothing to end it.
        HttpRequestManager.getInstance().postWithUser(ApiUrls.ttAlbumEditUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String json) {
                saved.set(onMFromJson(UserInfoModel.class, json));
            }
        });
        Harness.waitUntil(() -> saved.get() != null);
        assertEquals(n, saved.get().res.photo.size());
    }
}
