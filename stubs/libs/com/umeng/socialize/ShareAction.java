// Stand-in for Umeng share's ShareAction (Umeng share is not served): no platform app or network
// is reached; share() reports the result to the listener on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Builds one share (platform, title, text, link, picture) and sends it.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    /**
     * Reports onResult, or onError when no platform was set.
     */
    public void share() {
        Log.i("ShareAction", "share to " + platform + ": " + title + " / " + text + " / " + targetUrl + " / " + media
                + " from " + activity);
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        // Without a listener nothing happens at all here, while the real SDK still opens the
        // platform's share screen.
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    listener.onError(null, new IllegalStateException("no share platform"));
                } else {
                    listener.onResult(target);
                }
            }
        });
    }
}
