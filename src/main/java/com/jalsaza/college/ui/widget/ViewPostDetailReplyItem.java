/*
 * Draws one floor reply as a single line of styled text: a nickname header from getRReplyText
 * followed by the emoji-converted content. The background is highlighted when the reply's id
 * matches the id passed in. Taps on the content span and on the surrounding container both call
 * the same listener with the reply_id and the first user's id and nickname. The listener must be
 * set before setData, because setData copies the current listener into the click objects it
 * creates.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.NoUnderlineSpan;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.callback.PostDetailItemClickListener;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.model.apimodel.UserBean;

import java.util.List;

public class ViewPostDetailReplyItem extends LinearLayout {

    private TextView tvRReply;
    private LinearLayout llRReplyRoot;
    private PostDetailItemClickListener mItemListener;

    public void setOnPostDetailItemClickListener(PostDetailItemClickListener l) {
        this.mItemListener = l;
    }

    public ViewPostDetailReplyItem(Context context) {
        super(context);
        init(context);
    }

    public ViewPostDetailReplyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPostDetailReplyItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_postdetail_reply_item, this);
        initViews();
        initListener();
    }

    private void initListener() {
    }

    private void initViews() {
        llRReplyRoot = (LinearLayout) findViewById(R.id.llRReplyRoot);
        tvRReply = (TextView) findViewById(R.id.tvRReply);
        // A transparent highlight color hides the tint a pressed ClickableSpan would otherwise be
        // drawn with.
        tvRReply.setHighlightColor(getResources().getColor(android.R.color.transparent));
        //设置可响应的文本链接
        tvRReply.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setData(PostBean data) {
        setData(data, "");
    }

    public void setData(PostBean data, String parent_post_id) {
        if (data != null) {
            if (!TextUtils.isEmpty(parent_post_id)) {
                // Only a non-empty parent_post_id equal to this reply's id gets the yellow
                // drawable. Every other case resets to the color resource, which also clears a
                // highlight left over from an earlier bind.
                if (parent_post_id.equals(data.id)){
                    llRReplyRoot.setBackgroundResource(R.drawable.rounded_rectangle_detail_selected_yellow);
                }else{
                    llRReplyRoot.setBackgroundColor(getResources().getColor(R.color.color_trslante));
                }
            }else{
                llRReplyRoot.setBackgroundColor(getResources().getColor(R.color.color_trslante));
            }
            SpannableStringBuilder rReplyText = getRReplyText(data);
            SpannableString contentSpan = UiHelper.toEmojiSpannable(getContext(), data.content, false);
            //点击评论内容
            contentSpan.setSpan(new ContentClickable(data, mItemListener), 0, contentSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // All three spans cover the content alone, from 0 to its length, before it is
            // appended, so the header text keeps only its own spans.
            contentSpan.setSpan(new NoUnderlineSpan(), 0, contentSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Color.rgb(181, 181, 181) is a light gray, the same value used for the " 回复 "
            // separator in getRReplyText.
            contentSpan.setSpan(new ForegroundColorSpan(Color.rgb(181, 181, 181)), 0, contentSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rReplyText.append(contentSpan);

            tvRReply.setText(rReplyText);
            // 加一个点击事件类
            llRReplyRoot.setOnClickListener(new RReplyClickListener(data, mItemListener));
        }
    }

    /**
     * Captures the PostBean and listener at construction, so later calls to
     * setOnPostDetailItemClickListener do not reach spans already set.
     */
    public class ContentClickable extends ClickableSpan {

        private PostBean mPostBean;
        private PostDetailItemClickListener mItemListener;

        public ContentClickable(PostBean data, PostDetailItemClickListener listener) {
            this.mPostBean = data;
            this.mItemListener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (mPostBean != null && !AppUtils.isCollectionEmpty(mPostBean.user)) {
                // A reply with no user entry has nobody to answer, so the click is ignored.
                String user_id = mPostBean.user.get(0).id;
                String user_nickname = mPostBean.user.get(0).nickname;
                // Arguments are passed in the order reply_id, user id, nickname.
                String reply_id = mPostBean.reply_id;
                if (mItemListener != null) {
                    mItemListener.onPostDetailItemClick(reply_id, user_id, user_nickname);
                }
            }
        }
    }

    /**
     * Attached to llRReplyRoot in setData; each bind creates a new instance that replaces the
     * previous one.
     */
    class RReplyClickListener implements OnClickListener {

        private PostBean mPostBean;
        private PostDetailItemClickListener mItemListener;
        public RReplyClickListener(PostBean data, PostDetailItemClickListener listener) {
            this.mPostBean = data;
            this.mItemListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mPostBean != null && !AppUtils.isCollectionEmpty(mPostBean.user)) {
                // Same callback as the span so tapping outside the text behaves the same; an
                // empty user list is ignored here too.
                String user_id = mPostBean.user.get(0).id;
                String user_nickname = mPostBean.user.get(0).nickname;
                String reply_id = mPostBean.reply_id;
                if (mItemListener != null) {
                    mItemListener.onPostDetailItemClick(reply_id, user_id, user_nickname);
                }
            }
        }
    }


    /**
     * Builds the header placed before the content. With both lists non-empty, the result is the
     * nickname, a gray " 回复 ", the target nickname, then " ：". With only user, it is the nickname
     * plus " ：". With only to_user, the target nickname appears alone with no separator. With
     * neither, only " ：" remains.
     */
    private SpannableStringBuilder getRReplyText(PostBean data) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        List<UserBean> user = data.user;
        List<UserBean> to_user = data.to_user;
        if (!AppUtils.isCollectionEmpty(user)) {
            ssb.append(AppUtils.buildNicknameSpan(getContext(), user.get(0)));
            if (!AppUtils.isCollectionEmpty(to_user)) {
                SpannableStringBuilder ssb1 = new SpannableStringBuilder(" 回复 ");
                ssb1.setSpan(new ForegroundColorSpan(Color.rgb(181, 181, 181)), 0, ssb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(ssb1);
            }
        }
        if (!AppUtils.isCollectionEmpty(to_user)) {
            ssb.append(AppUtils.buildNicknameSpan(getContext(), to_user.get(0)));
        }
        ssb.append(" ：");
        return ssb;
    }
}
