package com.jalsaza.college.callback;

import com.jalsaza.college.model.apimodel.PostBean;

/**
 * 其它回答点击回调
 */
public interface PostAnswerClickListener {
    /**
     * 问题详情查看其它回答的点击回调
     */
    void onPostOtherAnswerClick(PostBean postBean);
}
