// Stand-in for Umeng share's SHARE_MEDIA (Umeng share is not served).
package com.umeng.socialize.bean;

/**
 * Share targets.
 */
public enum SHARE_MEDIA {
    SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE
}
