/*
 * Shows a user's profile page as one RecyclerView: adapter position 0 is always a profile header,
 * and each later position p shows user_feed entry p - 1 as a post view chosen by the post's type
 * string. The header stays blank until setHeadData supplies the profile model and viewed id, then
 * rebinds position 0. Post views are built in code as BasePostView subclasses and wired to the
 * owning activity, which receives their item, vote, answer and score callbacks. Header taps on
 * likes, visitors and photos go to onClick, which logs an analytics event and opens the matching
 * list or album screen for seeId.
 */
package com.jalsaza.college.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.EntryPoint;
import com.jalsaza.college.api.PostOptionType;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.model.apimodel.StatBean;
import com.jalsaza.college.model.apimodel.UserPageResponseModel;
import com.jalsaza.college.ui.activity.TTAlbumActivity;
import com.jalsaza.college.ui.activity.UserFansActivity;
import com.jalsaza.college.ui.activity.UserPageActivity2;
import com.jalsaza.college.ui.widget.PostPicShowView;
import com.jalsaza.college.ui.widget.PostPicTextView;
import com.jalsaza.college.ui.widget.PostVoteView;
import com.jalsaza.college.ui.widget.base.BasePostView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UserCenterAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Held by reference from the constructor; the header takes slot 0, so every feed index is the
     * adapter position minus one.
     */
    private List<PostBean> user_feed;
    /**
     * Typed as UserPageActivity2 rather than a plain Context because it is registered as the
     * callback target of every post view.
     */
    private UserPageActivity2 context;
    /**
     * These view type ids only need to be distinct; getItemViewType and onCreateViewHolder must
     * use the same values.
     */
    private static final int HEADER = 2;
    private static final int POST_NORMAL = 4;
    private static final int POST_VOTE = 5;
    private static final int POST_PICSHOW = 6;
    /**
     * Null until setHeadData runs; bindData skips the whole header while it is null.
     */
    private UserPageResponseModel.ResBean mModel;
    /**
     * The viewed user's id, forwarded as an intent extra by each header click.
     */
    private String seeId;

    public UserCenterAdapter(UserPageActivity2 context, List<PostBean> dates) {
        user_feed = dates;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = POST_NORMAL;
        if (position == 0) {
            viewType = HEADER;
        } else {
            int index = position - 1;
            // Positions outside the list fall back to POST_NORMAL instead of throwing.
            if (index >= 0 && index <= user_feed.size() - 1) {
                PostBean bean = user_feed.get(index);
                // Example: type "1" gives POST_VOTE (5); a null or unknown type gives POST_NORMAL
                // because equals is called on the literals.
                viewType = "0".equals(bean.type) ? POST_NORMAL
                        : "1".equals(bean.type) ? POST_VOTE
                        : "2".equals(bean.type) ? POST_PICSHOW : POST_NORMAL;
            }

        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case HEADER:
                holder = new HeadHolder(inflater.inflate(R.layout.view_header_userpage2, parent, false));
                break;
            case POST_VOTE:
                // Post rows are created in code rather than inflated, and MViewHolder casts each
                // one to BasePostView, so every view built here has to extend it.
                holder = new MViewHolder(new PostVoteView(context));
                break;
            case POST_PICSHOW:
                holder = new MViewHolder(new PostPicShowView(context));
                break;
            default:
                holder = new MViewHolder(new PostPicTextView(context));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is always the header, even with an empty feed, since getItemCount then
        // returns 1.
        if (position == 0) {
            bindData((HeadHolder) holder);
        } else {
            mBindViewHolderImpl((MViewHolder) holder,position - 1);

        }
    }

    public void mBindViewHolderImpl(MViewHolder holder, int position) {
        PostBean postBean  = user_feed.get(position);
        // These cases mirror the type mapping in getItemViewType, so each cast matches the view
        // class onCreateViewHolder built for that type; changing one mapping without the other
        // breaks the casts.
        switch (postBean.type) {
            case "0":
                PostPicTextView mBasePostView0 = (PostPicTextView) holder.mBasePostView;
                mBasePostView0.setTopStyle(EntryPoint.USERCENTER);
                mBasePostView0.setBottomStyle(PostOptionType.NOOPTLIST);
                mBasePostView0.setData(postBean);
                mBasePostView0.setOnPostItemClickListener(context);
                break;
            case "1":
                PostVoteView mBasePostView = (PostVoteView) holder.mBasePostView;
                mBasePostView.setTopStyle(EntryPoint.USERCENTER);
                // Each post style gets a different bottom option set; vote posts also register
                // vote and other-answer callbacks, and picture-show posts a score callback, all on
                // the activity.
                mBasePostView.setBottomStyle(PostOptionType.VOTE);
                mBasePostView.setData(postBean);
                mBasePostView.setOnPostItemClickListener(context);
                mBasePostView.setOnPostVoteClickListener(context);
                mBasePostView.setOnPostOtherAnswerClickListener(context);
                break;
            case "2":
                PostPicShowView mBasePostView2 = (PostPicShowView) holder.mBasePostView;
                mBasePostView2.setTopStyle(EntryPoint.USERCENTER);
                mBasePostView2.setBottomStyle(PostOptionType.ALLOPT);
                mBasePostView2.setData(postBean);
                mBasePostView2.setOnPostItemClickListener(context);
                mBasePostView2.setOnPostScoreClickListener(context);
                break;
            default:
                PostPicTextView mBasePostView3 = (PostPicTextView) holder.mBasePostView;
                mBasePostView3.setTopStyle(EntryPoint.USERCENTER);
                mBasePostView3.setBottomStyle(PostOptionType.NOOPTLIST);
                mBasePostView3.setData(postBean);
                mBasePostView3.setOnPostItemClickListener(context);
        }
    }


    static class MViewHolder extends RecyclerView.ViewHolder {
        BasePostView mBasePostView;

        public MViewHolder(View itemView) {
            super(itemView);
            // Assumes that every non-header view passed in extends BasePostView.
            mBasePostView = (BasePostView) itemView;
        }
    }

    private static class HeadHolder extends RecyclerView.ViewHolder {
        private ImageView iv_my_sex;
        private TextView tvName;
        private TextView tvSchool;
        private TextView tv_photos;
        private TextView tvGood;
        private View ll_photos;
        private View ll_zans;
        private View ll_fangkes;
        private TextView tvVisitor;
        private TextView tvSchool_year;
        private RoundedImageView riv_user_icon;

        HeadHolder(View itemView) {
            super(itemView);
            iv_my_sex = (ImageView) itemView.findViewById(R.id.iv_my_sex);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvSchool = (TextView) itemView.findViewById(R.id.tvSchool);
            tv_photos = (TextView) itemView.findViewById(R.id.tv_photos);
            tvGood = (TextView) itemView.findViewById(R.id.tvGood);
            ll_photos = itemView.findViewById(R.id.ll_photos);
            ll_zans = itemView.findViewById(R.id.ll_zans);
            ll_fangkes = itemView.findViewById(R.id.ll_fangkes);
            tvVisitor = (TextView) itemView.findViewById(R.id.tvVisitor);
            tvSchool_year = (TextView) itemView.findViewById(R.id.tvSchool_year);
            riv_user_icon = (RoundedImageView) itemView.findViewById(R.id.riv_user_icon);
            // Draws the avatar as an oval with a 3.0F white border.
            riv_user_icon.setOval(true);
            riv_user_icon.setBorderWidth(3.0F);
            riv_user_icon.setBorderColor(Color.WHITE);
        }
    }

    private void bindData(HeadHolder holder) {
        if (mModel != null) {
            // Only the first university entry is shown; a null first entry leaves the school text
            // unchanged.
            if (!AppUtils.isCollectionEmpty(mModel.university) && mModel.university.get(0) != null) {
                String school = mModel.university.get(0).name;
                holder.tvSchool.setText(school);
            }

            holder.tvSchool_year.setText(mModel.enter_school_year);
            // The sex value is shown only through the view's selected state, which is true exactly
            // when sex equals "0".
            holder.iv_my_sex.setSelected("0".equals(mModel.sex));
            holder.tvName.setText(UiHelper.truncateTitle(mModel.nickname));
            ImageLoader2.getInstance().loadRounded(context, holder.riv_user_icon, mModel.avatar, R.mipmap.user_default);
            if (!AppUtils.isCollectionEmpty(mModel.stat)) {
                // Only the first stat entry supplies the like and visitor totals, each formatted
                // by UiHelper.abbreviateCount.
                StatBean statModel = mModel.stat.get(0);
                String zans = UiHelper.abbreviateCount(statModel.good_total);
                holder.tvGood.setText(zans);
                String visitor = UiHelper.abbreviateCount(statModel.home_view_total);
                holder.tvVisitor.setText(visitor);
                // The like and visitor rows get click listeners only when stats exist, and the
                // photo row only when photo_num is above zero, so 0 photos sets no listener here.
                holder.ll_zans.setOnClickListener(this);
                holder.ll_fangkes.setOnClickListener(this);
            }
            holder.tv_photos.setText(String.valueOf(mModel.photo_num));
            if (mModel.photo_num > 0) {
                holder.ll_photos.setOnClickListener(this);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 when AppUtils reports the feed empty, so the header row is still shown.
        return AppUtils.isCollectionEmpty(user_feed) ? 1 : user_feed.size() + 1;
    }

    public void setHeadData(UserPageResponseModel.ResBean model, String seeId) {
        mModel = model;
        this.seeId = seeId;
        // Only position 0 is rebound; the feed rows are left untouched.
        notifyItemChanged(0);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, matching the three header rows given this listener in bindData;
        // both list screens use UserFansActivity and are told apart by the "type" extra, 1 for
        // likes and 2 for visitors.
        switch (v.getId()) {
            case R.id.ll_zans:
                MobclickAgent.onEvent(context, "good_list");
                context.startActivity(new Intent(context, UserFansActivity.class)
                        .putExtra("type", 1).putExtra("see_id", seeId));
                break;
            case R.id.ll_fangkes:
                MobclickAgent.onEvent(context, "visit_list");
                context.startActivity(new Intent(context, UserFansActivity.class)
                        .putExtra("type", 2).putExtra("see_id", seeId));
                break;
            case R.id.ll_photos:
                MobclickAgent.onEvent(context, "photo");
                // The album screen takes the same id under a different key, "seeUid".
                context.startActivity(new Intent(context, TTAlbumActivity.class).putExtra
                        ("seeUid", seeId));
                break;
        }

    }

}
