/*
 * Hosts the chat fragment for a one-to-one or group conversation, chosen by the "userId" and
 * "chatType" extras (1 for single, 2 for group). onMCreate runs initValues, initViews, initData
 * and initListener in that order. Values read the extras and refresh the IM connection, views add
 * ChatFragment with all extras as arguments, and data logs an analytics event and loads user or
 * group info into the fragment. Back and swipe-to-close go through the fragment first, and chats
 * opened from a push then start MainActivity.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.library.ease.runtimepermissions.PermissionsManager;
import com.jalsaza.college.library.ease.ui.ChatFragment;
import com.jalsaza.college.library.easeui.ui.EaseChatFragment;
import com.jalsaza.college.model.apimodel.ChatUserInfoModel;
import com.jalsaza.college.model.apimodel.GroupInfoModel;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.FloatKeyboardMonitor;
import com.hyphenate.chat.EMMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天界面
 */
public class ChatActivity extends CollegeBaseActivity implements View.OnClickListener {

    /**
     * Recipient of sent messages, and the key for the user or group info request.
     */
    private String toChatUsername;//当前正在聊天的用户ID
    private int chatType;//聊天类型 1单聊 2群聊
    /**
     * When true, pressing back also starts MainActivity after the fragment handles it.
     */
    private boolean isPush;
    private FloatKeyboardMonitor mFloatKeyboardMonitor;
    EaseChatFragment chatFragment;//环信的聊天窗口

    /**
     * When true, a greeting is sent automatically as soon as a group chat opens.
     */
    private boolean isUserFirstAddGroup;//初加群

    @Override
    protected void onBeforeMCreate() {
    }

    @Override
    public int setContentView() {
        return R.layout.em_activity_chat;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        isPush = getIntent().getBooleanExtra("isPush", false);
        isUserFirstAddGroup = getIntent().getBooleanExtra("isUserFirstAddGroup", false);
        toChatUsername = getIntent().getStringExtra("userId");
        // Falls back to 1, a single chat, when the extra is missing.
        chatType = getIntent().getIntExtra("chatType", 1);
        //进个人的聊天之前，先连Im
        AppUtils.refreshImConnection();
    }

    @Override
    public void initViews() {
        setSwipeBackEnable(true);/*是否开启滑动关闭当前Activity,默认开启*/
        getActionBars().setVisibility(View.GONE);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
        mFloatKeyboardMonitor = (FloatKeyboardMonitor) findViewById(R.id.mFloatKeyboardMonitor);
        chatFragment = new ChatFragment();
        //传入参数
        chatFragment.setArguments(getIntent().getExtras());
        // chatFragment is created here, before initData and initListener, both of which use it.
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    @Override
    public void initListener() {
        mFloatKeyboardMonitor.setOnKeyBoardStateChangeListener(new FloatKeyboardMonitor.OnKeyBoardStateChangeListener() {
            @Override
            public void OnKeyBoardState(int state) {
                // 状态为1时收起扩展菜单
                if (state == 1 && chatFragment != null && chatFragment.getInputView() != null && chatFragment.getInputView().isExtendVisible()) {
                    chatFragment.getInputView().hideExtendMenuContainer();
                }
            }
        });
    }

    @Override
    public void initData() {
        if (chatType == 1) {//单聊
            MobclickAgent.onEvent(this, "single_chat_window");
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id_str", toChatUsername);
            HttpRequestManager.getInstance().postWithUser(ApiUrls.chatUserInfoUrl, params, new BaseRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    ChatUserInfoModel model = onMFromJson(ChatUserInfoModel.class, response);
                    if (onMHasDateFromHeader(model)) {
                        // Only the first element of res is passed to the fragment.
                        ChatUserInfoModel.ResBean resBean = model.res.get(0);
                        chatFragment.setToUserBean(resBean);
                    }
                }
            });
        } else if (chatType == 2) {//群聊
            MobclickAgent.onEvent(this, "group_chat_window");
            if (isUserFirstAddGroup) {
                //自动发送文字，介绍自己
                EMMessage message = EMMessage.createTxtSendMessage("大家好，" + "我是" + UserManager.getInstance().getNickName() + "，请多多关照", toChatUsername);
                message.setChatType(EMMessage.ChatType.GroupChat);
                message.setAttribute("avatar", UserManager.getInstance().getAvatar());
                message.setAttribute("nickname", UserManager.getInstance().getNickName());
                // The greeting is sent before the group info request is made.
                chatFragment.sendMessage(message);
            }
            Map<String, String> params = new HashMap<String, String>();
            // Group info is looked up by the same id that serves as the group chat recipient.
            params.put("hx_group_id", toChatUsername);
            HttpRequestManager.getInstance().postWithUser(ApiUrls.groupHxInfoUrl, params, new BaseRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    GroupInfoModel model = onMFromJson(GroupInfoModel.class, response);
                    if (onMHasDateFromHeader(model)) {
                        GroupInfoModel.ResBean res = model.res;
                        if (res != null) {
                            // The fragment's title name is replaced only when the server returns a
                            // non-empty group name.
                            if (!TextUtils.isEmpty(res.name)) chatFragment.setUserNickName(res.name);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 保证只有一个聊天页面
        String username = intent.getStringExtra("chatId");
        // Compares with the "chatId" extra. A different or missing id finishes this screen and
        // starts a fresh one with the new intent, so only one chat screen exists.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Back is handled by the fragment instead of the base class. Only push-opened chats then
        // open MainActivity.
        chatFragment.onBackPressed();
        if (isPush) {
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards permission results to PermissionsManager so the chat features that asked for
        // them are notified.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void scrollToFinishActivity() {
        // The fragment runs its own back handling before the base class finishes the screen.
        if (chatFragment != null)
            chatFragment.onBackPressed();
        super.scrollToFinishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //退群
            case 220:
                // Request 220 returning type "quitGroup" leaves the chat through the same path as
                // pressing back.
                if (data != null && "quitGroup".equals(data.getStringExtra("type"))) {
                    onBackPressed();
                }
                break;
        }
    }
}
