package com.jalsaza.college.callback;

import android.view.View;

import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.ui.widget.base.BasePostView;

/**
 * 帖子选项发生变化时的操作回调接口
 */
public interface PostItemListener {

    /**
     * 分享
     *
     * @param postBean postBean
     */

    void onPostItemShare(PostBean postBean);

    /**
     * 点赞
     *
     * @param imageView        imageView
     * @param postLinearLayout postLinearLayout
     * @param postBean         postBean
     */

    void onPostItemGood(View imageView, BasePostView postLinearLayout, PostBean postBean);

    /**
     * 更多选项
     *
     * @param view     view
     * @param postBean postBean
     */

    void onPostItemOpt(View view, PostBean postBean);


    /**
     * 更多选项列表
     *
     * @param postBean postBean
     */

    void onPostItemOptList(PostBean postBean);


    /**
     * 聊天
     *
     * @param postBean postBean
     */
    void onPostItemChat(PostBean postBean);

}
