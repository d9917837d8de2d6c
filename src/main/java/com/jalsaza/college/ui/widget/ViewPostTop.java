package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.bi;
import com.jalsaza.college.Utils.bp;
import com.jalsaza.college.Utils.x;
import com.jalsaza.college.a.b_2;
import com.jalsaza.college.d.o;
import com.jalsaza.college.d.t;
import com.jalsaza.college.model.apimodel.PostBean;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Header card for a ranked post: rank number, author avatar, content and first image.
 */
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
     * Defaults the rank to 1.
     */
    public void setData(PostBean postBean) {
        setData(postBean, 1);
    }

    public void setData(PostBean postBean, int index) {
        if (postBean != null) {
            tvNumber.setText("NO." + index);
            // The avatar and its click handler are set only when a first user with an avatar
            // exists; otherwise the recycled view keeps whatever it showed before.
            if (postBean.user != null && !postBean.user.isEmpty() && postBean.user.get(0).avatar != null) {
                bi.a().a(mRoundedImageView, bi.a(postBean.user.get(0).avatar), b_2.CIRCLE, -1, 0, R.mipmap.user_default);
                mRoundedImageView.setOnClickListener(new o(getContext(), postBean.user.get(0).id));

            }
            tvContent.setText(bp.a(getContext(), postBean.content, true));
            // Only the first image is shown; an empty list hides the right picture.
            if (!x.a(postBean.img)) {
                ivRightPic.setVisibility(View.VISIBLE);
                bi.a().a(ivRightPic, bi.a(postBean.img.get(0)));
            } else {
                ivRightPic.setVisibility(View.GONE);
            }
            llPostTopRoot.setOnClickListener(new t(getContext(), postBean.id));
        }
    }

}
