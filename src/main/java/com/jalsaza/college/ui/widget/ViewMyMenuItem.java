/*
 * A compound menu row: construction inflates view_my_menu_item into this LinearLayout and caches
 * its icon, tag, text, row container and arrow views, after which callers set the title text and
 * the arrow's visibility. Clicks are relayed through onClick to a single OnMyMenuClickListener,
 * which receives this row itself so one listener can tell several rows apart.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ViewMyMenuItem extends LinearLayout implements View.OnClickListener {

    private RoundedImageView ivNenuIcon;
    private RoundedImageView ivMenuTag;
    private TextView tvMenuText;
    private RelativeLayout rlMenuItem;
    private ImageView ivMenuArrow;
    private OnMyMenuClickListener mListener;

    public ViewMyMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewMyMenuItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflation must run before initLayout, because every findViewById lookup there searches
        // the children this call attaches to this view.
        inflate(context, R.layout.view_my_menu_item, this);
        initLayout();
        initListener();
    }

    private void initListener() {
    }

    private void initLayout() {
        ivNenuIcon = (RoundedImageView) findViewById(R.id.ivNenuIcon);
        ivMenuTag = (RoundedImageView) findViewById(R.id.ivMenuTag);
        tvMenuText = (TextView) findViewById(R.id.tvMenuText);
        rlMenuItem = (RelativeLayout) findViewById(R.id.rlMenuItem);
        ivMenuArrow = (ImageView) findViewById(R.id.ivMenuArrow);
    }

    public void setData(String titleText) {
        tvMenuText.setText(titleText);
    }

    /**
     * Keeps at most the first six characters and appends an ellipsis, so "abcdefgh" becomes
     * "abcdef..."; null, empty, or titles of six characters or fewer come back unchanged.
     */
    private String getFormatTitle(String title) {
        return !TextUtils.isEmpty(title) && title.length() > 6 ? title.substring(0, 6) + "..." : title;
    }

    public void setArrowShowState(boolean isShow) {
        if (ivMenuArrow != null) {
            // INVISIBLE rather than GONE keeps the arrow's space, so hiding it does not shift the
            // rest of the row.
            ivMenuArrow.setVisibility(isShow ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a click whose source is the rlMenuItem view is forwarded, and with no listener set
        // the click is dropped.
        switch (v.getId()) {
            case R.id.rlMenuItem:
                if (mListener != null) {
                    mListener.onMyMenuClick(this);
                }
                break;
        }
    }

    public void setOnMyMenuClickListener(OnMyMenuClickListener l) {
        mListener = l;
    }

    public interface OnMyMenuClickListener {
        void onMyMenuClick(ViewMyMenuItem item);
    }
}
