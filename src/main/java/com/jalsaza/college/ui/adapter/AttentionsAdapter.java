/*
 * Binds UserBean entries to person cards, each with a follow button. Binding stores the row
 * position as the button's tag and registers this adapter as its click handler. onClick reads that
 * tag and sends a follow or unfollow request, chosen by the button's selected state. On a true
 * result it flips is_focus and refreshes the row, and the re-bind shows the new state.
 */
package com.jalsaza.college.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.model.apimodel.UserBean;

import java.util.List;

public class AttentionsAdapter extends RecycleAdapter<AttentionsViewHolder, UserBean> {


    public AttentionsAdapter(Activity context, List<UserBean> mDatas) {
        super(context, mDatas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        return new AttentionsViewHolder(context.getLayoutInflater().inflate(R.layout.item_dynamic_persons, parent, false));

    }


    @Override
    public void onBindViewHolderImpl(AttentionsViewHolder holder, int position) {
        final UserBean bean = mDatas.get(position);
        ImageLoader2.getInstance().loadRounded(context, holder.riv_headericons, bean.avatar);
        holder.tv_username.setText(UiHelper.truncateTitle(bean.nickname));
        // The school line is shown only when the user has at least one university, and only the
        // first entry's name is used. It is hidden otherwise, so a recycled card does not keep a
        // previous user's school.
        if (!AppUtils.isCollectionEmpty(bean.university)) {
            holder.tv_user_school.setVisibility(View.VISIBLE);
            holder.tv_user_school.setText(bean.university.get(0).name);
        }else {
            holder.tv_user_school.setVisibility(View.GONE);
        }
        // The sex icon is selected when sex is "0" and unselected for any other value, including
        // null.
        holder.iv_icon_sex.setSelected("0".equals(bean.sex));
        // The follow button carries the row's position and shows is_focus "1" as selected.
        holder.tv_status_focus.setVisibility(View.VISIBLE);
        holder.tv_status_focus.setSelected("1".equals(bean.is_focus));
        holder.tv_status_focus.setTag(position);
        holder.tv_status_focus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view tagged "itemView" under tag_first is an item click, passed to the listener with
        // the position stored under tag_second. Any other view reaching here is treated as a
        // follow button whose plain tag holds its position.
        if ("itemView".equals(v.getTag(R.id.tag_first))) {
            if (listener != null)
                listener.onItemClick(v, (Integer) v.getTag(R.id.tag_second));
        } else {
            final int location = (Integer) v.getTag();
            // The button is selected when is_focus was "1" at bind time, so clicking a followed
            // user unfollows them, and clicking anyone else follows.
            if (v.isSelected()) {
                ApiRequests.unfollowUser(mDatas.get(location).id, new BooleanCallback() {
                    @Override
                    public void onBoolean(boolean data) {
                        // Only a true result changes the data; on false the bean and the button
                        // keep their old state.
                        if (data) {
                            mDatas.get(location).is_focus = "0";
                            // Refreshing just this row re-runs the bind, which selects or
                            // deselects the button from the updated is_focus.
                            notifyItemChanged(location);
                        }
                    }
                });
            } else {
                ApiRequests.followUser(mDatas.get(location).id, new BooleanCallback() {
                    @Override
                    public void onBoolean(boolean data) {
                        if (data) {
                            mDatas.get(location).is_focus = "1";
                            notifyItemChanged(location);
                        }
                    }
                });
            }
        }
    }
}
