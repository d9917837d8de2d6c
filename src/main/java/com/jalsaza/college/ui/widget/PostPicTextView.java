/*
 * Binds one picture-and-text post in a feed list, with no scoring or voting widget. The
 * constructors inflate the picture-text layout, look up the views the base class expects in its
 * shared fields, and register the base bottom and top-option click handlers. setData then fills
 * the top, central and bottom sections from a post and ignores null.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.ui.widget.base.BasePostView;
import com.makeramen.roundedimageview.RoundedImageView;

public class PostPicTextView extends BasePostView implements View.OnClickListener
{

    public PostPicTextView (Context context)
    {
        this (context, null);
    }

    public PostPicTextView (Context context, AttributeSet attrs)
    {
        this (context, attrs, 0);
    }

    public PostPicTextView (Context context, AttributeSet attrs, int defStyleAttr)
    {
        super (context, attrs, defStyleAttr);
        init (context);
    }

    private void init (Context context)
    {
        inflate (context, R.layout.view_pictext_post_item, this);
        initLayout ();
        initListener ();
    }

    private void initListener ()
    {
        setBottomClickListener ();
        setTopOptClickListener ();
    }

    private void initLayout ()
    {
        // Each lookup fills a protected field of BasePostView. If the inflated layout lacks one of
        // these ids, findViewById returns null and that field is left null.
        mPhotosView = (PhotosView) findViewById (R.id.mPhotosView);
        mRoundedImageView = (RoundedImageView) findViewById (R.id.mRoundedImageView);
        tvTime = (TextView) findViewById (R.id.tvTime);
        tvName = (TextView) findViewById (R.id.tvName);
        iv_my_sex = (ImageView) findViewById (R.id.iv_my_sex);
        tvSchool = (TextView) findViewById (R.id.tvSchool);
        tvPostContent = (TextView) findViewById (R.id.tvPostContent);
        tvLeft001 = (TextView) findViewById (R.id.tvLeft001);
        tvRight001 = (TextView) findViewById (R.id.tvRight001);

        tvRight002 = (TextView) findViewById (R.id.tvRight002);
        tvRight003 = (TextView) findViewById (R.id.tvRight003);
        ivMoreOpt = (ImageView) findViewById (R.id.ivMoreOpt);
        ivRightArrow = (ImageView) findViewById (R.id.ivRightArrow);
        rlTopViewContent = (RelativeLayout) findViewById (R.id.rlTopViewContent);
    }

    /**
     * 设置item数据
     */
    public void setData (PostBean mPostBean)
    {
        if (mPostBean != null)
        {
            // The post is stored before the section setters run, so a recycled item replaces the
            // post it held before.
            this.mPostBean = mPostBean;
            setTopInfo (mPostBean);
            setCentralInfo (mPostBean);
            setBottomContent (mPostBean);
        }
    }

    @Override
    public void onClick (View v)
    {
        // Every click is delegated to BasePostView.onClick, and this class adds no click cases of
        // its own.
        super.onClick (v);
    }
}
