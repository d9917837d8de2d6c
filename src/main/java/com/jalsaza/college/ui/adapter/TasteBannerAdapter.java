/*
 * Feeds a ViewPager an endlessly scrolling banner of ad images. Pages wrap around the real list by
 * taking the position modulo its size, and each page keeps its ad in a tag. A tap reads the ad
 * back from the tag and starts the browser screen with the ad's ext value, but only when its id is
 * not empty.
 */
package com.jalsaza.college.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.model.apimodel.TastsModel;
import com.jalsaza.college.ui.activity.BrowserActivity;

import java.util.List;

public class TasteBannerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context mContext;
    private List<TastsModel.AdInfoBean> bannerList;

    public TasteBannerAdapter(Context context, List<TastsModel.AdInfoBean> bannerList) {
        super();
        this.mContext = context;
        this.bannerList = bannerList;

    }

    @Override
    public int getCount() {
        // Reports Integer.MAX_VALUE so the pager never reaches an end; only a null list gives zero
        // pages.
        return bannerList == null ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An empty but non-null list still yields pages, which stay blank and have no click
        // handler.
        if (!AppUtils.isCollectionEmpty(bannerList)) {

            //按实际条数取模
            position = position % bannerList.size();
            //添加banner点击事件
            TastsModel.AdInfoBean banner = bannerList.get(position);
            imageView.setOnClickListener(this);
            imageView.setTag(R.id.tag_first, banner);
            //加载网络图片
            if (banner != null) {
                ImageLoader2.getInstance().loadImage(mContext, imageView, banner.img);
            }
        }
        //将图片对象添加到容器中
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void onClick(View v) {
        TastsModel.AdInfoBean banner = (TastsModel.AdInfoBean) v.getTag(R.id.tag_first);

        changeAdPage(banner.id, banner.ext);

    }

    /**
     * 广告跳转
     */
    private void changeAdPage(String id, String extJson) {
        // An ad without an id opens nothing, whatever its ext holds.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The banner's ext is the address the browser screen loads.
        Bundle bundle = new Bundle();
        bundle.putString("mWebUrl", extJson);
        Intent intent = new Intent(mContext, BrowserActivity.class);
        // The target screen reads the address from the bundle nested under "intentBundle", not
        // from a top-level extra.
        intent.putExtra("intentBundle", bundle);
        mContext.startActivity(intent);
    }
}
