/*
 * Feeds a ViewPager with ad banners that loop by reporting Integer.MAX_VALUE pages and mapping
 * each page back into bannerList by modulo. Each page is a new RoundedImageView tagged with its
 * AdInfoBean. A tap logs an analytics event, and changeAdPage then opens a browser, topic or post
 * screen according to redirect_type, passing ext.
 */
package com.jalsaza.college.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.model.apimodel.HomePageResponseModel;
import com.jalsaza.college.ui.activity.BrowserActivity;
import com.jalsaza.college.ui.activity.PostDetailActivity;
import com.jalsaza.college.ui.activity.TasteDetailActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeBannerAdapter extends PagerAdapter implements View.OnClickListener {
    private Context mContext;
    /**
     * A null list gives zero pages. An empty list still reports Integer.MAX_VALUE pages, but
     * instantiateItem leaves each of them blank.
     */
    public List<HomePageResponseModel.ResBean.AdInfoBean> bannerList;

    public HomeBannerAdapter(Context context, List<HomePageResponseModel.ResBean.AdInfoBean> list) {
        this.mContext = context;
        this.bannerList = list;
    }

    @Override
    public int getCount() {
        // 页数近乎无限, 以便循环轮播
        return bannerList==null?0:Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Page views are discarded rather than reused; instantiateItem builds a new one each time.
     */
    public void destroyItem(ViewGroup view, int i, Object obj) {
        view.removeView((View) obj);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        RoundedImageView banner = new RoundedImageView(mContext);
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        /**获得图片实际下标 轮播*/
        if (!CommonUtils.isCollectionEmpty(bannerList)) {
            // With 3 banners, page 7 shows 7 % 3 = 1, the second banner.
            HomePageResponseModel.ResBean.AdInfoBean adInfoBean = bannerList.get(position % bannerList.size());
            banner.setOnClickListener(this);
            // The tag is set even for a null bean; onClick reads it back and changeAdPage ignores
            // null.
            banner.setTag(R.id.tag_first, adInfoBean);

            if (adInfoBean != null) {
                ImageLoader2.getInstance().loadRounded(mContext, banner, adInfoBean.img);

            }
        }
        container.addView(banner);
        return banner;
    }

    @Override
    public void onClick(View v) {
        /**友盟统计 用户点击了广告*/
        MobclickAgent.onEvent(mContext, "social_ad");
        // Pages built from an empty list carry no tag or listener; a tagged null bean reaches
        // here, logs the event and then opens nothing.
        HomePageResponseModel.ResBean.AdInfoBean adInfoBean = (HomePageResponseModel.ResBean.AdInfoBean) v.getTag(R.id.tag_first);
        changeAdPage(mContext, adInfoBean);

    }

    /**
     * redirect_type "0" opens ext as a web URL with type 0, "1" passes it as topicId and "2" as
     * postId. Any other type, or an empty ext, does nothing. Constant-first equals lets a null
     * type fall through safely.
     */
    private void changeAdPage(Context context, HomePageResponseModel.ResBean.AdInfoBean adInfoBean) {
        if (adInfoBean != null) {
            if ("0".equals(adInfoBean.redirect_type)) {
                if (!TextUtils.isEmpty(adInfoBean.ext)) {
                    Bundle bd = new Bundle();
                    bd.putString("mWebUrl", adInfoBean.ext);
                    bd.putInt("mWebType", 0);
                    CommonUtils.startActivityWithBundle(context, BrowserActivity.class, bd);
                }

            } else if ("1".equals(adInfoBean.redirect_type)) {
                if (!TextUtils.isEmpty(adInfoBean.ext)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", adInfoBean.ext);
                    /**友盟统计 点击专辑*/
                    MobclickAgent.onEvent(context, "news_detail");
                    CommonUtils.startActivityWithBundle(context, TasteDetailActivity.class, bundle);
                }
            } else if ("2".equals(adInfoBean.redirect_type)) {
                if (!TextUtils.isEmpty(adInfoBean.ext)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("postId", adInfoBean.ext);
                    /**友盟统计 点击帖子*/
                    MobclickAgent.onEvent(context, "post_detail");
                    CommonUtils.startActivityWithBundle(context, PostDetailActivity.class, bundle);
                }
            }
        }


    }
}
