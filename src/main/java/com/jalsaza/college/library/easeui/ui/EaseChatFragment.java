/*
 * Shows one conversation from the chat SDK in a ListView and sends typed text into it. onCreate
 * reads the partner, chat type and title from the arguments, and onCreateView wires the title bar,
 * list and input menu. The list is rebuilt from the SDK conversation by refreshList when the view
 * is created or the fragment resumes, when a send succeeds or fails, and when an event-bus message
 * for this chat arrives while the fragment is resumed. Subclasses hook into sending and into the
 * group title control through onSetMessageAttributes and toGroupDetails.
 */
package com.jalsaza.college.library.easeui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.library.easeui.widget.EaseChatInputMenu;
import com.jalsaza.college.model.apimodel.ChatUserInfoModel;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 聊天窗口
 * The conversation with the user or group in the arguments ("userId"; "chatType" 1 single,
 * 2 group; "nickname" for the title): the messages, oldest first, and an input that sends text.
 */
public class EaseChatFragment extends Fragment {

    /**
     * Conversation id: the partner's user name in a single chat or the group id in a group chat;
     * messages are sent to it and loaded from it.
     */
    protected String toChatUsername;
    protected int chatType;
    protected String nickName;
    /** The partner of a single chat, once the host has loaded it. */
    protected ChatUserInfoModel.ResBean toUserBean;

    protected TextView titleView;
    protected ListView listView;
    protected EaseChatInputMenu inputMenu;

    /**
     * The list's data, refilled on each refresh and touched only on the main thread.
     */
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private final MessageAdapter adapter = new MessageAdapter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give an empty bundle, so chatType falls back to 1 and the id and
        // nickname stay null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        toChatUsername = args.getString("userId");
        chatType = args.getInt("chatType", 1);
        // A nickname set through setUserNickName before onCreate wins over the argument.
        if (nickName == null) {
            nickName = args.getString("nickname");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ease_fragment_chat, container, false);
        titleView = (TextView) view.findViewById(R.id.title);
        listView = (ListView) view.findViewById(R.id.list);
        inputMenu = (EaseChatInputMenu) view.findViewById(R.id.input_menu);
        // The title falls back to the conversation id when no nickname is known.
        titleView.setText(nickName != null ? nickName : toChatUsername);
        listView.setAdapter(adapter);
        view.findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only group chats show the group control in the title bar.
        if (chatType == 2) {
            View groupDetail = view.findViewById(R.id.group_detail);
            groupDetail.setVisibility(View.VISIBLE);
            groupDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toGroupDetails();
                }
            });
        }
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
        // Loads the history now that listView exists; refreshList does nothing before that.
        refreshList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; a message that arrives while the screen is hidden is
        // picked up by the refresh on the next resume.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, on every pause.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A new message (posted by callback.MessageListener): shown if it belongs to this chat.
     */
    public void onEventMainThread(EMMessage message) {
        // Group messages belong to the group they were sent to, single-chat messages to their
        // sender.
        String conversationId = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
        if (conversationId != null && conversationId.equals(toChatUsername)) {
            refreshList();
        }
    }

    public EaseChatInputMenu getInputView() {
        return inputMenu;
    }

    public void setToUserBean(ChatUserInfoModel.ResBean toUserBean) {
        this.toUserBean = toUserBean;
        // An empty nickname keeps the current title; the adapter is refreshed either way so rows
        // can use the partner's name.
        if (toUserBean != null && !TextUtils.isEmpty(toUserBean.nickname)) {
            setUserNickName(toUserBean.nickname);
        }
        adapter.notifyDataSetChanged();
    }

    public void setUserNickName(String nickName) {
        this.nickName = nickName;
        // Before the view exists only the field is set, and onCreateView shows it later.
        if (titleView != null) {
            titleView.setText(nickName);
        }
    }

    /**
     * Sends a message of this chat (it may come before the view exists; the list loads it then).
     */
    public void sendMessage(EMMessage message) {
        // The status callback rebuilds the list on success or failure, so the failure marker
        // appears or stays hidden; progress is ignored.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                refreshList();
            }

            @Override
            public void onError(int code, String error) {
                refreshList();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        // Refreshes at once so the message shows while it is still being sent.
        refreshList();
    }

    protected void sendTextMessage(String content) {
        // Created as a single-chat message; a group chat switches its type before the attributes
        // are added and it is sent.
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        onSetMessageAttributes(message);
        sendMessage(message);
    }

    /**
     * Lets a subclass add attributes to each message the user types, before it is sent.
     */
    protected void onSetMessageAttributes(EMMessage message) {
    }

    /**
     * The title bar's control of a group chat; a subclass opens the group's page.
     */
    protected void toGroupDetails() {
    }

    /**
     * Back first closes the emoji panel; otherwise it leaves the chat.
     */
    public void onBackPressed() {
        // An open extension panel is closed and the chat stays open.
        if (inputMenu != null && inputMenu.isExtendVisible()) {
            inputMenu.hideExtendMenuContainer();
            return;
        }
        if (inputMenu != null) {
            inputMenu.hideKeyboard();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Reloads the list from the conversation and marks it read; safe from any thread.
     */
    protected void refreshList() {
        // Called off the main thread, for example by the send callback, it posts itself to the
        // main thread and runs there, where the views and the message list are used.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshList();
                }
            });
            return;
        }
        // Nothing to show before onCreateView or without a conversation id; onCreateView and
        // onResume refresh again later.
        if (listView == null || toChatUsername == null) {
            return;
        }
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        messages.clear();
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
            // Everything loaded counts as seen, so the conversation's messages are marked read.
            conversation.markAllMessagesAsRead();
        }
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            // Scrolls to the last message, the newest one.
            listView.setSelection(messages.size() - 1);
        }
    }

    /**
     * Rows of the message list: own messages on the right, others on the left under the sender's name.
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_message, parent, false);
            EMMessage message = getItem(position);
            // A message is the user's own when its sender is the SDK's current user.
            boolean mine = message.getFrom() != null && message.getFrom().equals(EMClient.getInstance().getCurrentUser());
            TextView name = (TextView) view.findViewById(R.id.tv_userid);
            TextView content = (TextView) view.findViewById(R.id.tv_chatcontent);
            TextView status = (TextView) view.findViewById(R.id.msg_status);
            ((LinearLayout) view).setGravity(mine ? Gravity.END : Gravity.START);
            name.setVisibility(mine ? View.GONE : View.VISIBLE);
            name.setText(senderName(message));
            content.setText(message.getBody().getMessage());
            content.setBackgroundResource(mine ? R.color.ease_bubble_sent : R.color.ease_bubble_received);
            // Only failed sends show the status marker; since rows are recycled, it is hidden
            // again for every other message.
            status.setVisibility(message.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
            return view;
        }

        private String senderName(EMMessage message) {
            // The sender's own nickname attribute, as ChatFragment sets it on outgoing messages,
            // comes first; then the loaded partner's nickname if the partner sent it; otherwise
            // the raw sender id.
            String nickname = message.getStringAttribute("nickname", null);
            if (!TextUtils.isEmpty(nickname)) {
                return nickname;
            }
            if (toUserBean != null && !TextUtils.isEmpty(toUserBean.nickname) && message.getFrom() != null
                    && message.getFrom().equals(toUserBean.id)) {
                return toUserBean.nickname;
            }
            return message.getFrom();
        }
    }
}
