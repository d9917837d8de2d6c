/*
 * Shows one ViewPager page of news items, with pull-to-refresh and load-more paging by an offset
 * that steps by 30. initData loads only when this page is the pager's current item: the first
 * time, with network, it shows the dialog and requests the first page; otherwise it shows the
 * stored response for the current URL. Every response goes through setResponse, which clears the
 * list on refresh, appends items, sets isLoadAll and toggles the empty image, and refresh
 * responses are stored in ApiCacheDao keyed by URL. Tapping an item opens TasteDetailActivity with
 * the item's id.
 */
package com.jalsaza.college.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.Utils.ViewAnimator.SlideInRightAnimator;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.VolleyStringListener;
import com.jalsaza.college.database.ApiCacheDao;
import com.jalsaza.college.model.apimodel.TastsModel;
import com.jalsaza.college.ui.activity.MainActivity;
import com.jalsaza.college.ui.activity.TasteDetailActivity;
import com.jalsaza.college.ui.adapter.TasteChannelAdapter;
import com.jalsaza.college.ui.base.BaseActivity;
import com.jalsaza.college.ui.base.BasePager;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TasteOtherPage extends BasePager implements RecycleAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    private RecyclerView rv_lists;
    /**
     * Backing list of mAdapter, created once and then only cleared and appended in place.
     */
    private List<TastsModel.NewsInfoBean> news_info;
    private TasteChannelAdapter mAdapter;
    SwipeToLoadLayout swipe_load;
    private ImageView tv_nodata;
    /**
     * Paging offset put into the URL: 0 on refresh, plus 30 per load-more.
     */
    private int breakCount;
    /**
     * Set when a successful response has no items, which stops onLoadMore from requesting further
     * pages.
     */
    private boolean isLoadAll = false;
    String url;
    /**
     * True until the first network response arrives; afterwards initData shows stored data instead
     * of requesting.
     */
    boolean isFirst = true;
    /**
     * Page index compared against the pager's current item; 0 uses newsHomeUrl, any other value
     * uses newsListUrl with the type added.
     */
    private int currentType;
    private ViewPager mViewpager;

    public TasteOtherPage(BaseActivity context, int type, ViewPager viewpage) {
        super(context);
        this.currentType = type;
        this.mViewpager = viewpage;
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

        if (news_info == null) news_info = new ArrayList<>();
        initHeader();

    }

    private SpannableStringBuilder getImageText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("这里空空如也\n戳右上角");
        SpannableString span = new SpannableString("订阅");
        Drawable image = context.getResources().getDrawable(R.drawable.anim_001);
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());//必需加上，否则不显示
        // second parameter is alignment
        ImageSpan imgSpan = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
        span.setSpan(imgSpan, 0, "订阅".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(span);
        builder.append("发现新世界");

        return builder;
    }


    private void initHeader() {
        mAdapter = new TasteChannelAdapter(context, news_info);
        rv_lists.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);
    }

    /**
     * The stored-data key includes the current breakCount, while only refresh responses, built
     * with offset 0, are stored, so a match is found only while breakCount is 0.
     */
    @Override
    public void initData() {
        if (mViewpager.getCurrentItem() == currentType) {
            if (isFirst && AppUtils.isNetworkAvailable()) {
                ((MainActivity) context).showMDialog();
                requestNetData(true);
            } else {
                if (currentType == 0) url = String.format(ApiUrls.newsHomeUrl, UserManager.getInstance().getUserId(), UserManager.getInstance().getUserToken(), breakCount);
                else
                    url = String.format(ApiUrls.newsListUrl, UserManager.getInstance().getUserId(), UserManager.getInstance().getUserToken(), breakCount, currentType);
                loadCache(url, true);
            }
        }
    }

    /**
     * Shows nothing for a missing or empty entry; passes slient as true so a bad stored response
     * raises no toast.
     */
    private void loadCache(String url, boolean isRefresh) {
        String cache = ApiCacheDao.getInstance().getCachedContent(url);
        if (!TextUtils.isEmpty(cache)) {
            setResponse(cache, isRefresh, true);
        }
    }

    /**
     * Ends the load-more spinner right away when offline or when every page is already loaded.
     */
    @Override
    public void onLoadMore() {
        if (AppUtils.isNetworkAvailable() && !isLoadAll) {
            requestNetData(false);
        } else swipe_load.setLoadingMore(false);

    }

    /**
     * Example: refresh sets breakCount to 0, two load-mores give 30 then 60; a failed load-more
     * subtracts 30 again so the next try reuses the same offset, and a failed refresh leaves it at
     * 0.
     */
    private void requestNetData(final boolean isRefresh) {
        breakCount = isRefresh ? 0 : breakCount + 30;
        if (currentType == 0) url = String.format(ApiUrls.newsHomeUrl, UserManager.getInstance().getUserId(), UserManager.getInstance().getUserToken(), breakCount);
        else url = String.format(ApiUrls.newsListUrl, UserManager.getInstance().getUserId(), UserManager.getInstance().getUserToken(), breakCount, currentType);
        LogUtils.error(getClass().getSimpleName(), url);
        JsonParser.getInstance().request(url, new VolleyStringListener() {
            @Override
            public void onResponse(String response) {
                // Either the first-load dialog or the swipe spinner is ended here; stopLoading is
                // then called again in both cases.
                if (((MainActivity) context).isLoadDialogShow()) ((MainActivity) context).dissmissMDialog();
                else UiHelper.stopLoading(swipe_load);
                isFirst = false;
                UiHelper.stopLoading(swipe_load);
                // Only non-empty refresh responses are stored, replacing the earlier entry for the
                // same URL.
                if (isRefresh && !TextUtils.isEmpty(response))
                    ApiCacheDao.getInstance().replaceContent(url, response);
                setResponse(response, isRefresh, true);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (!isRefresh) breakCount -= 30;
                if (((MainActivity) context).isLoadDialogShow()) {
                    ((MainActivity) context).dissmissMDialog();
                }
                else UiHelper.stopLoading(swipe_load);
            }
        }).setTag(this);
    }

    /**
     * On refresh the list is cleared before parsing, so a failed refresh leaves it empty and
     * showEmpty(true) shows the image. A successful page with no items sets isLoadAll, but the
     * image appears only if the list is also empty, so a finished load-more keeps the list
     * visible. slient suppresses error toasts, and every shown caller passes true.
     */
    final void setResponse(String response, boolean isRefresh, boolean slient) {
        if (isRefresh) {
            news_info.clear();
        }
        TastsModel model = JsonParser.getInstance().fromJson(response, TastsModel.class);
        if (model != null && model.res != null) {
            if ("0".equals(model.errcode)) {
                isLoadAll = AppUtils.isCollectionEmpty((Collection) model.res.news_info);
                showEmpty(isLoadAll);
                if (!isLoadAll) {
                    news_info.addAll(model.res.news_info);
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                }
            } else {
                showEmpty(isRefresh);
                if (!slient) UiHelper.showErrorToast(model.errmsg);
            }
        } else {
            showEmpty(isRefresh);
            if (!slient) UiHelper.showErrorToast("网络请求失败！！！！");
        }
    }

    /**
     * Shows the empty image only when asked to and the list has no items; otherwise the list is
     * shown.
     */
    private void showEmpty(boolean show) {
        if (show && news_info.size() <= 0) {
            tv_nodata.setVisibility(View.VISIBLE);
            rv_lists.setVisibility(View.GONE);
        } else {
            tv_nodata.setVisibility(View.GONE);
            rv_lists.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Ends the refresh spinner at once when offline instead of requesting.
     */
    @Override
    public void onRefresh() {
        if (AppUtils.isNetworkAvailable()) {
            requestNetData(true);
        } else swipe_load.setRefreshing(false);
    }

    //item click
    @Override
    public void onItemClick(View v, final int position) {
        if (!AppUtils.isCollectionEmpty((Collection) news_info) && position < news_info.size()) {
            TastsModel.NewsInfoBean bean = news_info.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("topicId", bean.id);
            MobclickAgent.onEvent(context, "news_detail");
            AppUtils.startActivityWithBundle(context, TasteDetailActivity.class, bundle);
        }

    }
}
