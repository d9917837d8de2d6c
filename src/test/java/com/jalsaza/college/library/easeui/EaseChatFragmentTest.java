/*
 * Signs a chat user in and shows the chat fragment for one partner in a bare activity, then types
 * and sends a message. It checks that the SDK's conversation holds one successful message with
 * that text, that the message list shows it, and that the input box is empty.
 */
package com.jalsaza.college.library.easeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.jalsaza.college.R;
import com.jalsaza.college.library.easeui.ui.EaseChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EaseChatFragmentTest {

    @Test
    public void typedMessageIsSentAndShown() throws Exception {
        EMClient client = EMClient.getInstance();
        // Ends any session held by an earlier test before this user is created and signed in.
        client.logout(true);
        client.createAccount("chat_me", "pw");
        client.login("chat_me", "pw", new EMCallBack() {
            @Override public void onSuccess() { }
            // A failed login throws, failing the test.
            @Override public void onError(int code, String error) { throw new AssertionError(error); }
            @Override public void onProgress(int progress, String status) { }
        });

        // the extras ChatActivity passes on for a single chat (see PostBaseActivity.chatPost)
        Bundle args = new Bundle();
        args.putString("userId", "chat_friend");
        args.putString("nickname", "Friend");
        EaseChatFragment fragment = new EaseChatFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        assertNotNull(root);

        ((EditText) root.findViewById(R.id.et_sendmessage)).setText("你好");
        root.findViewById(R.id.btn_send).performClick();
        // Runs whatever the send posted to the main thread before the checks read the results.
        shadowOf(Looper.getMainLooper()).idle();

        // The conversation is keyed by the partner id given in the fragment arguments.
        EMConversation conversation = client.chatManager().getConversation("chat_friend");
        List<EMMessage> sent = conversation.getAllMessages();
        assertEquals(1, sent.size());
        assertEquals("你好", sent.get(0).getBody().getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.get(0).status());

        ListView list = (ListView) root.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter build the row afresh, so its text can be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("你好", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
        assertEquals("", ((EditText) root.findViewById(R.id.et_sendmessage)).getText().toString());
    }
}
