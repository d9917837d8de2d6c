/*
 * Feeds a RecyclerView of taste recommendations from two lists passed to the constructor: an ad
 * banner header, shown only when there are ads, and news rows whose type string picks one of three
 * row layouts. getItemViewType, onBindViewHolder and getItemCount must each apply the same
 * one-step position shift when ad_info is empty, so that a row position maps to news_info index
 * position - 1 in both cases. Each news row stores its news index in the item view's tag and sends
 * taps to onClick, which opens the detail screen or passes the item's redirect fields to ac.a. The
 * ad header drives a ViewPager whose page changes update a caption and a counter.
 */
package com.jalsaza.college.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.model.apimodel.TastsModel;
import com.jalsaza.college.ui.activity.TasteDetailActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Feed adapter with one header page of ads at adapter position 0 when there are ads, followed by
 * one row per news item, so news item i sits at adapter position i + 1 (or i without ads).
 */
public class TasteRecAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    /**
     * Held by reference from the constructor; row binding, the stored tags and onClick all index
     * into this list.
     */
    private final List<TastsModel.NewsInfoBean> news_info;
    private final Activity context;
    /**
     * Controls both the header slot and the position shift, since getItemViewType,
     * onBindViewHolder and getItemCount each repeat the emptiness check on it and must agree when
     * it changes.
     */
    List<TastsModel.AdInfoBean> ad_info;

    public TasteRecAdapter(Activity context, @NonNull List<TastsModel.NewsInfoBean> news_info, @NonNull List<TastsModel.AdInfoBean> ad_info) {
        this.context = context;
        this.news_info = news_info;
        this.ad_info = ad_info;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType: 0 is the ad header, 1 covers news types 1 to
        // 3, 2 is news type 4, and anything else falls to 3.
        LayoutInflater inflater = context.getLayoutInflater();
        switch (viewType) {
            case 0:
                return new ViewHolder(inflater.inflate(R.layout.header_taste_recommend, parent, false));
            case 1:
                return new ViewHolder1(inflater.inflate(R.layout.header_taste_recommend1, parent, false));
            case 2:
                return new ViewHolder2(inflater.inflate(R.layout.header_taste_recommend2, parent, false));
            default:
                // Type 3 reuses ViewHolder2 with another layout, which is why
                // bindData(ViewHolder2) null-checks its subject and view-count fields.
                return new ViewHolder2(inflater.inflate(R.layout.header_taste_recommend3, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without ads there is no header, so the position is shifted by one; position 0 is then the
        // ad header and every other position reads news_info at position - 1.
        if (AppUtils.isCollectionEmpty(ad_info)) {
            // Example: with no ads, position 0 becomes 1 and reads news_info.get(0); with ads,
            // position 0 stays 0 and returns the header type.
            position++;
        }
        if (position == 0) {
            return 0;
        }
        TastsModel.NewsInfoBean newsInfoBean = news_info.get(position - 1);
        // A null or unknown type fails every check because equals is called on the literals, so it
        // falls through to type 3.
        if ("1".equals(newsInfoBean.type) || "2".equals(newsInfoBean.type) || "3".equals(newsInfoBean.type)) {
            return 1;
        }
        if ("4".equals(newsInfoBean.type)) {
            return 2;
        }

        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is computed from the unshifted position because getItemViewType applies the
        // shift itself; shifting first would apply it twice.
        int itemViewType = getItemViewType(position);
        if (AppUtils.isCollectionEmpty(ad_info)) {
            position++;
        }
        // Example: with ads, adapter position 3 binds news index 2; without ads, position 3
        // becomes 4 and binds index 3, and that index is also the tag read by onClick.
        if(itemViewType == 0){
            bindData((ViewHolder) holder);
        }else if (itemViewType == 1){
            bindData((ViewHolder1) holder,position - 1);
            holder.itemView.setTag(position - 1);
            // The adapter is the single click listener for every news row, so the tag is the only
            // link from a tapped view back to its item.
            holder.itemView.setOnClickListener(this);
        }else if (itemViewType == 2) {
            bindData2((ViewHolder2) holder, position - 1);
            holder.itemView.setTag(position - 1);
            holder.itemView.setOnClickListener(this);
        }else {
            bindData((ViewHolder2) holder, position - 1);
            holder.itemView.setTag(position - 1);
            holder.itemView.setOnClickListener(this);
        }
    }

    private void bindData(ViewHolder holder) {
        // A new banner adapter and page listener are installed each time the header is bound; type
        // 0 only occurs when ad_info is non-empty, so the get(0) below stays in range.
        holder.vp_ads.setAdapter(new TasteBannerAdapter(context, ad_info));
        holder.vp_ads.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page index is reduced modulo the ad count before lookup; for example, with 3
                // ads page 7 maps to ad 1 and the counter shows "2/".
                position = position % ad_info.size();
                TastsModel.AdInfoBean adInfoBean = ad_info.get(position);
                holder.tv_taste_ad_desc.setText(adInfoBean.title);
                holder.tv_taste_ad_nowindex.setText((position + 1) + "/");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Initial state before any page change: the first ad's title, "1/" and the total count,
        // which has its own view so page changes only rewrite the current index.
        holder.tv_taste_ad_desc.setText(ad_info.get(0).title);
        holder.tv_taste_ad_totalindex.setText(ad_info.size() + "");
        holder.tv_taste_ad_nowindex.setText("1/");
    }

    private void bindData(ViewHolder1 holder,int position){
        TastsModel.NewsInfoBean bean = news_info.get(position);
        String imageUrl = AppUtils.toAbsoluteUrl(bean.img);
        ImageLoader2.getInstance().loadImage(context, holder.iv_taste_bg, imageUrl);
        // bean.type is always "1", "2" or "3" here because getItemViewType routes only those to
        // this holder; "3" takes the default label.
        switch (bean.type) {
            case "1":
                holder.tv_item_tag.setText("推广");
                break;
            case "2":
                holder.tv_item_tag.setText("活动");
                break;
            default:
                holder.tv_item_tag.setText("专题");
                break;
        }
        holder.tv_taste_ad_title.setText(bean.title);
        holder.tv_taste_ad_desc.setText(bean.subtitle);
    }

    private void bindData(ViewHolder2 holder,int position){
        // An index past the end of the list leaves the row as it was instead of throwing.
        if(position < news_info.size()) {
            TastsModel.NewsInfoBean bean = news_info.get(position);
            ImageLoader2.getInstance().loadRounded(holder.riv_taste_icon,AppUtils.toAbsoluteUrl(bean.cover));
            // Replaces the dp-scaled radius set in the ViewHolder2 constructor with a fixed 10.0F
            // on every bind.
            holder.riv_taste_icon.setCornerRadius(10.0F);
            holder.tv_taste_title.setText(bean.title);
            // findViewById returns null when a layout lacks the id, and ViewHolder2 serves two
            // layouts, so these fields are checked before use.
            if(holder.tv_taste_subject != null)
                holder.tv_taste_subject.setText(bean.cate_name);
            if(holder.tv_taste_sees!= null)
                holder.tv_taste_sees.setText(bean.view_num);
        }
    }

    /**
     * Used for news type 4; unlike bindData it loads bean.img rather than bean.cover and sets only
     * the title.
     */
    private void bindData2(ViewHolder2 holder,int position){
        if(position < news_info.size()) {
            TastsModel.NewsInfoBean bean = news_info.get(position);
            ImageLoader2.getInstance().loadRounded(holder.riv_taste_icon,AppUtils.toAbsoluteUrl(bean.img));
            holder.riv_taste_icon.setCornerRadius(10.0F);
            holder.tv_taste_title.setText(bean.title);
        }
    }

    @Override
    public int getItemCount() {
        // When ad_info is empty no extra header slot is counted, and getItemViewType and
        // onBindViewHolder shift positions so every news item gets a row.
        return AppUtils.isCollectionEmpty(ad_info) ? news_info.size() : news_info.size() + 1;
    }

    @Override
    public void onClick(View v) {
        // The tag is the news index set in onBindViewHolder, unboxed from an Integer; the bounds
        // check rejects an index left over after the list has shrunk.
        int index = (int) v.getTag();
        if (!AppUtils.isCollectionEmpty(news_info) && index < news_info.size()) {
            MobclickAgent.onEvent(context, "news_detail");
            TastsModel.NewsInfoBean mInfoBean = news_info.get(index);
            // A null redirect_type opens TasteDetailActivity with the item id under "topicId";
            // otherwise redirect_type, redirect_value and ext_type are handed to ac.a.
            if (mInfoBean.redirect_type == null) {
                Bundle bundle = new Bundle();
                bundle.putString("topicId", mInfoBean.id);
                AppUtils.startActivityWithBundle(context, TasteDetailActivity.class, bundle);
            } else {
                ac.a(context, mInfoBean.redirect_type, mInfoBean.redirect_value, mInfoBean.ext_type);
            }
        }
    }

    //header
    static class ViewHolder extends RecyclerView.ViewHolder{
        ViewPager vp_ads;
        TextView tv_taste_ad_desc;
        TextView tv_taste_ad_nowindex;
        TextView tv_taste_ad_totalindex;
        public ViewHolder(View itemView) {
            super(itemView);
            vp_ads = (ViewPager) itemView.findViewById(R.id.vp_ads);
            tv_taste_ad_desc = (TextView) itemView.findViewById(R.id.tv_taste_ad_desc);
            tv_taste_ad_nowindex = (TextView) itemView.findViewById(R.id.tv_taste_ad_nowindex);
            tv_taste_ad_totalindex = (TextView) itemView.findViewById(R.id.tv_taste_ad_totalindex);
        }
    }

    private static class ViewHolder1 extends RecyclerView.ViewHolder{
        ImageView iv_taste_bg;
        TextView tv_item_tag;
        TextView tv_taste_ad_desc;
        TextView tv_taste_ad_title;
        ViewHolder1(View itemView) {
            super(itemView);
            iv_taste_bg = (ImageView) itemView.findViewById(R.id.iv_taste_bg);
            tv_item_tag = (TextView) itemView.findViewById(R.id.tv_item_tag);
            tv_taste_ad_desc = (TextView) itemView.findViewById(R.id.tv_taste_ad_desc);
            tv_taste_ad_title = (TextView) itemView.findViewById(R.id.tv_taste_ad_title);
        }
    }

    static class ViewHolder2 extends RecyclerView.ViewHolder{
        RoundedImageView riv_taste_icon;
        TextView tv_taste_title;
        TextView tv_taste_subject;
        TextView tv_taste_sees;
        ViewHolder2(View itemView) {
            super(itemView);
            riv_taste_icon = (RoundedImageView) itemView.findViewById(R.id.riv_taste_icon);
            // Every ViewHolder2 starts with a 5 dp radius converted to pixels, which both bind
            // methods then overwrite.
            riv_taste_icon.setCornerRadius(AppUtils.dpToPx(5.0F));
            tv_taste_title = (TextView) itemView.findViewById(R.id.tv_taste_title);
            tv_taste_subject = (TextView) itemView.findViewById(R.id.tv_taste_subject);
            tv_taste_sees = (TextView) itemView.findViewById(R.id.tv_taste_sees);
        }
    }
}
