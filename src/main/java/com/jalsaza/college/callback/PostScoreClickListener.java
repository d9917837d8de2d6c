/*
 * Reports a score chosen for a post, with the GiveScoreView that was tapped.
 */
package com.jalsaza.college.callback;

import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.ui.widget.GiveScoreView;

/**
 * 帖子评分点击回调
 */
public interface PostScoreClickListener {
    void onPostScoreClick(PostBean postBean, GiveScoreView giveScoreView, int score);
}
