package com.jalsaza.college.callback;

import com.jalsaza.college.Utils.LogUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 消息监听器
 */
public class MessageListener implements EMMessageListener {

    /**
     * Each new message is logged and posted on the event bus, so an open chat screen can show it.
     */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Subscribers such as EaseChatFragment receive messages in onEventMainThread, so this may
        // be called on any thread.
        for (EMMessage message : messages) {
            LogUtils.info("收到消息：" + message.getFrom() + " -> " + message.getTo());
            EventBus.getDefault().post(message);
        }
    }
}
