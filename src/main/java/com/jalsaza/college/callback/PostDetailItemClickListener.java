/*
 * Click callback on a post detail item, passing a click code, post id and comment id.
 */
package com.jalsaza.college.callback;

/**
 * 帖子详情点击回调
 */
public interface PostDetailItemClickListener {

    void onPostDetailItemClick(String clickCode, String postId, String commentId);
}
