/*
 * Renders one reply in a post's detail thread: setDate fills the avatar, name, floor number, time,
 * like count, image strip and nested replies from a PostBean. Two listener channels run side by
 * side. Taps on the like area go to an OnPostDetailClickListener, using ids stored as tags on that
 * area. Taps on nested replies flow up from ViewPostDetailReply through this view's
 * onPostDetailItemClick to a PostDetailItemClickListener. Both listeners are read only when a
 * click happens, so they may be set before or after setDate.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.callback.PostDetailItemClickListener;
import com.jalsaza.college.callback.UserPageClickListener;
import com.jalsaza.college.model.apimodel.PostBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/***
 * 帖子的回复
 * */
public class ViewPostDetail extends LinearLayout implements View.OnClickListener, PostDetailItemClickListener {

    private TextView tvReplyContent;
    private RoundedImageView mRoundedImageView;
    private TextView tvFloor;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvGood;
    private LinearLayout llGood;
    private ViewHPList mViewHPList;
    private ViewPostDetailReply mViewPostReply;
    private OnPostDetailClickListener mListener;
    private View viewBottomLine;
    private PostDetailItemClickListener mItemListener1;
    private ImageView iv_my_sex;

    public ViewPostDetail(Context context) {
        super(context);
        init(context);
    }

    public ViewPostDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPostDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_postdetail_item, this);
        initViews();
        initListener();
    }

    public interface OnPostDetailClickListener {
        void onPostDetailClick(View v, TextView tvGood, int position, String main_id, String post_id);
    }

    public void setOnPostDetailClickListener(OnPostDetailClickListener l) {
        mListener = l;
    }

    public void setOnPostDetailItemClickListener(PostDetailItemClickListener l) {
        this.mItemListener1 = l;
    }

    private void initListener() {
        // Only the like area is wired here; the avatar and name listeners depend on user data and
        // are attached in setDate.
        llGood.setOnClickListener(this);
    }

    @Override
    public void onPostDetailItemClick(String post_id, String reply_id, String friendly_id) {
        if (mItemListener1 != null) {
            mItemListener1.onPostDetailItemClick(post_id, reply_id, friendly_id);
        }
    }

    private void initViews() {
        tvReplyContent = (TextView) findViewById(R.id.tvReplyContent);
        mViewPostReply = (ViewPostDetailReply) findViewById(R.id.mViewPostReply);
        mRoundedImageView = (RoundedImageView) findViewById(R.id.mRoundedImageView);
        tvFloor = (TextView) findViewById(R.id.tvFloor);
        tvName = (TextView) findViewById(R.id.tvName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvGood = (TextView) findViewById(R.id.tvGood);
        mViewHPList = (ViewHPList) findViewById(R.id.mViewHPList);
        llGood = (LinearLayout) findViewById(R.id.llGood);
        viewBottomLine = findViewById(R.id.viewBottomLine);
        iv_my_sex = (ImageView) findViewById(R.id.iv_my_sex);
    }

    public void setBottomLineShowState(boolean isShow) {
        // INVISIBLE keeps the divider's height, so rows with and without a line stay the same
        // size.
        viewBottomLine.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void setDate(PostBean data) {
        // An empty spec_id matches no nested reply, so none of them is highlighted.
        setDate(data, "");
    }

    public void setDate(PostBean data, String spec_id) {
        // A null PostBean leaves every child view as it was, including values from an earlier
        // bind.
        if (data != null) {
            SpannableString contentSpan = UiHelper.toEmojiSpannable(getContext(), data.content, false);
            tvReplyContent.setText(contentSpan);
            // A count of exactly "0" shows the label 赞 instead of a number; any other count goes
            // through UiHelper.abbreviateCount.
            tvGood.setText(data.praise_num.equals("0") ? "赞" : UiHelper.abbreviateCount(data.praise_num));
            tvTime.setText(UiHelper.formatRelativeTime(data.reply_time));
            // Only the first user entry is used. If the list is empty or its first entry is null,
            // the avatar, name, click targets and sex icon keep their previous state.
            if (!AppUtils.isCollectionEmpty(data.user) && data.user.get(0) != null) {
                ImageLoader2.getInstance().loadShaped(mRoundedImageView, data.user.get(0).avatar, ImageShape.CIRCLE, -1, 0);
                tvName.setText(UiHelper.truncateTitle(data.user.get(0).nickname));

                mRoundedImageView.setOnClickListener(new UserPageClickListener(getContext(), data.user.get(0).id));
                tvName.setOnClickListener(new UserPageClickListener(getContext(), data.user.get(0).id));
                // The sex icon is selected only when sex is the string "0"; any other value,
                // including null, clears the selection.
                iv_my_sex.setSelected("0".equals(data.user.get(0).sex));
            }
            tvFloor.setText(data.floor_num + "楼");
            // The post id and this reply's id are stored as tags on the like area, so onClick can
            // read them without keeping the bound PostBean.
            llGood.setTag(R.id.tag_first, data.post_id);
            llGood.setTag(R.id.tag_second, data.id);
            mViewHPList.setDada(data.img);
            // The image strip is collapsed with GONE when there are no images, so it takes no
            // space.
            mViewHPList.setVisibility(data.img.size() > 0 ? VISIBLE : GONE);
            List<PostBean> reply = data.reply;
            if (AppUtils.isCollectionEmpty(reply)) {
                mViewPostReply.setVisibility(GONE);
            } else {
                mViewPostReply.setVisibility(VISIBLE);
                // Registering this view keeps onPostDetailItemClick as the single path upward.
                // spec_id is passed down so the matching nested reply gets the highlighted
                // background.
                mViewPostReply.setOnPostDetailItemClickListener(this);
                mViewPostReply.setData(reply, spec_id);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llGood:
                if (mListener != null) {
                    String main_id = (String) v.getTag(R.id.tag_first);
                    String post_id = (String) v.getTag(R.id.tag_second);
                    // Both tags must be non-empty, so a like tap before setDate has stored them
                    // does nothing. The call passes the count TextView and a fixed position of 1
                    // along with both ids.
                    if (!TextUtils.isEmpty(main_id) && !TextUtils.isEmpty(post_id)) {
                        mListener.onPostDetailClick(v, tvGood, 1, main_id, post_id);
                    }
                }
                break;
        }
    }
}
