/*
 * Activity that inherits WXCallbackActivity unchanged and adds no members of its own.
 */
package com.jalsaza.college.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
