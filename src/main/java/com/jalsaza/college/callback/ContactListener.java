/*
 * Contact listener for the chat SDK whose every callback only logs its own event name; the
 * username and reason arguments are ignored, so nothing is stored or forwarded.
 */
package com.jalsaza.college.callback;

import com.jalsaza.college.Utils.LogUtils;
import com.hyphenate.EMContactListener;

/**
 * 联系人监听
 */
public class ContactListener implements EMContactListener {
    @Override
    public void onContactAdded(String username) {
        LogUtils.info("onContactAdded");
    }

    @Override
    public void onContactDeleted(String username) {
        LogUtils.info("onContactDeleted");
    }

    @Override
    public void onContactInvited(String username, String reason) {
        LogUtils.info("onContactInvited");
    }

    @Override
    public void onContactAgreed(String username) {
        LogUtils.info("onContactAgreed");
    }

    @Override
    public void onContactRefused(String username) {
        LogUtils.info("onContactRefused");
    }
}
