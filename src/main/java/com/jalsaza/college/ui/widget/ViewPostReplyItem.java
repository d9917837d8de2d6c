/*
 * Renders one compact reply row for the post preview. The first user's avatar is shown as a circle
 * that opens that user's page. Beside it, a text line joins the nickname header from getRReplyText
 * with the gray, emoji-converted content. setData does all the binding, and tvRReply gets a
 * ViewContentClickListener holding the bound PostBean.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.NoUnderlineSpan;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.callback.UserPageClickListener;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.model.apimodel.UserBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ViewPostReplyItem extends LinearLayout {

    private RoundedImageView mRoundedImageView;
    private TextView tvRReply;

    public ViewPostReplyItem(Context context) {
        super(context);
        init(context);
    }

    public ViewPostReplyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPostReplyItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_post_reply_item, this);
        initViews();
    }

    private void initViews() {
        mRoundedImageView = (RoundedImageView) findViewById(R.id.mRoundedImageView);
        tvRReply = (TextView) findViewById(R.id.tvRReply);
        // The transparent highlight stops pressed spans from being painted with a highlight color.
        tvRReply.setHighlightColor(getResources().getColor(android.R.color.transparent));
        //设置可响应的文本链接
        tvRReply.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setData(PostBean data) {
        if (data != null) {
            List<UserBean> user = data.user;
            // The avatar and its click target are set only when a user is present; otherwise the
            // image view keeps whatever it showed before.
            if (!AppUtils.isCollectionEmpty(user)) {
                ImageLoader2.getInstance().loadShaped(mRoundedImageView, user.get(0).avatar, ImageShape.CIRCLE
                        , -1, 0);
                //头像点击事件
                mRoundedImageView.setOnClickListener(new UserPageClickListener(getContext(), user.get(0).id));
            }
            SpannableStringBuilder rReplyText = getRReplyText(data);
            // This passes true where the detail reply views pass false; what the flag selects is
            // decided inside UiHelper.toEmojiSpannable.
            SpannableString contentSpan = UiHelper.toEmojiSpannable(getContext(), data.content, true);
            //去掉超链接的下划线
            contentSpan.setSpan(new NoUnderlineSpan(), 0, contentSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The spans are added to the content only, before it is joined to the header, so the
            // header keeps its own styling.
            contentSpan.setSpan(new ForegroundColorSpan(Color.rgb(181,181,181)), 0, contentSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            rReplyText.append(contentSpan);
            tvRReply.setText(rReplyText);
            // 加一个点击事件类
            tvRReply.setOnClickListener(new ViewContentClickListener(getContext(), data));
        }
    }

    public class ContentClickable extends ClickableSpan {

        private Context mContext;
        private PostBean mPostBean;

        public ContentClickable(Context context, PostBean data) {
            this.mContext = context;
            this.mPostBean = data;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View widget) {
            if (mPostBean != null) {
            }
        }
    }

    public class ViewContentClickListener implements View.OnClickListener {

        private Context mContext;
        private PostBean mPostBean;

        public ViewContentClickListener(Context context, PostBean data) {
            this.mContext = context;
            this.mPostBean = data;
        }

        @Override
        public void onClick(View v) {
            if (mPostBean != null) {
            }
        }
    }

    /**
     * Same header layout as in ViewPostDetailReplyItem, except that " 回复 " is appended as plain
     * text with no gray span, so it takes the TextView's default color.
     */
    private SpannableStringBuilder getRReplyText(PostBean data) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        List<UserBean> user = data.user;
        List<UserBean> to_user = data.to_user;
        if (!AppUtils.isCollectionEmpty(user)) {
            ssb.append(AppUtils.buildNicknameSpan(getContext(), user.get(0)));
            if (!AppUtils.isCollectionEmpty(to_user)) {
                ssb.append(" 回复 ");
            }
        }
        if (!AppUtils.isCollectionEmpty(to_user)) {
            ssb.append(AppUtils.buildNicknameSpan(getContext(), to_user.get(0)));
        }
        // The trailing " ：" is appended in every case, even when both user lists are empty.
        ssb.append(" ：");
        return ssb;
    }
}
