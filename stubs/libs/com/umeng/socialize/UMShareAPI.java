// Stand-in for Umeng share's UMShareAPI (Umeng share is not served).
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Passes results of platform log-in screens on; the stand-in opens none, so there is nothing to pass.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
