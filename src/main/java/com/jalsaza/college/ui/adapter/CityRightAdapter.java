/*
 * Shows city names in a RecyclerView and marks at most one row, the one at mCurrentItem, with a
 * visible check image. Rows use SubsChannelFragment.RightViewHolder inflated from
 * item_city_by_provs.
 */
package com.jalsaza.college.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.model.commonmodel.CityBean;
import com.jalsaza.college.ui.fragment.SubsChannelFragment;

import java.util.List;

public class CityRightAdapter extends RecycleAdapter<SubsChannelFragment.RightViewHolder,CityBean> {

    /**
     * -1 means no row is marked.
     */
    private int mCurrentItem = -1;

    public CityRightAdapter(Activity context, List<CityBean> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubsChannelFragment.RightViewHolder(context.getLayoutInflater().inflate(R.layout.item_city_by_provs,parent,false));
    }

    @Override
    public void onBindViewHolderImpl(SubsChannelFragment.RightViewHolder holder, int position) {
        holder.tvRight.setText(mDatas.get(position).city_name);

        // INVISIBLE keeps the image's space, so text alignment is the same on every row.
        if (position==mCurrentItem)
        {
            holder.img_hasselect.setVisibility(View.VISIBLE);
        }
        else {
            holder.img_hasselect.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 右侧listview的选中下标
     * @param currentItem
     */
    public void setCurrentItem(int currentItem) {
        // Only the previously marked row, if any, is refreshed here so its mark is hidden; the
        // newly marked row shows its mark when it is next bound.
        int oldItem = mCurrentItem;
        this.mCurrentItem = currentItem;

        if(oldItem != -1) {
            notifyItemChanged(oldItem);
        }
    }

}
