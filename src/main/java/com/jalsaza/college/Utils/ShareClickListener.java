/*
 * Routes a tap on one of the share sheet's five platform buttons to the matching ShareDialog
 * method, then closes the sheet.
 */
package com.jalsaza.college.Utils;

import android.view.View;

import com.jalsaza.college.R;

class ShareClickListener implements View.OnClickListener {
    final ShareDialog owner;

    ShareClickListener(ShareDialog shareDialog) {
        this.owner = shareDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qq:
                owner.shareToQQ();
                break;
            case R.id.qqzone:
                owner.shareToQZone();
                break;
            case R.id.wechat_friend:
                owner.shareToWeChat();
                break;
            case R.id.wechat_circle:
                owner.shareToWeChatCircle();
                break;
            case R.id.sina:
                owner.shareToSina();
                break;
        }
        // Runs after every click, including R.id.rl_display, which has no case, so tapping it only
        // closes the sheet.
        owner.dismiss();
    }
}
