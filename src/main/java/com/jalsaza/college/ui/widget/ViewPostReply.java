/*
 * Shows a preview of a post's replies: setData rebuilds llReplyRoot with at most the first two
 * replies as ViewPostReplyItem rows. It then appends a "more replies" line when the total count,
 * passed as a string, exceeds two.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.model.apimodel.PostBean;

import java.util.List;

/**
 * 帖子回复
 **/

public class ViewPostReply extends LinearLayout {

    private LinearLayout llReplyRoot;

    public ViewPostReply(Context context) {
        super(context);
        init(context);
    }

    public ViewPostReply(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPostReply(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_post_reply, this);
        initViews();
    }

    private void initViews() {
        llReplyRoot = (LinearLayout) findViewById(R.id.llReplyRoot);
    }

    public void setData(List<PostBean> postBeans,String post_count) {
        // A null list returns before removeAllViews, so the previous rows stay on screen.
        if (postBeans != null) {
            llReplyRoot.removeAllViews();
            // Caps the preview at two rows; for example, five replies show only rows 0 and 1.
            int size = postBeans.size() > 2 ? 2 : postBeans.size();
            for (int i = 0; i < size; i++) {
                ViewPostReplyItem item = new ViewPostReplyItem(getContext());
                item.setData(postBeans.get(i));
                llReplyRoot.addView(item);
            }
            if(!TextUtils.isEmpty(post_count)){
                int repy_nums = 0;
                try {
                    // A count that does not parse, such as "abc", is logged and treated as 0, so
                    // no extra line is added.
                    repy_nums = Integer.parseInt(post_count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(repy_nums>2){
                    TextView tvMore = new TextView(getContext());
                    tvMore.setTextColor(getContext().getResources().getColor(R.color.color_more_reply));
                    // The label counts hidden replies from post_count, not from the list size: a
                    // count of 7 gives 更多5条回复...
                    tvMore.setText("更多"+(repy_nums-2)+"条回复...");
                    llReplyRoot.addView(tvMore);
                    // The params are read only after addView, because a newly created TextView has
                    // no layout params until its parent assigns them.
                    LayoutParams params = (LayoutParams) tvMore.getLayoutParams();
                    params.setMargins(AppUtils.dpToPx(0),AppUtils.dpToPx(5),AppUtils.dpToPx(0),AppUtils.dpToPx(3));
                    tvMore.setLayoutParams(params);
                }
            }
        }
    }

}
