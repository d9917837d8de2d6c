/*
 * Front end for image loading that fills in defaults and view styling, then hands every request to
 * ImageLoader. Overloads without a Context use the application instance, and overloads without a
 * placeholder pass 0 as the default resource id. The shaped variants first set a
 * RoundedImageView's corners, oval flag and border, and only then make the load call, so the
 * styling is in place before any image is delivered. toFullUrl separately turns relative paths
 * into absolute ones against AppConfig.ossUrl.
 */
package com.jalsaza.college.Utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.config.AppConfig;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.callback.BooleanCallback;
import com.makeramen.roundedimageview.RoundedImageView;

public class ImageLoader2 {
    /**
     * Created eagerly and only ever reassigned inside getInstance, so the null check there does
     * not fire; the private constructor keeps this the one shared object.
     */
    private static ImageLoader2 instance = new ImageLoader2();

    private ImageLoader2() {
    }

    /**
     * Returns a URL that starts with "http" unchanged, an empty string for null or empty input,
     * and otherwise prefixes AppConfig.ossUrl, adding a slash only when the path lacks one:
     * "a/b.png" and "/a/b.png" both become ossUrl + "/a/b.png".
     */
    public static String toFullUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else if (!url.startsWith("http")) {
            if (url.startsWith("/")) {
                url = AppConfig.ossUrl + url;
            } else {
                url = AppConfig.ossUrl + "/" + url;
            }
        }
        return url;
    }

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    /**
     * Only this overload and the one below report completion through the BooleanCallback; the
     * other loadImage overloads call ImageLoader without a callback.
     */
    public void loadImage(Context context, ImageView imageView, String url, BooleanCallback callback) {
        ImageLoader.getInstance().loadImageWithCallback(context, imageView, url, 0, callback);
    }

    public void loadImage(ImageView imageView, String url, BooleanCallback callback) {
        loadImage(CollegeApplication.getInstance(), imageView, url, callback);
    }

    public void loadImage(ImageView imageView, String url) {
        ImageLoader.getInstance().loadImage(CollegeApplication.getInstance(), imageView, url, 0);
    }

    public void loadImage(ImageView imageView, String url, int defaultResId) {
        ImageLoader.getInstance().loadImage(CollegeApplication.getInstance(), imageView, url, defaultResId);
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        ImageLoader.getInstance().loadImage(context, imageView, url, 0);
    }

    public void loadImage(Context context, ImageView imageView, String url, int defaultResId) {
        ImageLoader.getInstance().loadImage(context, imageView, url, defaultResId);
    }

    public void loadRounded(RoundedImageView imageView, String url) {
        ImageLoader.getInstance().loadImage(CollegeApplication.getInstance(), imageView, url, 0);
    }

    public void loadRounded(RoundedImageView imageView, String url, int defaultResId) {
        ImageLoader.getInstance().loadImage(CollegeApplication.getInstance(), imageView, url, defaultResId);
    }

    public void loadRounded(Context context, RoundedImageView imageView, String url) {
        ImageLoader.getInstance().loadImage(context, imageView, url, 0);
    }

    public void loadRounded(Context context, RoundedImageView imageView, String url, int defaultResId) {
        ImageLoader.getInstance().loadImage(context, imageView, url, defaultResId);
    }

    public void loadShaped(Context context, RoundedImageView imageView, String url, ImageShape shape) {
        loadShaped(context, imageView, url, shape, 0);
    }

    public void loadShaped(RoundedImageView imageView, String url, ImageShape shape) {
        loadShaped(CollegeApplication.getInstance(), imageView, url, shape, 0);
    }

    /**
     * ROUND sets a raw corner radius of 50 (not converted with dpToPx) and turns oval off; CIRCLE
     * makes the view oval with a 10-unit dark grey border. A shape matching neither case skips
     * both branches and keeps the view's current shape. Only this method forces CENTER_CROP; the
     * bordered variants leave the scale type alone.
     */
    public void loadShaped(Context context, RoundedImageView imageView, String url, ImageShape shape, int defaultResId) {
        switch (shape) {
            case ROUND:
                imageView.setCornerRadius(50);
                imageView.setOval(false);
                break;
            case CIRCLE:
                imageView.setOval(true);
                imageView.setBorderWidth(10f);
                imageView.setBorderColor(Color.DKGRAY);
                break;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().loadImage(context, imageView, url, defaultResId);
    }

    /**
     * This overload and the next forward to loadShapedBordered with cornerRadius 0 and no
     * placeholder.
     */
    public void loadShaped(RoundedImageView imageView, String url, ImageShape shape, int borderColor, int borderWidth) {
        loadShapedBordered(imageView, url, shape, borderColor, borderWidth, 0);
    }

    public void loadShaped(Context context, RoundedImageView imageView, String url, ImageShape shape, int borderColor, int borderWidth) {
        loadShapedBordered(context, imageView, url, shape, borderColor, borderWidth, 0);
    }

    public void loadShapedBordered(RoundedImageView imageView, String url, ImageShape shape, int borderColor, int borderWidth, int cornerRadius) {
        loadShapedBordered(imageView, url, shape, borderColor, borderWidth, cornerRadius, 0);
    }

    public void loadShapedBordered(Context context, RoundedImageView imageView, String url, ImageShape shape, int borderColor, int borderWidth, int cornerRadius) {
        loadShapedBordered(imageView, url, shape, borderColor, borderWidth, cornerRadius, 0);
    }

    /**
     * Unlike loadShaped, the corner radius and border width are taken in dp and converted with
     * CommonUtils.dpToPx, and the border is applied for both shapes. Example: ROUND with
     * cornerRadius 8 and borderWidth 2 sets the radius to dpToPx(8), turns oval off, and sets a
     * border of dpToPx(2) in borderColor.
     */
    public void loadShapedBordered(Context context, RoundedImageView imageView, String url, ImageShape shape, int borderColor, int borderWidth, int cornerRadius, int defaultResId) {
        switch (shape) {
            case ROUND:
                imageView.setCornerRadius(CommonUtils.dpToPx(cornerRadius));
                imageView.setOval(false);
                break;
            case CIRCLE:
                imageView.setOval(true);
                break;
        }
        imageView.setBorderWidth((float) CommonUtils.dpToPx(borderWidth));
        imageView.setBorderColor(borderColor);
        ImageLoader.getInstance().loadImage(context, imageView, url, defaultResId);
    }

    /**
     * Same styling as the Context version, but the load always goes through the application
     * instance.
     */
    public void loadShapedBordered(RoundedImageView imageView, String url, ImageShape shape, int borderColor, int borderWidth, int cornerRadius, int defaultResId) {
        switch (shape) {
            case ROUND:
                imageView.setCornerRadius(CommonUtils.dpToPx(cornerRadius));
                imageView.setOval(false);
                break;
            case CIRCLE:
                imageView.setOval(true);
                break;
        }
        imageView.setBorderWidth((float) CommonUtils.dpToPx(borderWidth));
        imageView.setBorderColor(borderColor);
        ImageLoader.getInstance().loadImage(CollegeApplication.getInstance(), imageView, url, defaultResId);
    }

}
