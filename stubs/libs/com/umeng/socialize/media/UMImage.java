// Stand-in for Umeng share's UMImage (Umeng share is not served).
package com.umeng.socialize.media;

import android.content.Context;

/**
 * The picture of a share: a drawable resource or an image URL.
 */
public class UMImage {
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }

    @Override
    public String toString() {
        return url != null ? url : "res:" + resId;
    }
}
