/*
 * Glide image-view target with the same failure handling as DefaultImageTarget, a placeholder id
 * or the default picture when the id is zero or negative, plus a BooleanCallback that hears true
 * once the image has been set. Failures do not call the callback, so a caller waiting on it hears
 * nothing when the load fails.
 */
package com.jalsaza.college.Utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jalsaza.college.R;
import com.jalsaza.college.callback.BooleanCallback;

class ImageViewTargetWithCallback extends GlideDrawableImageViewTarget {
    private final ImageLoader owner;
    private final int placeholderId;
    private final BooleanCallback callback;

    ImageViewTargetWithCallback(ImageLoader imageLoader, ImageView imageView, int placeHolderId, BooleanCallback booleanCallback) {
        super(imageView);
        this.owner = imageLoader;
        this.placeholderId = placeHolderId;
        this.callback = booleanCallback;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        Drawable drawable = null;
        // e.g. an id of 0 or -1 shows pic_default; a positive id is looked up as given.
        if (placeholderId <= 0) { // use default
            drawable = UiHelper.getDrawableRes(R.mipmap.pic_default);
        } else {
            drawable = UiHelper.getDrawableRes(placeholderId);
        }

        // If the lookup yields null, Glide's own error drawable is shown instead.
        if (drawable != null) {
            super.onLoadFailed(e, drawable);
        }else{
            super.onLoadFailed(e, errorDrawable);
        }
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // The superclass sets the drawable first, so the callback runs after the image is on the
        // view.
        super.onResourceReady(resource, glideAnimation);
        if(callback!=null){
            callback.onBoolean(true);
        }
    }
}
