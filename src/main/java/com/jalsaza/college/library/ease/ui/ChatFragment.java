package com.jalsaza.college.library.ease.ui;

import android.content.Intent;

import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.library.easeui.ui.EaseChatFragment;
import com.jalsaza.college.ui.activity.GroupDetailActivity;
import com.hyphenate.chat.EMMessage;

/**
 * 聊天页面
 * The app's chat: each typed message carries the sender's avatar and nickname, as the greeting
 * ChatActivity sends does, so receivers can show who wrote it. A group chat's title bar opens the
 * group's page, for ChatActivity's request 220 (leaving the group there closes the chat).
 */
public class ChatFragment extends EaseChatFragment {

    @Override
    protected void onSetMessageAttributes(EMMessage message) {
        // Set before sending so the values travel with the message. EaseChatFragment's senderName
        // reads "nickname".
        message.setAttribute("avatar", UserManager.getInstance().getAvatar());
        message.setAttribute("nickname", UserManager.getInstance().getNickName());
    }

    @Override
    protected void toGroupDetails() {
        Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
        intent.putExtra("groupId", toChatUsername);
        // Started from the activity, so request 220's result goes to the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 220);
    }
}
