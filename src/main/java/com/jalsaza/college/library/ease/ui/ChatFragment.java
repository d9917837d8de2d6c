package com.jalsaza.college.library.ease.ui;

import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.library.easeui.ui.EaseChatFragment;
import com.hyphenate.chat.EMMessage;

/**
 * 聊天页面
 * The app's chat: each typed message carries the sender's avatar and nickname, as the greeting
 * ChatActivity sends does, so receivers can show who wrote it.
 */
public class ChatFragment extends EaseChatFragment {

    @Override
    protected void onSetMessageAttributes(EMMessage message) {
        message.setAttribute("avatar", UserManager.getInstance().getAvatar());
        message.setAttribute("nickname", UserManager.getInstance().getNickName());
    }
}
