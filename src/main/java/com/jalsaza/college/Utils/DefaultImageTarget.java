/*
 * Glide image-view target that, when a load fails, shows a caller-chosen placeholder drawable
 * instead of leaving the view empty.
 */
package com.jalsaza.college.Utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jalsaza.college.R;

class DefaultImageTarget extends GlideDrawableImageViewTarget {
    private final ImageLoader owner;
    private final int placeholderId;

    DefaultImageTarget(ImageLoader imageLoader, ImageView imageView, int placeHolderId) {
        super(imageView);
        this.owner = imageLoader;
        this.placeholderId = placeHolderId;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        Drawable drawable = null;
        // A zero or negative id selects the app's default picture; a positive id is looked up as
        // given, e.g. 0 gives pic_default.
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
}
