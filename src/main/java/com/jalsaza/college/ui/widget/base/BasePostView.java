/*
 * Abstract base for a post row that binds a PostBean into header, body and bottom action widgets
 * and routes their clicks. Callers first pick layout modes with setTopStyle and setBottomStyle,
 * which store the enum and toggle visibilities. Then setTopInfo, setCentralInfo and
 * setBottomContent fill the widgets, branching on those stored modes. Clicks go to onClick, which
 * forwards mPostBean to the PostItemListener given through setOnPostItemClickListener, or opens a
 * topic detail screen for the top area. The view fields and mPostBean are not assigned in this
 * class, so they must be set before any of these methods run.
 */
package com.jalsaza.college.ui.widget.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.api.PostOptionType;
import com.jalsaza.college.api.EntryPoint;
import com.jalsaza.college.callback.UserPageClickListener;
import com.jalsaza.college.callback.PostItemListener;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.model.apimodel.TopicInfoBean;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.ui.widget.PhotosView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

public abstract class BasePostView extends LinearLayout implements View.OnClickListener {

    protected PostItemListener mPostItemClickListener;

    /**
     * Post passed to every listener callback in onClick; read here but never assigned in this
     * class, so callbacks receive null until it is set.
     */
    protected PostBean mPostBean;

    protected RoundedImageView mRoundedImageView;

    protected TextView tvName;

    protected ImageView iv_my_sex;

    protected TextView tvSchool;

    protected ImageView ivMoreOpt;

    protected TextView tvTime;

    protected RelativeLayout rlTopViewContent;
    protected ImageView ivRightArrow;

    protected PhotosView mPhotosView;

    protected TextView tvPostContent;

    protected TextView tvLeft001;

    protected TextView tvRight001;
    protected TextView tvRight002;
    protected TextView tvRight003;

    public BasePostView(Context context) {
        this(context, null);
    }

    public BasePostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    /**
     * Needs setTopStyle first: switching on a null topOptType throws NullPointerException, and
     * EntryPoint values other than LIST and USERCENTER fill nothing.
     */
    protected void setTopInfo(PostBean item) {
        switch (topOptType) {
            case LIST:
                setHeader(item);
                setNameSex(item);
                setDescOrSchool(item);
                setPostTime(item);
                break;
            case USERCENTER:
                setTopicHeader(item);
                setTopicName(item);
                setTopViewClickListener(item);
                // In USERCENTER mode setTopStyle hides tvTime, so the last reply time is shown in
                // the school text view instead.
                tvSchool.setText(UiHelper.formatRelativeTime(item.last_reply_time));
                break;
        }
    }

    /**
     * Safe to call before setBottomStyle, because both helpers only compare bottomType with VOTE
     * and a null mode takes the non-vote branch.
     */
    protected void setBottomContent(PostBean item) {
        setGoodDate(item);

        setOptList(item);

        setChatShowState(item);

    }

    /**
     * The count shown depends on the mode: VOTE reads the int total_num of the first ext_vote
     * entry and converts it to a string, while any other mode reads the string total_num of the
     * first ext_grade entry. A null item, an empty list or a null first entry shows "0".
     */
    public void setOptList(PostBean item) {
        if (bottomType == PostOptionType.VOTE) {
            if (item != null && !AppUtils.isCollectionEmpty(item.ext_vote) && (item.ext_vote.get(0) != null)) {
                int commentCount = item.ext_vote.get(0).total_num;
                tvLeft001.setText(UiHelper.abbreviateCount(String.valueOf(commentCount)));
            } else {
                tvLeft001.setText("0");
            }
        } else {
            if (item != null && !AppUtils.isCollectionEmpty(item.ext_grade) && (item.ext_grade.get(0) != null)) {
                String commentCount = item.ext_grade.get(0).total_num;
                tvLeft001.setText(UiHelper.abbreviateCount(commentCount));
            } else {
                tvLeft001.setText("0");
            }
        }
    }

    protected void setCentralInfo(PostBean item) {
        setPhotos(item);
        setPostContent(item);
    }

