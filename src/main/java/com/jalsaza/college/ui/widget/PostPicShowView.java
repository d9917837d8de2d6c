/*
 * Binds one picture post in a feed list and adds a score picker to it. Each constructor inflates
 * the picture-show layout into this view, looks up the shared fields that the base class fills,
 * and registers the base click handlers. setData passes a post through the base top, central and
 * bottom setters, then into the GiveScoreView and its selected score. A score tap comes back
 * through onPostScoreClick, which refreshes this item before passing the event on to the outer
 * listener.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.callback.PostScoreClickListener;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.ui.widget.base.BasePostView;
import com.makeramen.roundedimageview.RoundedImageView;

public class PostPicShowView extends BasePostView implements PostScoreClickListener
{
    /**
     * Outer receiver of score taps. It stays null until setOnPostScoreClickListener is called, and
     * until then taps are handled locally only.
     */
    private PostScoreClickListener mListener;
    private GiveScoreView          mGiveScoreView;

    public PostPicShowView (Context context, AttributeSet attrs)
    {
        this (context, attrs, 0);
    }

    public PostPicShowView (Context context)
    {
        this (context, null);
    }

    public PostPicShowView (Context context, AttributeSet attrs, int defStyleAttr)
    {
        super (context, attrs, defStyleAttr);
        init (context);
    }

    private void init (Context context)
    {
        inflate (context, R.layout.view_picshow_post_item, this);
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
        mPhotosView = null;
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
        mGiveScoreView = (GiveScoreView) findViewById (R.id.mGiveScoreView);

        // This view registers itself, so it sees each score tap first and can refresh its own
        // display before forwarding the tap.
        mGiveScoreView.setOnPostScoreClickListener (this);
    }

    /**
     * 设置item数据
     */
    public void setData (PostBean mPostBean)
    {
        // A null post is ignored, and the view keeps whatever it last showed.
        if (mPostBean != null)
        {
            this.mPostBean = mPostBean;
            setTopInfo (mPostBean);
            setCentralInfo (mPostBean);
            setBottomContent (mPostBean);
            mGiveScoreView.setData (mPostBean);
            setScoreData (mPostBean);
        }
    }

    private void setScoreData (PostBean bean)
    {
        // An empty score or "-1" means the user has not scored, which selects index -1. Otherwise
        // the text is parsed, so "3" selects item 3, and a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty (bean.user_score) && !"-1".equals (bean.user_score))
        {
            mGiveScoreView.setItemSelected (Integer.parseInt (bean.user_score));
        }
        else
        {
            mGiveScoreView.setItemSelected (- 1);
        }
    }

    public void setOnPostScoreClickListener (PostScoreClickListener listener)
    {
        this.mListener = listener;
    }

    @Override
    public void onPostScoreClick (PostBean bean, GiveScoreView giveScoreView, int score)
    {
        // The base-class score and option displays are updated from the bean before the outer
        // listener runs, so that listener sees this item already refreshed.
        setPicScore (bean);
        setOptList (bean);
        if (mListener != null)
        {
            mListener.onPostScoreClick (bean, giveScoreView, score);
        }
    }
}
