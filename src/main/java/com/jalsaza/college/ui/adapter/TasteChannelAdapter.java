/*
 * Binds news items into RecyclerView rows that show a rounded cover, a title, a view count and a
 * category label. Binding guards against a null holder, a null or short list and a null entry, and
 * it checks each view before writing to it. An OutOfMemoryError during binding is caught and
 * logged, which leaves that row only partly filled.
 */
package com.jalsaza.college.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.model.apimodel.TastsModel;

import java.util.List;

public class TasteChannelAdapter extends RecycleAdapter<TasteViewHolder, TastsModel.NewsInfoBean> {
    public TasteChannelAdapter(Activity context, List<TastsModel.NewsInfoBean> datas) {
        super(context, datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TasteViewHolder(context.getLayoutInflater().inflate(R.layout.item_home2_taste, parent, false));
    }

    @Override
    public void onBindViewHolderImpl(TasteViewHolder holder, int position) {

        try {
            // A stale position from a shrunken list returns early rather than throwing on get.
            if (holder == null || mDatas == null || position >= mDatas.size()) {
                return;
            }
            TastsModel.NewsInfoBean bean = mDatas.get(position);
            if (bean == null) {
                return;
            }
            if (holder.riv_taste_icon != null) {
                // The placeholder goes in first so a recycled row never shows the previous item's
                // cover while the new one loads.
                holder.riv_taste_icon.setImageResource(R.mipmap.pic_default);
                ImageLoader2.getInstance().loadRounded(holder.riv_taste_icon, ImageLoader2.toFullUrl(bean.cover));
            }
            if (holder.tv_taste_title != null) holder.tv_taste_title.setText(bean.title);
            if (holder.tv_taste_sees != null) holder.tv_taste_sees.setText(bean.view_num);
            if (holder.tv_taste_tag01 != null) {
                holder.tv_taste_tag01.setText(bean.cate_name);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }
}
