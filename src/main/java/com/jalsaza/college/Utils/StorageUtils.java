/*
 * Resolves the app's storage folders, measures and empties them, and tells the media scanner about
 * saved pictures. Every path starts from the application context that app() returns, so these
 * static helpers need no Context from the caller. The folder getters that pass through dir() give
 * back a folder that has been asked to exist. getCacheSizeText sums three of these trees with
 * sizeOf.
 */
package com.jalsaza.college.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.jalsaza.college.CollegeApplication;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Where the app keeps temporary, cached and saved files.
 */
public class StorageUtils {

    /**
     * Each call fetches the application instance again instead of keeping a reference in a static
     * field.
     */
    private static Context app() {
        return CollegeApplication.getInstance();
    }

    /**
     * Creates the folder and any missing parents when it is absent, then returns the same File
     * whatever mkdirs reported.
     */
    private static File dir(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * For camera shots and crops before upload.
     */
    public static File getTempPath() {
        // getExternalCacheDir returns null when external storage isn't available, and then the
        // temp folder goes under the internal cache.
        File base = app().getExternalCacheDir();
        return dir(new File(base != null ? base : app().getCacheDir(), "temp"));
    }

    /**
     * The image disk cache.
     */
    public static String getCachePath() {
        return dir(new File(app().getCacheDir(), "images")).getPath();
    }

    public static String getInternalCachePath() {
        return app().getCacheDir().getPath();
    }

    public static String getWebviewPath() {
        return app().getDir("webview", Context.MODE_PRIVATE).getPath();
    }

    /**
     * Saved pictures ("SDcard/mianbao").
     */
    public static String getMianbaoDirPath() {
        return dir(new File(Environment.getExternalStorageDirectory(), "mianbao")).getPath();
    }

    /**
     * Deletes what the folder holds; the folder stays.
     */
    public static void deleteByPath(String path) {
        // listFiles gives null when the path is not a folder or can't be read, so a missing path
        // does nothing.
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are emptied first because File.delete only removes a folder that is
                // already empty.
                if (file.isDirectory()) {
                    deleteByPath(file.getPath());
                }
                file.delete();
            }
        }
    }

    /**
     * Adds up file lengths recursively; folder entries add nothing themselves, and an unreadable
     * folder counts as 0.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * The size of what "clear cache" deletes, e.g. "12.5KB" or "3.2MB".
     */
    public static String getCacheSizeText() {
        long size = sizeOf(new File(getInternalCachePath())) + sizeOf(new File(getWebviewPath()))
                + sizeOf(new File(getMianbaoDirPath()));
        // Example: 3,355,443 bytes is at least 1,048,576, so it shows 3355443 / 1048576 ≈ 3.2MB;
        // 12,800 bytes shows 12.5KB. Locale.US keeps the decimal point a dot.
        if (size >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1fKB", size / 1024f);
    }

    public static boolean isImageFile(String name) {
        // A null name is treated as an empty one, so it is never an image; only the ending is
        // checked, without case, so "A.JPG" matches.
        String lower = name == null ? "" : name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp");
    }

    /**
     * Lets the gallery see a saved picture.
     */
    public static void scanMediaFile(File file) {
        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static void scanMediaFiles(List<String> paths) {
        // A null list is ignored; each path gets its own scan broadcast.
        if (paths != null) {
            for (String path : paths) {
                scanMediaFile(new File(path));
            }
        }
    }
}
