/*
 * Two-level bitmap cache for Volley's ImageLoader: a memory LruCache whose budget is an eighth of
 * the maximum heap, backed by a 30 MB DiskLruCache in StorageUtils.getCachePath(). Lookups try
 * memory first, then disk, and copy disk hits into memory. Stores write to memory and then to disk
 * as PNG. Both levels are reached through one lazily built instance, and closeLru tears both down
 * and drops that instance so the next getInstance builds fresh caches.
 */
package com.jalsaza.college.library.picselect.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.Utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LruImageCache implements ImageLoader.ImageCache {
    private static LruImageCache imageCache = null;
    private static LruCache<String, Bitmap> lruCache = null;
    DiskLruCache mDiskLruCache = null;

    private LruImageCache() {
        // The cast applies to maxMemory() before dividing, and sizeOf returns bytes, so the budget
        // is in bytes: a 268435456-byte heap gives 33554432.
        int maxMemory = (int) Runtime.getRuntime().maxMemory() / 8;
        lruCache = new LruCache<String, Bitmap>(maxMemory) {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each bitmap's bytes by the best call the running API level offers:
                // allocation size from API 19, getByteCount from API 12, otherwise stride times
                // height, e.g. a 100x100 ARGB_8888 bitmap has 400 row bytes, giving 40000.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    return value.getAllocationByteCount();
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    return value.getByteCount();
                } else {
                    int mBitmapStride = value.getRowBytes();
                    int mBitmapHeight = value.getHeight();
                    return mBitmapStride * mBitmapHeight;
                }
            }
        };
        // Opening the disk cache here sets mDiskLruCache before any read or write; both disk
        // helpers silently skip disk while it is null.
        getDiskCache();
    }

    public static LruImageCache getInstance() {
        if (imageCache == null) {
            imageCache = new LruImageCache();
        }
        return imageCache;
    }

    public DiskLruCache getDiskCache() {
        if (mDiskLruCache != null) {
            return mDiskLruCache;
        } else
            try {
                // One value per entry, so every entry uses stream index 0; the app version code is
                // the cache version, so a new version code makes DiskLruCache discard old entries.
                // On IOException the field stays null, and a later call tries to open it again.
                mDiskLruCache = DiskLruCache.open(new File(StorageUtils.getCachePath()), CommonUtils.getVersionCode(), 1, 30 * 1024 * 1024);
                return mDiskLruCache;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
    }

    @Override
    public Bitmap getBitmap(String key) {
        // A miss in memory falls through to disk, which also refills memory on a hit.
        Bitmap bitmap = lruCache.get(key);
        if (bitmap == null) {
            bitmap = getBitmapFromLocal(key);
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        // Memory is updated first, so the bitmap is served from memory even if the disk write
        // fails.
        lruCache.put(key, bitmap);
        writeToLocal(key, bitmap);
    }

    /**
     * 本地缓存
     */
    private Bitmap getBitmapFromLocal(String key) {
        Bitmap bitmap = null;
        if (mDiskLruCache != null) {
            try {
                // Both disk paths hash the key through CommonUtils.md5, so a read finds what a
                // write stored under the same key.
                DiskLruCache.Snapshot snapshot = mDiskLruCache.get(CommonUtils.md5(key));
                if (snapshot != null) {
                    InputStream is = snapshot.getInputStream(0);
                    bitmap = BitmapFactory.decodeStream(is);
                    snapshot.close();
                    // Caches the decoded disk hit in memory so the next lookup skips disk; any
                    // exception here only yields null.
                    lruCache.put(key, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 本地缓存
     */
    private void writeToLocal(String key, Bitmap bitmap) {
        if (mDiskLruCache != null) {
            try {
                // edit returns null while another edit of the same entry is open, in which case
                // this write is skipped.
                DiskLruCache.Editor editor = mDiskLruCache.edit(CommonUtils.md5(key));
                if (editor != null) {
                    OutputStream os = editor.newOutputStream(0);
                    // A failed compression aborts the edit, so no half-written entry becomes
                    // readable; flush then writes the journal.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                        os.close();
                        editor.commit();
                    } else {
                        os.close();
                        editor.abort();
                    }
                }
                mDiskLruCache.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public void closeLru() {
        // Clearing the instance makes the next getInstance construct a new cache with new memory
        // and disk caches.
        imageCache = null;
        lruCache.evictAll();
        lruCache = null;
        try {
            mDiskLruCache.close();
            mDiskLruCache = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Empties only the memory level; disk entries stay and will refill memory on later lookups.
     */
    public void clearLruMemory() {
        if (lruCache != null) {
            lruCache.evictAll();
        }
    }
}
