/*
 * Binds a RecyclerView list of users, with avatar, nickname, first university, sex indicator and a
 * follow button. Each bind stores the row's position and UserBean as view tags and makes this
 * adapter the click listener, and onClick reads those tags back. Tapping a row opens that user's
 * page. The follow button uses its selected state to pick between an unfollow and a follow
 * request; on success it updates the shared mDatas entry and rebinds the row.
 */
package com.jalsaza.college.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.ui.activity.UserPageActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PostGoodAdapter extends RecycleAdapter<AttentionsViewHolder, UserBean> {
    /**
     * Held as a plain Context for analytics and starting activities, while the inherited context
     * field is used as an Activity for its layout inflater.
     */
    private Context mContext;

    public PostGoodAdapter(Activity context, List<UserBean> mDatas) {
        super(context, mDatas);
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with parent but attachToRoot false lets the row take RecyclerView layout
        // params without being attached twice.
        return new AttentionsViewHolder(context.getLayoutInflater().inflate(R.layout.item_dynamic_persons, parent, false));
    }

    @Override
    public void onBindViewHolderImpl(AttentionsViewHolder holder, final int position) {
        UserBean userBean = mDatas.get(position);
        ImageLoader2.getInstance().loadRounded(holder.riv_headericons, userBean.avatar);
        holder.tv_username.setText(UiHelper.truncateTitle(userBean.nickname));
        // Only the first university in the list is shown; a null or empty list hides the school
        // line.
        if (!AppUtils.isCollectionEmpty(userBean.university)) {
            holder.tv_user_school.setVisibility(View.VISIBLE);
            holder.tv_user_school.setText(userBean.university.get(0).name);
        } else {
            holder.tv_user_school.setVisibility(View.GONE);
        }
        // The selected state set here is what onClick later reads: selected means the user is
        // followed, so a tap unfollows.
        if ("1".equals(userBean.is_focus)) {
            holder.tv_status_focus.setSelected(true);
            holder.tv_status_focus.setText("取消关注");
            holder.tv_status_focus.setTextColor(UiHelper.getColorRes(R.color.color_hint));
        } else {
            holder.tv_status_focus.setSelected(false);
            holder.tv_status_focus.setText(R.string.attention_to_add);
            holder.tv_status_focus.setTextColor(Color.BLACK);
        }
        //不显示自己
        if (userBean.id.equals(UserManager.getInstance().getUserId())) {
            holder.tv_status_focus.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_status_focus.setVisibility(View.VISIBLE);
        }
        // Selection on the sex icon lets its drawable state choose between two images based on
        // whether sex is "0".
        holder.iv_icon_sex.setSelected("0".equals(userBean.sex));

        // Tags are rewritten on every bind because holders are reused; onClick trusts these to
        // name the current row.
        holder.tv_status_focus.setTag(position);
        holder.cvPersonRoot.setTag(R.id.tag_first, userBean);
        // Both clicks go to this adapter's onClick, which tells them apart by view id.
        holder.cvPersonRoot.setOnClickListener(this);
        holder.tv_status_focus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, which is the same for a given view in every row; the row itself
        // comes from tags.
        switch (v.getId()) {
            case R.id.cvPersonRoot:
                UserBean userBean = (UserBean) v.getTag(R.id.tag_first);
                // Skips navigation when the bean or its id is missing, since the profile page is
                // keyed by that id.
                if (userBean != null && !TextUtils.isEmpty(userBean.id)) {
                    MobclickAgent.onEvent(mContext, "user_show");
                    Bundle bundle = new Bundle();
                    // The profile page receives the user id under the key "seeId".
                    bundle.putString("seeId", userBean.id);
                    AppUtils.startActivityWithBundle(mContext, UserPageActivity.class, bundle);
                }
                break;
            case R.id.tv_status_focus:
                // A focus button tagged "itemView" under tag_first is handed to the inherited
                // listener with its tag_second position, and no follow request is sent.
                if ("itemView".equals(v.getTag(R.id.tag_first))) {
                    if (listener != null) {
                        listener.onItemClick(v, (Integer) v.getTag(R.id.tag_second));
                    }
                    return;
                }
                // The position is captured at click time and is final so the async callback can
                // use it; the callback then reads mDatas at that same index.
                final int position = (int) v.getTag();
                if (v.isSelected()) {
                    ApiRequests.unfollowUser(mDatas.get(position).id, new BooleanCallback() {
                        @Override
                        public void onBoolean(boolean isSuccess) {
                            if (isSuccess) {
                                // Only a successful reply changes is_focus, and notifyItemChanged
                                // rebinds the row so the button text, colour and selected state
                                // flip together; a failure leaves the row as it was.
                                mDatas.get(position).is_focus = "0";
                                notifyItemChanged(position);
                            }
                        }
                    });
                } else {
                    ApiRequests.followUser(mDatas.get(position).id, new BooleanCallback() {
                        @Override
                        public void onBoolean(boolean isSuccess) {
                            if (isSuccess) {
                                mDatas.get(position).is_focus = "1";
                                notifyItemChanged(position);
                            }
                        }
                    });
                }
                break;
        }
    }
}
