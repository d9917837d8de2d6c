package com.jalsaza.college.library.picselect.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local pictures into ImageViews off the main thread, decoded down to a fraction of the
 * screen and kept in a memory LRU cache. The ImageView's tag must be the path being loaded: a
 * view recycled for another path meanwhile is left alone.
 */
public class SDCardImageLoader {

    /** Shared by all loaders: one eighth of the heap, counted in KB. */
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Kept in KB to match the cache's size. For example, 1080x1920 in RGB_565 is
                    // 2160 * 1920 / 1024 = 4050 KB.
                    return value.getRowBytes() * value.getHeight() / 1024;
                }
            };
    /**
     * At most three decodes run at once; the others wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final int screenW;
    private final int screenH;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SDCardImageLoader(int screenW, int screenH) {
        this.screenW = screenW;
        this.screenH = screenH;
    }

    /**
     * Shows the picture at path in imageView, decoded to about 1/smallRate of the screen's size
     * (smallRate 4: a quarter of the screen width, a grid cell).
     */
    public void loadImage(final int smallRate, final String path, final ImageView imageView) {
        if (path == null) {
            return;
        }
        // The rate is part of the key, so one file at two sizes is cached twice, e.g. "4#/a.jpg"
        // and "2#/a.jpg".
        final String key = smallRate + "#" + path;
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Clears the picture a recycled view still shows from its last path.
        imageView.setImageDrawable(null);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, smallRate);
                if (bitmap == null) {
                    return;
                }
                // Cached even when the view has moved on, so a later request for this path hits
                // the cache.
                CACHE.put(key, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** The picture at the largest power-of-two sample size that keeps it at least the target size. */
    private Bitmap decode(String path, int smallRate) {
        // A rate of 0 or below counts as 1. For example, on a 1080x1920 screen at rate 4 the
        // target is 270x480.
        int rate = Math.max(1, smallRate);
        int reqW = Math.max(1, screenW / rate);
        int reqH = Math.max(1, screenH / rate);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that is not a picture or cannot be read gives null, and the view stays empty.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // For example, 4000x3000 against 270x480: sample 2 leaves 2000x1500 and sample 4 leaves
        // 1000x750. Sample 8 would make the height 375, below 480, so the loop stops at 4.
        while (options.outWidth / (sample * 2) >= reqW && options.outHeight / (sample * 2) >= reqH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Two bytes per pixel and no alpha: half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
