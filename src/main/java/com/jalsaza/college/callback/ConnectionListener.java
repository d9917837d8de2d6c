/*
 * Reacts to chat-server connection events: connecting posts "connected" on the default EventBus
 * and clears the account-conflict flag, while a disconnect is sorted by error code. Only the
 * other-device case changes state, setting the conflict flag and broadcasting to the
 * GroupChangeReceiver action with type 404.
 */
package com.jalsaza.college.callback;

import android.content.Intent;

import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.UserPrefs;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.util.NetUtils;

/**
 * 连接状态监听器
 */
public class ConnectionListener implements EMConnectionListener {
    @Override
    public void onConnected() {
        de.greenrobot.event.EventBus.getDefault().post("connected");
        UserPrefs.setAccountConflict(false);
    }

    @Override
    public void onDisconnected(int error) {
        if (error == EMError.USER_REMOVED) {
            LogUtils.info("帐号已经被移除");
        } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
            LogUtils.info("帐号在其他设备登录");
            UserPrefs.setAccountConflict(true);
            Intent ccIntent = new Intent();
            ccIntent.setAction("com.jalsaza.college.receiver.GroupChangeReceiver");
            ccIntent.putExtra("type", 404);
            CollegeApplication.getInstance().sendBroadcast(ccIntent);
        } else {
            // Separates an unreachable server from having no network at all; both cases only log.
            if (NetUtils.hasNetwork(CollegeApplication.getInstance())) {
                LogUtils.info("连接不到聊天服务器");
            } else {
                LogUtils.info("当前网络不可用，请检查网络设置");
            }
        }
    }
}
