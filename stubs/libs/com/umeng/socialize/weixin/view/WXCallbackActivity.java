// Stand-in for Umeng share's WXCallbackActivity (Umeng share is not served).
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen WeChat returns to after a share. The stand-in never opens WeChat, so a visit has no
 * result to hand on and the screen closes.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
