package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ChatManager;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.GroupInfoModel;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * Users and groups for the group and chat tests, made through the app's own screens and requests
 * against the server and the chat stand-in.
 */
final class GroupUsers {
    /**
     * Every account shares one password, so logIn needs only the phone number.
     */
    private static final String PASSWORD = "secret12";

    /** A group as the server and the chat server know it. */
    static final class Group {
        String id;
        String hxId;
    }

    private GroupUsers() {
    }

    /** A new account that the app then holds, signed in to chat as the app does after signing up. */
    static String signUp() {
        // Sign out of chat first, so the previous account's chat session does not carry over to
        // the new one.
        EMClient.getInstance().logout(true);
        String phone = Harness.newPhone();
        Harness.signUp(phone, PASSWORD);
        chatLogin();
        return phone;
    }

    /** Signs out of chat and in again as the given account, as the login screen does. */
    static void logIn(String phone) {
        EMClient.getInstance().logout(true);
        Harness.logIn(phone, PASSWORD);
        chatLogin();
    }

    private static void chatLogin() {
        // The chat login is made from the stored account, so the password is stored before it.
        UserManager.getInstance().savePassword(PASSWORD);
        ChatManager.getInstance().loginWithStoredAccount(true);
        String me = UserManager.getInstance().getUserId();
        // The chat login completes asynchronously. The test waits until the chat user matches the
        // app's user id, captured once before the wait.
        Harness.waitUntil(() -> me.equals(EMClient.getInstance().getCurrentUser()));
    }

    /** Creates a group of class 1 on the create screen, as the signed-in user. */
    static Group create(String name, String desc) {
        Bundle bundle = new Bundle();
        // A selected class of "1" opens the create screen directly, without the class screen.
        bundle.putString("selectedClassId", "1");
        Intent intent = new Intent(CollegeApplication.getInstance(), GroupCreateActivity.class)
                .putExtra("intentBundle", bundle);
        GroupCreateActivity screen = Robolectric.buildActivity(GroupCreateActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etName)).setText(name);
        ((EditText) screen.findViewById(R.id.etDesc)).setText(desc);
        screen.getActionBars().getRightButton().performClick();
        // peek keeps the intent queued for the read of groupId below.
        Harness.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Group group = new Group();
        group.id = shadowOf(screen).getNextStartedActivity().getBundleExtra("intentBundle").getString("groupId");
        // The chat group id is not in the result intent, so it is found by name among the chat
        // groups known locally. The last match wins, and hxId stays null if none matches.
        for (EMGroup g : EMClient.getInstance().groupManager().getAllGroups()) {
            if (g.getGroupName().equals(name)) {
                group.hxId = g.getGroupId();
            }
        }
        return group;
    }

    /** Joins the group on its info page, as the signed-in user; returns the chat it opens. */
    static Intent join(Group group) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", group.id);
        Intent intent = new Intent(CollegeApplication.getInstance(), GroupInfoActivity.class)
                .putExtra("intentBundle", bundle);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        TextView name = (TextView) info.findViewById(R.id.tvName);
        // Wait for the group to load before pressing the button, so the join acts on a known
        // group.
        Harness.waitUntil(() -> name.getText().length() > 0);
        info.findViewById(R.id.tvApply).performClick();
        Harness.waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        return shadowOf(info).getNextStartedActivity();
    }

    /** The group as the server shows it to the signed-in user. */
    static GroupInfoModel.ResBean info(String groupId) {
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        final AtomicReference<GroupInfoModel> info = new AtomicReference<>();
        // Only onSuccess is handled, so a failed request leaves info null and the wait below never
        // ends by success.
        HttpRequestManager.getInstance().postWithUser(ApiUrls.groupInfoUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String json) {
                info.set(onMFromJson(GroupInfoModel.class, json));
            }
        });
        Harness.waitUntil(() -> info.get() != null);
        return info.get().res;
    }
}
