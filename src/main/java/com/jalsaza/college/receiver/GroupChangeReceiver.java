/*
 * Turns broadcast chat events into toasts; for removal from a group it also posts a GroupListEvent
 * so the group lists reload.
 */
package com.jalsaza.college.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.model.eventmodel.GroupListEvent;

import de.greenrobot.event.EventBus;

/**
 * Chat events the listeners broadcast: 402 removed from a group, 404 the account signed in on
 * another device.
 */
public class GroupChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or unknown type does nothing.
        int type = intent.getIntExtra("type", 0);
        if (type == 402) {
            UiHelper.showToast("你已被移出群：" + intent.getStringExtra("groupName"));
            GroupListEvent event = new GroupListEvent();
            // Uses type 1 here, while GroupCreateActivity posts type 0 after creating a group.
            event.type = 1;
            EventBus.getDefault().post(event);
        } else if (type == 404) {
            UiHelper.showToast("你的帐号已在其他设备登录");
        }
    }
}
