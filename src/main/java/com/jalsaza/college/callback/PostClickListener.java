/*
 * Click listener bound to one post id that logs a "post_detail" analytics event and then opens
 * PostDetailActivity with the id in its bundle under "postId".
 */
package com.jalsaza.college.callback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.ui.activity.PostDetailActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 帖子点击监听器: opens the post's detail page.
 */
public class PostClickListener implements View.OnClickListener {

    private Context context;
    private String postId;

    public PostClickListener(Context context, String postId) {
        this.context = context;
        this.postId = postId;
    }

    @Override
    public void onClick(View v) {
        // A null or empty id makes the click do nothing: no event is logged and no screen opens.
        if (!TextUtils.isEmpty(postId)) {
            Bundle bundle = new Bundle();
            bundle.putString("postId", postId);
            MobclickAgent.onEvent(context, "post_detail");
            AppUtils.startActivityWithBundle(context, PostDetailActivity.class, bundle);
        }
    }
}
