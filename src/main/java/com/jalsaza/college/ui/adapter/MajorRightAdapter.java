/*
 * Lists categories by name with a selectable check image in the shared RightViewHolder layout.
 * Binding sets the image's selected state from isSelect and tags it with a marker string and the
 * row position. onClick checks the marker and forwards the stored position to the inherited
 * listener when one is set.
 */
package com.jalsaza.college.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.model.commonmodel.CategoryBean;
import com.jalsaza.college.ui.fragment.SubsChannelFragment;

import java.util.List;

public class MajorRightAdapter extends RecycleAdapter<SubsChannelFragment.RightViewHolder, CategoryBean> {

    public MajorRightAdapter(Activity context, List<CategoryBean> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubsChannelFragment.RightViewHolder(context.getLayoutInflater().inflate(R.layout.adapter_major_selected_item_right,parent,false));
    }

    @Override
    public void onBindViewHolderImpl(SubsChannelFragment.RightViewHolder holder, int position) {
        holder.tvRight.setText(mDatas.get(position).name);
        /**添加专业点击事件*/
        holder.img_hasselect.setSelected(mDatas.get(position).isSelect);
        // The marker tag identifies clicks on the check image. The position tag holds the row
        // position from the last bind, which is what the listener receives.
        holder.img_hasselect.setTag(R.id.tag_first,"img_hasselect");
        holder.img_hasselect.setTag(R.id.tag_second, position);
        holder.img_hasselect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Constant-first equals ignores views without the marker, including those whose tag is
        // null.
        if ("img_hasselect".equals(v.getTag(R.id.tag_first))) {
            if (listener != null) {
                // With no listener set, clicks on the image are dropped.
                listener.onItemClick(v, (Integer) v.getTag(R.id.tag_second));
            }
        }
    }
}
