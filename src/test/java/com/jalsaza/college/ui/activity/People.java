package com.jalsaza.college.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.jalsaza.college.Harness;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.ui.base.BaseActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/**
 * Users, posts and screens for the people tests, made through the app's own requests against the
 * server. Each user gets a nickname no other test uses.
 */
final class People {
    /**
     * The seed comes from the clock, so separate runs against a server that keeps its accounts
     * start from different nicknames. It stays below 1000000.
     */
    private static final AtomicInteger names = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private People() {
    }

    /** A new account with a finished profile (nickname, home town), held by the app. */
    static UserInfoModel user(String name, String provId, String cityId) {
        // Signing up leaves the new account signed in, so the calls below act as it.
        Harness.signUp(Harness.newPhone(), "secret12");
        call(ApiUrls.uploadAvatarUrl, "img", "/upload/avatar.jpg");
        // The profile answer is read as the user model that the tests and the app hold from here
        // on.
        UserInfoModel me = new com.google.gson.Gson().fromJson(call(ApiUrls.baseInfoUrl, "nickname", name,
                "sextag", "1", "prov_id", provId, "city_id", cityId, "year", "2016"), UserInfoModel.class);
        UserManager.getInstance().setUserInfo(me);
        return me;
    }

    static UserInfoModel user(String name) {
        return user(name, "1", "1");
    }

    /** A nickname no other test has: one character and four more (lists show at most five). */
    static String name(String prefix) {
        // Taking the count modulo 36^4 = 1679616 keeps its base-36 code to at most four
        // characters. Zeros pad it to four, so the count 35 gives "000z" and name("我") gives
        // "我000z". The prefix must not be empty.
        String code = Integer.toString(names.incrementAndGet() % (36 * 36 * 36 * 36), 36);
        return prefix.substring(0, 1) + "0000".substring(code.length()) + code;
    }

    /** The app then acts as this user. */
    static void as(UserInfoModel user) {
        // Later requests and screens use this user until another signs up or is set.
        UserManager.getInstance().setUserInfo(user);
    }

    /** A (+u) request as the app makes it; returns the answer, which must be a success. */
    static String call(String url, String... keysAndValues) {
        String answer = Harness.call(url, keysAndValues);
        // The raw answer is the assertion message, so a failed request shows what the server said.
        // A "state" of "1" means success.
        assertEquals(answer, "1", new JsonParser().parse(answer).getAsJsonObject().get("state").getAsString());
        return answer;
    }

    /** A post of the signed-in user (type "0" text, "1" vote with items "a#b", "2" pictures); returns its id. */
    static String post(String type, String content, String items, String img) {
        String json = call(ApiUrls.postSendUrl, "tid", "1", "type", type, "content", content, "item", items, "img", img);
        // The new post's id comes back under "ext_1".
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("ext_1").get("post_id").getAsString();
    }

    static String post(String content) {
        return post("0", content, "", "");
    }

    /** Builds a screen from an intent, shows it and waits until its first load has come back. */
    static <T extends BaseActivity> T open(Class<T> screen, Intent intent) {
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The screen counts as ready once its load dialog is no longer showing.
        Harness.waitUntil(() -> !activity.isLoadDialogShow());
        return activity;
    }

    /** A screen opened with the "intentBundle" extra, as AppUtils.startActivityWithBundle does. */
    static <T extends BaseActivity> T openWithBundle(Class<T> screen, Bundle bundle) {
        return open(screen, new Intent().putExtra("intentBundle", bundle));
    }

    static Bundle seeId(UserInfoModel user) {
        Bundle bundle = new Bundle();
        bundle.putString("seeId", user.res.id);
        return bundle;
    }

    /** Lays the list out (as a frame does) and returns the row view at an adapter position. */
    static View row(RecyclerView list, int position) {
        // Robolectric does not lay views out by itself. Without this exact 480 by 8000 pass no row
        // is bound, and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when that position is not laid out, for example past the last item.
        return holder == null ? null : holder.itemView;
    }

    /** Taps a view that opens a chat; the first tap may only connect the chat account, as the app says. */
    static Intent openChat(Activity screen, View button) {
        button.performClick();
        // A tap made before the chat account has connected starts no chat. Once the client reports
        // a login, a second tap is needed.
        if (!com.hyphenate.chat.EMClient.getInstance().isLoggedInBefore()) {
            Harness.waitUntil(() -> com.hyphenate.chat.EMClient.getInstance().isLoggedInBefore());
            button.performClick();
        }
        return started(screen);
    }

    /** The screen the activity started last, as an intent. */
    static Intent started(Activity activity) {
        // Robolectric removes the intent it returns, so each call yields the next started screen.
        return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
