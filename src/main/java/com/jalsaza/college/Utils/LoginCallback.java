/*
 * Handles the result of a chat login started by LoginTask. On success it clears the
 * account-conflict flag, loads cached groups and conversations, copies the joined groups from the
 * server into AppSettings and updates the nickname. On failure it registers the stored account
 * when the task asked for that.
 */
package com.jalsaza.college.Utils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

class LoginCallback implements EMCallBack {

    final LoginTask loginTask;


    LoginCallback(LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void onSuccess() {
        UserPrefs.setAccountConflict(false);

        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
        try {
            List<EMGroup> allGroups = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
            // If AppUtils reports the server list empty, the groups already stored stay in place;
            // a fetch error is only printed.
            if (!AppUtils.isCollectionEmpty(allGroups)) {
                AppSettings.getInstance().setGroups(allGroups);
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        LogUtils.info("登录聊天服务器成功！");
        EMClient.getInstance().updateCurrentUserNick(UserManager.getInstance().getNickname());



    }
    @Override
    public void onError(int code, String error) {
        LogUtils.info("登录聊天服务器失败！");
        if (loginTask.createAccountOnFail) {

            loginTask.owner.registerAccount();
        }
    }

    @Override
    public void onProgress(int progress, String status) {

    }
}
