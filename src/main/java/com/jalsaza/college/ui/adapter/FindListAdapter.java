/*
 * Shows a list of UserBean entries as rows with avatar, nickname, first university and a sex icon,
 * and opens a user page when a row is tapped. onBindViewHolder fills a row from mDatas and stores
 * the row's position as the view tag. onClick reads that tag back to pick the same entry, records
 * a Umeng "user_show" event and starts UserPageActivity2 with the entry's id under "seeId". The
 * adapter keeps a reference to the caller's list, so changes to it appear only after the
 * RecyclerView is notified.
 */
package com.jalsaza.college.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.ui.activity.UserPageActivity2;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FindListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Held by reference, not copied; positions index into it directly, and null entries are
     * skipped both when binding and when clicking.
     */
    private List<UserBean> mDatas;
    private Context context;

    //viewHolder
    class MViewHolder extends RecyclerView.ViewHolder{
        RoundedImageView avatar;
        TextView tvName;
        TextView tv_from;
        ImageView ivSex;
        /**
         * Looks up the four row views once per holder so that binding does not repeat
         * findViewById.
         */
        public MViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tv_from = (TextView) itemView.findViewById(R.id.tv_from);
            ivSex = (ImageView) itemView.findViewById(R.id.ivSex);
        }
    }

    public FindListAdapter(Context context, @NonNull List<UserBean> datas) {
        this.context = context;
        mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_findlist, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MViewHolder mViewHolder = (MViewHolder) holder;
        bindViewHolderImpl(mViewHolder, position);
        // One listener serves every row, so the position goes into the tag to tell which entry was
        // tapped; it is rewritten on each bind because recycled views move between positions.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    private void bindViewHolderImpl(MViewHolder holder, int position) {
        // A null entry leaves the row showing whatever the recycled view last held.
        UserBean data = mDatas.get(position);
        if (data != null) {
            ImageLoader2.getInstance().loadRounded(context, holder.avatar, data.avatar, R.mipmap.user_default);
            holder.tvName.setTextColor(Color.rgb(0x51, 0x51, 0x51));
            holder.tvName.setText(data.nickname);
            if (AppUtils.isCollectionEmpty(data.university)) {
                // Visibility is changed only when it differs. An empty university list hides the
                // line; otherwise the first university's name is shown.
                if(holder.tv_from.getVisibility() == View.VISIBLE){
                    holder.tv_from.setVisibility(View.GONE);
                }
            }else{
                if(holder.tv_from.getVisibility() != View.VISIBLE){
                    holder.tv_from.setVisibility(View.VISIBLE);
                }
                holder.tv_from.setText(data.university.get(0).name);
            }
            // Only the exact string "0" selects the icon; null or any other value leaves it
            // unselected.
            boolean isman = "0".equals(data.sex);
            holder.ivSex.setSelected(isman);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Reads the Integer position stored in onBindViewHolder; a view without that tag would
        // fail the cast.
        int position = (Integer) v.getTag();
        UserBean data = mDatas.get(position);
        if (data != null) {
            MobclickAgent.onEvent(context, "user_show");
            Bundle bundle = new Bundle();
            bundle.putString("seeId", data.id);
            AppUtils.startActivityWithBundle(context, UserPageActivity2.class, bundle);
        }
    }
}
