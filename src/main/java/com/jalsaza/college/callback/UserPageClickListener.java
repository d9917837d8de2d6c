/*
 * View click listener doing the same navigation as UserClickSpan but from a plain id string: it
 * opens UserPageActivity with the id under "seeId" and logs the "user_show" event.
 */
package com.jalsaza.college.callback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.ui.activity.UserPageActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户页面点击监听器
 */
public class UserPageClickListener implements View.OnClickListener {

    private Context context;
    private String userId;

    public UserPageClickListener(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        // An empty or null id ignores the click entirely.
        if (!TextUtils.isEmpty(userId)) {
            Bundle bundle = new Bundle();
            bundle.putString("seeId", userId);
            MobclickAgent.onEvent(context,"user_show");
            AppUtils.startActivityWithBundle(context, UserPageActivity.class, bundle);
        }
    }
}
