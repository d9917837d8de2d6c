/*
 * Binds one vote post in a feed list: the shared base sections, plus a vote area and a reply row.
 * Construction inflates the vote layout, looks up the base fields and the two extra containers,
 * and registers the base click handlers plus this view for the reply row. Each setData call
 * rebuilds the vote area with a fresh VoteResultView, fills it when the post has vote options, and
 * hides the reply row when the post's first user is the signed-in user. Vote taps reach
 * onPostVoteClick and reply taps reach onClick, and both forward to listeners set from outside.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.callback.PostAnswerClickListener;
import com.jalsaza.college.callback.PostVoteClickListener;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.ui.widget.base.BasePostView;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 投票类型
 */
public class PostVoteView extends BasePostView implements PostVoteClickListener
{

    private PostVoteClickListener mListener;
    private LinearLayout          llOtherAnswer;//别人能回复
    private PostAnswerClickListener oListener;
    private LinearLayout llVoteLayout;//投票区域
    /**
     * Replaced on every setData call, so it is null until the first bind.
     */
    private VoteResultView mVoteResultView;//内部包含投票以及投票结果

    public PostVoteView (Context context, AttributeSet attrs)
    {
        this (context, attrs, 0);
    }

    public PostVoteView (Context context)
    {
        this (context, null);
    }

    public PostVoteView (Context context, AttributeSet attrs, int defStyleAttr)
    {
        super (context, attrs, defStyleAttr);
        init (context);
    }

    private void init (Context context)
    {
        inflate (context, R.layout.view_vote_post_item, this);
        initLayout ();
        initListener ();
    }

    private void initListener ()
    {
        setBottomClickListener ();
        setTopOptClickListener ();
        // This view handles the reply row click itself in onClick, alongside the base handlers.
        llOtherAnswer.setOnClickListener (this);
    }

    private void initLayout ()
    {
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
        llOtherAnswer = (LinearLayout) findViewById (R.id.llOtherAnswer);
        llVoteLayout = (LinearLayout) findViewById (R.id.llVoteLayout);
    }

    /**
     * 设置item数据
     */
    public void setData (PostBean mPostBean)
    {
        if (mPostBean != null)
        {
            this.mPostBean = mPostBean;
            setTopInfo (mPostBean);
            setCentralInfo (mPostBean);
            setBottomContent (mPostBean);
            // A new VoteResultView is built for each bind rather than reused, so no vote state
            // from a previously shown post carries over.
            addVoteView();//添加投票
            mVoteResultView.clearData();
            // When AppUtils reports ext_vote as empty, the vote view stays cleared and shows no
            // options.
            if (!AppUtils.isCollectionEmpty (mPostBean.ext_vote)){
                mVoteResultView.setData (mPostBean);
            }
            setOtherAnswerState (mPostBean);
        }
    }

    /**
     * 添加投票
     */
    private void addVoteView(){
        mVoteResultView = new VoteResultView (getContext ());
        if (llVoteLayout!=null){
            llVoteLayout.removeAllViews ();
        }
        llVoteLayout.addView (mVoteResultView);
    }


    private void setOtherAnswerState (PostBean bean)
    {
        // The reply row is hidden only when the first entry of bean.user has the same id as
        // UserManager's current user, so the author does not see it on their own post. An empty
        // user list or a different id leaves the row visible.
        if (llOtherAnswer != null && bean != null && !AppUtils.isCollectionEmpty (bean.user) && bean.user.get (0)!=null && bean.user.get (0).id.equals (
                UserManager.getInstance ().getUserId ()))
        {
            llOtherAnswer.setVisibility (View.GONE);
        }
        else
        {
            llOtherAnswer.setVisibility (View.VISIBLE);
        }
    }

    private void setOtherAnswerState (boolean isOtherCanAnswer)
    {
        if (llOtherAnswer != null)
        {
            llOtherAnswer.setVisibility (isOtherCanAnswer ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnPostVoteClickListener (PostVoteClickListener listener)
    {
        this.mListener = listener;
        // mVoteResultView is created only in setData, so this must be called after the first
        // setData, or it fails on a null view.
        mVoteResultView.setOnPostVoteClickListener (this);
    }

    public void setOnPostOtherAnswerClickListener (PostAnswerClickListener listener){
        this.oListener = listener;
    }

    @Override
    public void onClick (View v)
    {
        // The base handler runs first so its own click cases still work. Only the reply row is
        // handled here, and it passes the bound post to oListener.
        super.onClick (v);
        switch (v.getId ()){
            case  R.id.llOtherAnswer://回复
                if (oListener != null){
                    oListener.onPostOtherAnswerClick (mPostBean);
                }
                break;
        }
    }

    /**
     * Refreshes this item's option display first if it still shows the voted post, then forwards
     * the vote to the outer listener.
     */
    @Override
    public void onPostVoteClick (PostBean bean,String option)
    {
        // The check compares references, so a recycled view that is now bound to another post
        // skips the refresh, while the outer listener is still told.
        if (bean == mPostBean)
        {
            setOptList (bean);
        }
        if (mListener != null)
        {
            mListener.onPostVoteClick (bean,option);
        }
    }

}
