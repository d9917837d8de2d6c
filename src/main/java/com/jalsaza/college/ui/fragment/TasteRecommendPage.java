/*
 * Shows one ViewPager tab holding a paged list of news items (cover, title, view count, category)
 * under a banner header of ad pages with dot indicators. initView builds the views and adapter,
 * and initData loads data only while this tab is the current one: from the network with a dialog
 * on the first visible load, otherwise from the cached response. Every network or cache response
 * goes through setResponse, which updates the banner, the shared news_info list and the
 * empty-state view. Refresh and load-more share one offset counter, and banner page changes move
 * the selected dot.
 */
package com.jalsaza.college.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.ViewAnimator.SlideInRightAnimator;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.VolleyStringListener;
import com.jalsaza.college.database.ApiCacheDao;
import com.jalsaza.college.model.apimodel.TastsModel;
import com.jalsaza.college.ui.activity.MainActivity;
import com.jalsaza.college.ui.activity.TasteDetailActivity;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.adapter.TasteBannerAdapter;
import com.jalsaza.college.ui.base.BaseActivity;
import com.jalsaza.college.ui.base.BasePager;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TasteRecommendPage extends BasePager implements ViewPager.OnPageChangeListener, OnRefreshListener, OnLoadMoreListener {
    private ViewPager vp_ads;
    private ImageView tv_nodata;
    private RecyclerView rv_lists;
    SwipeToLoadLayout swipe_load;
    private LinearLayout ll_points;
    /**
     * Holds the loaded items. The adapter is built with this list and counts items from it
     * directly, and the click handler reads it, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<TastsModel.NewsInfoBean> news_info;
    /**
     * Stays true until a network response arrives; a failed request leaves it true, so the next
     * initData tries the network again.
     */
    boolean isFirst = true;
    /**
     * breakCount is the paging offset put into the request URL, moving in steps of 30; preIndex is
     * the position of the dot currently marked selected.
     */
    private int breakCount, preIndex;
    private BaseRecyclerAdapter<TastsModel.NewsInfoBean> mAdapter;
    private View headerView;
    private ViewPager mViewpager;
    /**
     * This page's index in mViewpager; initData does nothing unless it equals the pager's current
     * item.
     */
    private int currentType;
    String url;
    /**
     * Set when the last parsed response had no news items, which makes onLoadMore stop at once
     * instead of requesting.
     */
    private boolean isLoadAll;

    public TasteRecommendPage(BaseActivity act, int pos, ViewPager viewPager) {
        super(act);
        currentType = pos;
        mViewpager = viewPager;
    }

    @Override
    public void initView() {
        view = View.inflate(context, R.layout.page_taste_recommend, null);
        swipe_load = (SwipeToLoadLayout) view.findViewById(R.id.swipe_load);
        tv_nodata = (ImageView) view.findViewById(R.id.tv_nodata);
        rv_lists = (RecyclerView) view.findViewById(R.id.rv_lists);
        rv_lists.setLayoutManager(new MyLinearLayoutManager(context));
        rv_lists.setItemAnimator(new SlideInRightAnimator(300, 500));
        swipe_load.setOnLoadMoreListener(this);
        swipe_load.setOnRefreshListener(this);
        // Creates the list only once, so calling initView again keeps the items already loaded.
        if (news_info == null) {
            news_info = new ArrayList<>();
        }
        // Inflated with rv_lists as parent only for layout parameters, not attached; it is handed
        // to the adapter as its parallax header.
        headerView = context.getLayoutInflater().inflate(R.layout.header_taste_recommend, rv_lists, false);
        vp_ads = (ViewPager) headerView.findViewById(R.id.vp_ads);
        ll_points = (LinearLayout) headerView.findViewById(R.id.ll_points);
        // Must run after headerView is inflated, because initHeader passes it to
        // setParallaxHeader.
        initHeader();
    }

    private void initHeader() {
        mAdapter = new BaseRecyclerAdapter<TastsModel.NewsInfoBean>(news_info) {
            @Override
            public int getItemCountImpl(BaseRecyclerAdapter adapter) {
                return news_info.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter adapter, int viewType) {
                return new MyViewHolder(context.getLayoutInflater().inflate(R.layout.item_home2_taste, parent, false));
            }

            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter adapter, int position) {
                onMBindViewHolderImpl((MyViewHolder) holder, mData, position);
            }
        };
        mAdapter.setParallaxHeader(headerView, rv_lists, true);
        rv_lists.setAdapter(mAdapter);
        mAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View view, int position) {
                // Skips positions outside the current list, e.g. a click arriving after a refresh
                // has cleared it.
                if (!AppUtils.isCollectionEmpty(news_info) && position < news_info.size()) {
                    MobclickAgent.onEvent(context, "news_detail");
                    TastsModel.NewsInfoBean bean = news_info.get(position);
                    Bundle bundle=new Bundle();
                    // Only the item's id is passed on, under the key topicId.
                    bundle.putString("topicId",bean.id);
                    AppUtils.startActivityWithBundle(context, TasteDetailActivity.class, bundle);
                }
            }
        });
    }
