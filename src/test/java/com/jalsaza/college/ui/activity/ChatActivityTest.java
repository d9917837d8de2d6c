/*
 * Runs three chat scenarios between users made by GroupUsers. In the first, a one-to-one message
 * is checked from the recipient's side; in the second, a group member's greeting and message are
 * checked from the owner's side. In the third, leaving a group from its detail page closes the
 * chat that opened it. Each test switches the signed-in user by signing up or logging in, so the
 * order of those calls decides who sends and who reads.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat one to one and in a group; the group's page from its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    @Test
    public void aTypedMessageReachesThePartner() {
        String a = GroupUsers.signUp();
        String aId = UserManager.getInstance().getUserId();
        String aName = UserManager.getInstance().getNickName();
        // The second sign-up makes b the sender; a's id and nickname were read before it.
        GroupUsers.signUp();
        String bId = UserManager.getInstance().getUserId();

        // With chatType 1 and a's id, the screen is a chat with a, whose nickname the title must
        // show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", aId).putExtra("chatType", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TextView title = (TextView) chat.findViewById(R.id.title);
        Harness.waitUntil(() -> aName.equals(title.getText().toString()));
        type(chat, "明天一起去图书馆吗");
        ListView list = (ListView) chat.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // The group details button stays hidden in this chat.
        assertEquals(View.GONE, chat.findViewById(R.id.group_detail).getVisibility());

        // Logging in as a shows that the message arrived unread, in the conversation keyed by the
        // sender's id.
        GroupUsers.logIn(a);
        List<EMMessage> got = EMClient.getInstance().chatManager().getConversation(bId).getAllMessages();
        assertEquals("明天一起去图书馆吗", got.get(0).getBody().getMessage());
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(bId).getUnreadMsgCount());
    }

    @Test
    public void aNewMemberGreetsTheGroupThenChats() {
        String owner = GroupUsers.signUp();
        GroupUsers.Group group = GroupUsers.create("天文爱好者", "一起看星星");
        GroupUsers.signUp();
        String nick = UserManager.getInstance().getNickName();
        // The intent from join() opens the group's chat for the new member.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, GroupUsers.join(group)).setup().get();
        TextView title = (TextView) chat.findViewById(R.id.title);
        Harness.waitUntil(() -> "天文爱好者".equals(title.getText().toString()));
        type(chat, "今晚有流星雨");
        ListView list = (ListView) chat.findViewById(R.id.list);
        // The two rows are a greeting sent on joining, shown before the typed message.
        assertEquals(2, list.getAdapter().getCount());

        GroupUsers.logIn(owner);
        List<EMMessage> got = EMClient.getInstance().chatManager().getConversation(group.hxId).getAllMessages();
        assertEquals(2, got.size());
        // Both messages carry the sender's nickname as a "nickname" attribute, and the greeting
        // names it in its text too.
        assertEquals("大家好，我是" + nick + "，请多多关照", got.get(0).getBody().getMessage());
        assertEquals(nick, got.get(0).getStringAttribute("nickname", null));
        assertEquals("今晚有流星雨", got.get(1).getBody().getMessage());
        assertEquals(nick, got.get(1).getStringAttribute("nickname", null));
    }

    @Test
    public void theGroupPageOpensFromTheChatAndLeavingThereClosesIt() {
        GroupUsers.signUp();
        GroupUsers.Group group = GroupUsers.create("读书会", "每周一本");
        GroupUsers.signUp();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, GroupUsers.join(group)).setup().get();
        chat.findViewById(R.id.group_detail).performClick();
        // The detail page is started for a result, with request code 220 and the chat's group id.
        ShadowActivity.IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(220, open.requestCode);
        assertEquals(group.hxId, open.intent.getStringExtra("groupId"));

        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, open.intent).setup().get();
        TextView id = (TextView) detail.findViewById(R.id.tvGroupID);
        // A filled group id shows the page has loaded the group before quitting.
        Harness.waitUntil(() -> id.getText().length() > 0);
        detail.findViewById(R.id.tvQuit).performClick();
        Harness.waitUntil(detail::isFinishing);
        // Handing the detail page's result code and intent back to the chat, as the system would,
        // makes the chat finish itself.
        shadowOf(chat).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(chat.isFinishing());
    }

    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        // Idling runs what the send posted to the main thread, so callers can count list rows
        // right away.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
