/*
 * Callback for a vote on a post, passing the chosen vote target.
 */
package com.jalsaza.college.callback;

import com.jalsaza.college.model.apimodel.PostBean;

/**
 * 帖子投票点击回调
 */
public interface PostVoteClickListener {
    void onPostVoteClick(PostBean postBean, String voteTo);
}
