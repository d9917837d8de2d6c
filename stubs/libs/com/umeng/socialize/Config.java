// Stand-in for Umeng share's Config (Umeng share is not served).
package com.umeng.socialize;

import android.app.ProgressDialog;

/**
 * Share settings the app assigns: the progress dialog shown while a share opens, and the Sina
 * callback URL (no network is used here, so it is only kept).
 */
public class Config {
    public static ProgressDialog dialog;
    public static String REDIRECT_URL;
}
