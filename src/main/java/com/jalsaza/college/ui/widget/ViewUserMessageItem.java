/*
 * Inflates a message row layout and keeps references to its title text, rounded image and red-dot
 * image; nothing shown here sets their content or handles taps.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ViewUserMessageItem extends LinearLayout {
    private TextView tvTitle;

    private RoundedImageView mRoundedImageView;
    private ImageView ivReddot;

    public ViewUserMessageItem(Context context) {
        super(context);
        init(context);
    }

    public ViewUserMessageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_user_message_item, this);
        initLayout();
        initListener();
    }


    private void initListener() {

    }

    /**
     * The casts assume these ids name a TextView, a RoundedImageView and an ImageView in the
     * layout; a mismatch throws ClassCastException while the view is being built.
     */
    private void initLayout() {
        tvTitle = ((TextView) findViewById(R.id.tvTitle));
        mRoundedImageView = ((RoundedImageView) findViewById(R.id.mRoundedImageView));
        ivReddot = ((ImageView) findViewById(R.id.ivReddot));
    }
}
