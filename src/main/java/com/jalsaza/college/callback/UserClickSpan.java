/*
 * Clickable text span that opens UserPageActivity for the given user, passing the user id under
 * the "seeId" key and recording a "user_show" Umeng event first.
 */
package com.jalsaza.college.callback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.ui.activity.UserPageActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户点击处理
 */
public class UserClickSpan extends ClickableSpan {

    private UserBean user;
    private Context context;

    public UserClickSpan(Context context, UserBean user) {
        this.context = context;
        this.user = user;
    }

    @Override
    public void onClick(View widget) {
        // A null user or empty id makes the click do nothing, neither logging the event nor
        // navigating.
        if (user != null && !TextUtils.isEmpty(user.id)) {
            MobclickAgent.onEvent(context, "user_show");
            Bundle bundle = new Bundle();
            bundle.putString("seeId", user.id);
            AppUtils.startActivityWithBundle(context, UserPageActivity.class, bundle);
        }
    }
}
