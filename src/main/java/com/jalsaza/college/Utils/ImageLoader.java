/*
 * Singleton that loads an image from a path into an ImageView with Glide, attaching a target that
 * swaps in a placeholder drawable on failure and, in the callback variant, reports a successful
 * load. A null context skips the load entirely, and exceptions thrown while starting it are
 * printed, not rethrown.
 */
package com.jalsaza.college.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.callback.BooleanCallback;

public class ImageLoader {

    private static ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void initGlideCache() {
        // 250*1000*1000 is 250,000,000 bytes, about 238 MiB of disk cache in the app's internal
        // cache directory.
        new GlideBuilder(CollegeApplication.getInstance())
                .setDiskCache(new InternalCacheDiskCacheFactory(CollegeApplication.getInstance(), 250*1000*1000));
    }

    /**
     * A defDrawableResId of zero or less selects the default picture on failure; booleanCallback
     * hears only true, after the image is set.
     */
    public void loadImageWithCallback(Context context, ImageView imageView, String path, int defDrawableResId, BooleanCallback booleanCallback) {
        if(context!=null){
            try {
                Glide.with(context)
                        .load(path)
                        .into(new ImageViewTargetWithCallback(ImageLoader.this, imageView, defDrawableResId, booleanCallback));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as loadImageWithCallback but with no notice of success.
     */
    public void loadImage(Context context,ImageView imageView, String path, int defDrawableResId) {
        if(context!=null){
            try {
                Glide.with(context)
                        .load(path)
                        .into(new DefaultImageTarget(ImageLoader.this, imageView, defDrawableResId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearCache() {
    }

}
