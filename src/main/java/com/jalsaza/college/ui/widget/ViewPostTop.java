/*
 * Draws one ranked post as a compact row with a "NO." number, the first author's avatar, the
 * emoji-rendered content and an optional first image. init inflates view_post_top into this
 * LinearLayout and caches its child views. setData then fills those views and sets click handlers
 * for the avatar and the whole row. It can be called again for another post, so each branch resets
 * what an earlier call may have set.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.callback.PostClickListener;
import com.jalsaza.college.callback.UserPageClickListener;
import com.jalsaza.college.model.apimodel.PostBean;
import com.makeramen.roundedimageview.RoundedImageView;

public class ViewPostTop extends LinearLayout {
    private TextView tvNumber;
    private RoundedImageView mRoundedImageView;
    private TextView tvContent;
    private RoundedImageView ivRightPic;
    private LinearLayout llPostTopRoot;

    public ViewPostTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPostTop(Context context) {
        super(context);
        init(context);
    }

    /**
     * Child lookups depend on the layout being inflated into this view first.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_post_top, this);
        initLayout();
        initListener();
    }

    private void initListener() {

    }

    private void initLayout() {
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        mRoundedImageView = (RoundedImageView) findViewById(R.id.mRoundedImageView);
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivRightPic = (RoundedImageView) findViewById(R.id.ivRightPic);
        llPostTopRoot = (LinearLayout) findViewById(R.id.llPostTopRoot);
    }

    /**
     * Uses rank 1 by default, so the label reads "NO.1".
     */
    public void setData(PostBean postBean) {
        setData(postBean, 1);
    }

    /**
     * A null post leaves every view as it was; for example, index 3 labels the row "NO.3".
     */
    public void setData(PostBean postBean, int index) {
        if (postBean != null) {
            tvNumber.setText("NO." + index);
            // The avatar and its click handler are set only when a first user with an avatar
            // exists; otherwise the default avatar is shown with no click handler.
            if (postBean.user != null && !postBean.user.isEmpty() && postBean.user.get(0).avatar != null) {
                // The relative avatar path is expanded with toFullUrl, and R.mipmap.user_default
                // is passed to the loader along with the circle shape.
                ImageLoader2.getInstance().loadShapedBordered(mRoundedImageView, ImageLoader2.toFullUrl(postBean.user.get(0).avatar), ImageShape.CIRCLE, -1, 0, 0, R.mipmap.user_default);
                mRoundedImageView.setOnClickListener(new UserPageClickListener(getContext(), postBean.user.get(0).id));

            } else {
                mRoundedImageView.setImageResource(R.mipmap.user_default);
                // Clearing the listener removes a profile click left over from an earlier setData
                // call on this same view.
                mRoundedImageView.setOnClickListener(null);
            }
            // Content is converted to a spannable so emoji codes display as images.
            tvContent.setText(UiHelper.toEmojiSpannable(getContext(), postBean.content, true));
            // Only the first image of the post is shown; a null or empty list hides the picture
            // and frees its space.
            if (!AppUtils.isCollectionEmpty(postBean.img)) {
                ivRightPic.setVisibility(View.VISIBLE);
                ImageLoader2.getInstance().loadRounded(ivRightPic, ImageLoader2.toFullUrl(postBean.img.get(0)));
            } else {
                ivRightPic.setVisibility(View.GONE);
            }
            // A tap anywhere on the row is handled by a PostClickListener built with this post's
            // id.
            llPostTopRoot.setOnClickListener(new PostClickListener(getContext(), postBean.id));
        }
    }

}