    /**
     * Visibility is only changed when the post has a non-null first user. Otherwise tvRight001
     * keeps whatever state it had from earlier binding or setBottomStyle. A null user id throws at
     * equals.
     */
    private void setChatShowState(PostBean item) {
        if (bottomType == PostOptionType.VOTE) {
            tvRight001.setVisibility(GONE);
        } else {
            if ((item != null) && !AppUtils.isCollectionEmpty(item.user) && (item.user.get(0) != null)) {
                // The chat action is hidden when the post's first user is the signed-in user and
                // shown for anyone else.
                if (item.user.get(0).id.equals(UserManager.getInstance().getUserId())) {
                    tvRight001.setVisibility(View.GONE);
                } else {
                    tvRight001.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Registered from setTopInfo only in USERCENTER mode, which is how rlTopViewContent clicks
     * reach the topic branch of onClick.
     */
    private void setTopViewClickListener(PostBean item) {
        if (rlTopViewContent != null) {
            rlTopViewContent.setOnClickListener(this);
        }
    }

    private void setTopicName(PostBean item) {
        if (item != null) {
            tvName.setText(item.topic_name);
        }
    }

    /**
     * The item must be non-null. An empty or "0" praise count shows the fixed label 赞 instead of a
     * number.
     */
    public void setGoodDate(PostBean item) {
        if (TextUtils.isEmpty(item.praise_num) || item.praise_num.equals("0")) {
            tvRight002.setText("赞");
        } else {
            tvRight002.setText(UiHelper.abbreviateCount(item.praise_num));
        }
    }

    protected void setTopOptClickListener() {
        ivMoreOpt.setOnClickListener(this);
    }

    protected void setBottomClickListener() {
        tvRight001.setOnClickListener(this);
        tvRight002.setOnClickListener(this);
        tvRight003.setOnClickListener(this);
        tvLeft001.setOnClickListener(this);
    }

    /**
     * clearData runs before the null check so old images are dropped even when item is null; in
     * that case visibility is left as it was. A non-null item must have a non-null img list, since
     * size() is called on it directly.
     */
    private void setPhotos(PostBean item) {
        mPhotosView.clearData();
        if (item != null) {
            if (item.img.size() > 0) {
                mPhotosView.setVisibility(View.VISIBLE);
                setPicScoreData(item);
                mPhotosView.setData(item.img);
                mPhotosView.setPostId(item.id);
                mPhotosView.setPostPraiseNum(item.praise_num);
            } else {
                mPhotosView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only posts of type "2" that have images and a non-null first ext_grade entry get a score. It
     * is the formatted avg_score at size 16 joined with the 分 suffix at size 12. setPicScore
     * builds the same text but hands it to setPiecScore rather than setPiecScoreData.
     */
    protected void setPicScoreData(PostBean item) {
        if ((item != null) && "2".equals(item.type) && !AppUtils.isCollectionEmpty(item.img)) {
            if (!AppUtils.isCollectionEmpty(item.ext_grade) && (item.ext_grade.get(0) != null)) {
                String avgScore = item.ext_grade.get(0).avg_score;
                mPhotosView.setPiecScoreData(UiHelper.joinSizedSpans(UiHelper.formatDecimal(avgScore), 16, "分", 12));
            }
        }
    }

    protected void setPicScore(PostBean item) {
        if ((item != null) && "2".equals(item.type) && !AppUtils.isCollectionEmpty(item.img)) {
            if (!AppUtils.isCollectionEmpty(item.ext_grade) && (item.ext_grade.get(0) != null)) {
                String avgScore = item.ext_grade.get(0).avg_score;
                mPhotosView.setPiecScore(UiHelper.joinSizedSpans(UiHelper.formatDecimal(avgScore), 16, "分", 12));
            }
        }
    }

    /**
     * LinkMovementMethod is needed so the spans produced by linkifyText respond to taps; without
     * it the links only render as text. The item must be non-null.
     */
    private void setPostContent(PostBean item) {
        tvPostContent.setText(UiHelper.linkifyText(item.content, getContext()));
        tvPostContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setPostTime(PostBean item) {
        tvTime.setText(UiHelper.formatRelativeTime(item.last_reply_time));
    }

    /**
     * Both fallback branches clear the text and hide the view so it never keeps a school name from
     * a previous post.
     */
    private void setDescOrSchool(PostBean item) {
        if (!AppUtils.isCollectionEmpty(item.user) && (item.user.get(0) != null)) {
            UserBean userBean = item.user.get(0);
            if (!AppUtils.isCollectionEmpty(userBean.university) && (userBean.university.get(0) != null)) {
                String dept = userBean.university.get(0).name;
                tvSchool.setText(dept);
                tvSchool.setVisibility(VISIBLE);
            } else {
                tvSchool.setText("");
                tvSchool.setVisibility(GONE);
            }
        } else {
            tvSchool.setText("");
            tvSchool.setVisibility(GONE);
        }
    }

    /**
     * Without a non-null first user, nothing is updated, so name, sex icon and name click listener
     * keep earlier values. The sex icon is selected only when sex is "0".
     */
    private void setNameSex(PostBean item) {
        if (!AppUtils.isCollectionEmpty(item.user) && (item.user.get(0) != null)) {
            UserBean userBean = item.user.get(0);
            tvName.setText(UiHelper.truncateTitle(userBean.nickname));
            iv_my_sex.setSelected("0".equals(userBean.sex));
            tvName.setOnClickListener(new UserPageClickListener(getContext(), userBean.id));
        }
    }

    /**
     * The fallback restores the default avatar and removes the click listener, so tapping an
     * anonymous header opens no user page.
     */
    private void setHeader(PostBean item) {
        if ((item != null) && !AppUtils.isCollectionEmpty(item.user) && (item.user.get(0) != null)) {
            UserBean userBean = item.user.get(0);
            ImageLoader2.getInstance().loadShaped(getContext(), mRoundedImageView, userBean.avatar, ImageShape.CIRCLE, Color.rgb(204, 204, 204), 0);
            mRoundedImageView.setOnClickListener(new UserPageClickListener(getContext(), userBean.id));
        } else {
            mRoundedImageView.setImageResource(R.mipmap.user_default);
            mRoundedImageView.setOnClickListener(null);
        }
    }

    private void setTopicHeader(PostBean item) {
        if (item != null) {
            ImageLoader2.getInstance().loadShaped(getContext(), mRoundedImageView, item.topic_img, ImageShape.CIRCLE, Color.rgb(204, 204, 204), 0);
        }
    }

    /**
     * Dispatches on view id. Each listener callback is skipped when no PostItemListener is set.
     * The top-area branch needs a non-null mPostBean with a non-null first topic_info, logs the
     * "topic_detail" analytics event, then opens topic detail with "topicId" and "topicType" in
     * the Bundle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight001: {
                if (mPostItemClickListener != null) {
                    mPostItemClickListener.onPostItemChat(mPostBean);
                }
                break;
            }
            case R.id.tvRight002: {
                if (mPostItemClickListener != null) {
                    mPostItemClickListener.onPostItemGood(v, this, mPostBean);
                }
                break;
            }

            case R.id.tvRight003: {
                if (mPostItemClickListener != null) {
                    mPostItemClickListener.onPostItemShare(mPostBean);
                }
                break;
            }
            case R.id.tvLeft001: {
                if (mPostItemClickListener != null) {
                    mPostItemClickListener.onPostItemOptList(mPostBean);
                }
                break;
            }
            case R.id.rlTopViewContent: {
                if (mPostBean != null) {
                    if (!AppUtils.isCollectionEmpty(mPostBean.topic_info) && (mPostBean.topic_info.get(0) != null)) {
                        MobclickAgent.onEvent(getContext(), "topic_detail");
                        TopicInfoBean tempTopic = mPostBean.topic_info.get(0);
                        Bundle data = new Bundle();
                        data.putString("topicId", tempTopic.id);
                        data.putString("topicType", tempTopic.topic_type);
                        AppUtils.openTopicDetail(getContext(), tempTopic, data);
                    }
                }
                break;
            }
            case R.id.ivMoreOpt: {
                if (mPostItemClickListener != null) {
                    mPostItemClickListener.onPostItemOpt(v, mPostBean);
                }
                break;
            }
            default:
                break;
        }
    }

    public void setOnPostItemClickListener(PostItemListener listener) {
        mPostItemClickListener = listener;
    }

    private PostOptionType bottomType;

    /**
     * Only hides views: NOOPTLIST hides tvLeft001 and VOTE hides tvRight001. No mode shows them
     * again, and a null type throws NullPointerException in the switch.
     */
    public void setBottomStyle(PostOptionType type) {
        bottomType = type;
        switch (bottomType) {
            case NOOPTLIST:
                tvLeft001.setVisibility(GONE);
                break;
            case VOTE:
                tvRight001.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    protected EntryPoint topOptType;

    /**
     * LIST shows the sex icon, more-options button and time, and hides the arrow; USERCENTER does
     * the reverse. Other values store the mode but change no visibility. A null type throws in the
     * switch.
     */
    public void setTopStyle(EntryPoint type) {
        topOptType = type;
        switch (topOptType) {
            case LIST:
                ivRightArrow.setVisibility(GONE);
                iv_my_sex.setVisibility(VISIBLE);
                ivMoreOpt.setVisibility(VISIBLE);
                tvTime.setVisibility(VISIBLE);
                break;
            case USERCENTER:
                ivRightArrow.setVisibility(VISIBLE);
                iv_my_sex.setVisibility(GONE);
                ivMoreOpt.setVisibility(GONE);
                tvTime.setVisibility(GONE);
                break;

        }
    }
}