/**------------------下面是ViewHolder和数据加载的实现............ */
    final void onMBindViewHolderImpl(MyViewHolder holder, List<TastsModel.NewsInfoBean> data, int position) {
        // Binds nothing for a position past the end of the data.
        if (position < data.size()) {
            TastsModel.NewsInfoBean bean = data.get(position);
            ImageLoader2.getInstance().loadRounded(holder.riv_taste_icon, bean.cover);
            holder.riv_taste_icon.setCornerRadius(10);
            holder.tv_taste_title.setText(bean.title);
            holder.tv_taste_sees.setText(bean.view_num);
            holder.tv_taste_tag01.setText(bean.cate_name);
        }
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView riv_taste_icon;
        public TextView tv_taste_title, tv_taste_tag01, tv_taste_sees;

        public MyViewHolder(View view) {
            super(view);
            riv_taste_icon = (RoundedImageView) view.findViewById(R.id.riv_taste_icon);
            tv_taste_title = (TextView) view.findViewById(R.id.tv_taste_title);
            tv_taste_tag01 = (TextView) view.findViewById(R.id.tv_taste_tag01);
            tv_taste_sees = (TextView) view.findViewById(R.id.tv_taste_sees);
            riv_taste_icon.setCornerRadius(10);
        }
    }
    /*-----------------上面是ViewHolder相关实现-------------*/

    @Override
    public void initData() {
        // Pages that are not on screen load nothing.
        if (mViewpager.getCurrentItem() == currentType) {
            // The first visible load with a network shows the host's dialog, which requires the
            // host to be a MainActivity; offline or later loads read the cache for the current
            // offset instead.
            if (isFirst && AppUtils.isNetworkAvailable()) {
                ((MainActivity) context).showMDialog();
                requestNetData(true);
            } else {
                url = String.format(ApiUrls.newsHomeUrl, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), breakCount);
                loadCache(url, true);
            }
        }
    }

    /**
     * An empty or missing cache entry leaves the screen unchanged.
     */
    private void loadCache(String cacheUrl, final boolean isRefresh) {
        String response = ApiCacheDao.getInstance().getCachedContent(cacheUrl);
        if (!TextUtils.isEmpty(response)) {
            setResponse(response, isRefresh);
        }
    }

    @Override
    public void onLoadMore() {
        // Offline or after the last page, the load-more indicator is stopped right away.
        if (AppUtils.isNetworkAvailable()&&!isLoadAll) {
            requestNetData(false);
        }else {
            swipe_load.setLoadingMore(false);
        }
    }

    private void requestNetData(final boolean isRefresh) {
        // Refresh restarts at offset 0; each load-more adds 30, so 0, 30, 60 and so on.
        if (isRefresh) {
            breakCount = 0;
        } else {
            breakCount += 30;
        }
        // Kept in the field because onResponse reads it as the cache key.
        url = String.format(ApiUrls.newsHomeUrl, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), breakCount);
        JsonParser.getInstance().request(url, new VolleyStringListener() {
            @Override
            public void onResponse(String response) {
                if (((MainActivity) context).isLoadDialogShow()) {
                    ((MainActivity) context).dissmissMDialog();
                } else {
                    UiHelper.stopLoading(swipe_load);
                }
                isFirst = false;
                UiHelper.stopLoading(swipe_load);
                // Only non-empty refresh responses are cached, so the stored entries are keyed by
                // offset-0 URLs.
                if (isRefresh && !TextUtils.isEmpty(response)) {
                    ApiCacheDao.getInstance().replaceContent(url, response);
                }
                setResponse(response, isRefresh);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Undoes the offset step so the same page is requested next time: a failed request
                // at 60 sets it back to 30, and the next load-more asks for 60 again.
                if (!isRefresh) {
                    breakCount -= 30;
                }
                if (((MainActivity) context).isLoadDialogShow()) {
                    ((MainActivity) context).dissmissMDialog();
                } else {
                    UiHelper.stopLoading(swipe_load);
                }
            }
        }).setTag(this);
    }

    final void setResponse(String response, boolean isRefresh) {
        // A parse failure or a missing res object gives the JSON error toast; a non-"0" errcode
        // gives the request-failed toast.
        TastsModel tastModel = JsonParser.getInstance().parse(response, TastsModel.class);
        if (tastModel != null && tastModel.res != null) {
            if ("0".equals(tastModel.errcode)) {
                // The banner is rebuilt only on refresh and only when the response has ads, which
                // keeps setHeadData's adList non-empty.
                if (isRefresh && !AppUtils.isCollectionEmpty(tastModel.res.ad_info))
                    setHeadData(tastModel.res.ad_info);
                isLoadAll=AppUtils.isCollectionEmpty(tastModel.res.news_info);
                // The empty view replaces the list only when nothing was ever loaded; an empty
                // load-more page keeps the existing items and only sets isLoadAll.
                if (isLoadAll && news_info.size() == 0) {
                    tv_nodata.setVisibility(View.VISIBLE);
                    swipe_load.setVisibility(View.GONE);
                } else {
                    tv_nodata.setVisibility(View.GONE);
                    swipe_load.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        // Removal is notified before clearing, while news_info.size() still gives
                        // the old count.
                        mAdapter.notifyItemRangeRemoved(1, news_info.size());
                        news_info.clear();
                    }
                    // Number of new items, used to locate the inserted range: with 30 items
                    // present and 20 arriving, the size becomes 50 and the range starts at 30 with
                    // count 20.
                    int originallySize = tastModel.res.news_info.size();
                    news_info.addAll(tastModel.res.news_info);
                    if (mAdapter!=null) {
                        if (isRefresh) {
                            mAdapter.notifyDataSetChanged();
                        } else
                            mAdapter.notifyItemRangeInserted(news_info.size() - originallySize, originallySize);
                    }
                }
            } else {
                UiHelper.showToast("网络请求失败！！！！");
            }
        } else {
            UiHelper.showErrorToastRes(R.string.info_json_error);
        }
    }

    private void setHeadData(List<TastsModel.AdInfoBean> adList) {
        // A new banner adapter is made on each call, and this page is added again as a page-change
        // listener.
        vp_ads.setAdapter(new TasteBannerAdapter(context, adList));
        vp_ads.addOnPageChangeListener(this);
        ll_points.removeAllViews();
        // Each dot is 5dp square with a 5dp left margin; every dot shares one params object.
        int dotSize = AppUtils.dpToPx(5.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
        params.setMargins(dotSize, 0, 0, 0);
        for (int i = 0; i < adList.size(); i++) {
            View view = new View(context);
            view.setBackgroundResource(R.drawable.banner_dot_select);
            view.setLayoutParams(params);
            ll_points.addView(view);
        }
        // Marks the first dot selected; it exists because the caller only passes a non-empty ad
        // list.
        ll_points.getChildAt(0).setSelected(true);
    }

    @Override
    public void onRefresh() {
        // Offline, the refresh indicator is stopped without a request.
        if (AppUtils.isNetworkAvailable()) {
            requestNetData(true);
        } else {
            swipe_load.setRefreshing(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            if (ll_points != null) {
                // The pager position is reduced modulo the dot count, so position 7 with 5 dots
                // selects dot 2. Any exception here, such as having no dots or a preIndex left
                // over from a longer dot row, is caught and printed.
                ll_points.getChildAt(preIndex).setSelected(false);
                ll_points.getChildAt(position % ll_points.getChildCount()).setSelected(true);
                preIndex = position % ll_points.getChildCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
