/*
 * Hosts the floor replies under a reply: setData clears llReplyRoot and adds one
 * ViewPostDetailReplyItem per PostBean, passing down the id used for highlighting. Each item
 * reports clicks to this view, which forwards them to whichever PostDetailItemClickListener was
 * set through setOnPostDetailItemClickListener.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalsaza.college.R;
import com.jalsaza.college.callback.PostDetailItemClickListener;
import com.jalsaza.college.model.apimodel.PostBean;

import java.util.List;

/**
 * 帖子的回复（楼层回复）
 */
public class ViewPostDetailReply extends LinearLayout implements PostDetailItemClickListener {

    private LinearLayout llReplyRoot;
    private PostDetailItemClickListener mItemListener;

    public void setOnPostDetailItemClickListener(PostDetailItemClickListener l) {
        this.mItemListener = l;
    }

    public ViewPostDetailReply(Context context) {
        super(context);
        init(context);
    }

    public ViewPostDetailReply(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPostDetailReply(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_postdetail_reply, this);
        initViews();
    }

    private void initViews() {
        llReplyRoot = (LinearLayout) findViewById(R.id.llReplyRoot);
    }

    public void setData(List<PostBean> postBeans) {
        setData(postBeans, "", null);
    }

    public void setData(List<PostBean> postBeans, String postId) {
        setData(postBeans, postId, null);
    }

    public void setData(List<PostBean> postBeans,PostDetailItemClickListener listener) {
        setData(postBeans, "", listener);
    }

    public void setData(List<PostBean> postBeans, String postId, PostDetailItemClickListener listener) {
        // Clearing first makes each call replace the previous rows instead of appending to them,
        // and a null list leaves the container empty.
        llReplyRoot.removeAllViews();
        if(postBeans!=null){
            for (int i = 0; i < postBeans.size(); i++) {
                ViewPostDetailReplyItem item = new ViewPostDetailReplyItem(getContext());
                // Items report to this view rather than to mItemListener, so replacing the
                // listener later still reaches rows already built.
                item.setOnPostDetailItemClickListener(this);
                item.setData(postBeans.get(i), postId);
                llReplyRoot.addView(item);
            }
        }
    }

    @Override
    public void onPostDetailItemClick(String post_id, String reply_id, String friendly_id) {
        if (mItemListener != null) {
            mItemListener.onPostDetailItemClick(post_id, reply_id, friendly_id);
        }
    }
}
