/*
 * Shows a paged list of users, fetched from ApiUrls.myFocusPagedUrl, inside a swipe layout with
 * pull-to-refresh and load-more, and opens UserPageActivity for a tapped user. initData runs when
 * the hosting ViewPager is on page 0 and starts the first load. requestNet builds the URL with the
 * offset in breakCount and hands the reply to an AttenFrdsCallback. That callback clears isFirst,
 * rolls breakCount back when a request fails and closes the dialog, while setResponse merges the
 * parsed users into infoModels and the adapter. isFirst, breakCount and mSwipeLayout are
 * package-private so the callback can reach them.
 */
package com.jalsaza.college.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.Utils.ViewAnimator.SlideInRightAnimator;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.database.ApiCacheDao;
import com.jalsaza.college.model.apimodel.AttenFrdsModel;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.ui.activity.UserFollowActivity;
import com.jalsaza.college.ui.activity.UserPageActivity;
import com.jalsaza.college.ui.adapter.AttentionsAdapter;
import com.jalsaza.college.ui.base.BasePager;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AttenFrdsPager extends BasePager implements RecycleAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    private RecyclerView mRecyclerView;
    SwipeToLoadLayout mSwipeLayout;
    private AttentionsAdapter attentionsAdapter;
    private ArrayList<UserBean> infoModels;
    /**
     * Stays true until AttenFrdsCallback gets a successful reply; initData uses it to choose
     * between a network request and the cache.
     */
    boolean isFirst = true;
    /**
     * Set when a reply is invalid or empty and cleared by any non-empty one; while set, onLoadMore
     * stops the indicator without sending a request.
     */
    private boolean isLoadAll;


    private ViewPager viewPager;
    /**
     * Offset of the next page: 0 on refresh, then 30, 60 and so on. If a load-more at 60 fails,
     * the callback takes 30 back, so the next load-more asks for 60 again.
     */
    int breakCount;
    /**
     * Set by every setResponse call, so initData does nothing once a reply, cached or fetched, has
     * been rendered.
     */
    private boolean hasInited;
    private TextView tv_not_focus;

    public AttenFrdsPager(Activity activity, ViewPager viewPager) {
        super(activity);
        this.viewPager = viewPager;
    }

    @Override
    public void initView() {
        infoModels = new ArrayList<>();
        view = View.inflate(context, R.layout.fragment_atten_list, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        tv_not_focus = (TextView) view.findViewById(R.id.tv_not_focus);
        //设置下拉刷新
        mSwipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.mRefreshLayout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadMoreListener(this);

        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        mRecyclerView.setItemAnimator(new SlideInRightAnimator(300, 500));
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void initData() {
        //如果当前是第一个界面
        if (viewPager.getCurrentItem() == 0 && !hasInited) {
            // Before the first successful reply the list comes from the network; after it, the
            // cached first page is rendered instead.
            if (isFirst) {
                requestNet(true);
            } else {
                loadCache();
            }
        }

    }

    /**
     * 请求刷新
     */
    private void requestNet(boolean isRefresh) {
        // A pull already shows the refresh indicator, so the dialog opens only for refreshes
        // started in code; context must be a UserFollowActivity or the cast fails.
        if (isRefresh && !mSwipeLayout.isRefreshing()) {
            ((UserFollowActivity) context).showMDialog();
        }
        //分页偏移量，每次30条
        breakCount = isRefresh ? 0 : breakCount + 30;
        // The third format argument is 0 here and 1 in AttenTopicsPager; the fourth is the page
        // offset.
        String url = String.format(ApiUrls.myFocusPagedUrl, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), 0, breakCount);
        HttpRequestManager.getInstance().get(url, new AttenFrdsCallback(this, isRefresh));
    }

    /**
     * 显示加载到的数据
     *
     * @param response
     */
    final void setResponse(String response, boolean isHeader) {
        hasInited = true;
        AttenFrdsModel attenFrdsModel = JsonParser.getInstance().fromJson(response, AttenFrdsModel.class);
        // Null, invalid or empty results take the else branch; a non-empty result replaces
        // infoModels on refresh and is appended on load-more.
        if (JsonParser.isValid(attenFrdsModel) && !AppUtils.isCollectionEmpty(attenFrdsModel.res)) {
            isLoadAll = false;
            if (isHeader) {
                infoModels.clear();
            }
            infoModels.addAll(attenFrdsModel.res);
            // The adapter wraps infoModels itself, so a refresh only needs a change notification
            // and later batches an insert notification on the same list.
            if (attentionsAdapter == null) {
                attentionsAdapter = new AttentionsAdapter(context, infoModels);
                attentionsAdapter.setOnItemClickListener(this);
                mRecyclerView.setAdapter(attentionsAdapter);
            } else if (isHeader) {
                attentionsAdapter.notifyDataSetChanged();
            } else {
                // Only the appended rows are announced: with 30 rows shown and 30 new ones, the
                // size is 60, so the start is 30 and the count is 30.
                attentionsAdapter.notifyItemRangeInserted(infoModels.size() - attenFrdsModel.res.size(), attenFrdsModel.res.size());
            }
        } else {
            //显示一片提示内容
            if (isHeader) {
                // An empty or failed refresh swaps the list for tv_not_focus, and this class never
                // shows the list again; an empty load-more only sets isLoadAll and leaves the rows
                // in place.
                mSwipeLayout.setVisibility(View.GONE);
                tv_not_focus.setVisibility(View.VISIBLE);
            }
            isLoadAll = true;
        }
    }

    @Override
    public void onRefresh() {
        if (AppUtils.isNetworkAvailable()) {
            requestNet(true);
        } else {
            // Without a network the pull indicator is cancelled and no request is sent.
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is refused offline or after an empty page, and the indicator stops at once.
        if (!AppUtils.isNetworkAvailable() || isLoadAll) {
            mSwipeLayout.setLoadingMore(false);
        } else {
            requestNet(false);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position is used directly as an index into infoModels, the list given to the adapter.
        // The user's id goes to UserPageActivity under the key seeId, after an analytics event is
        // sent.
        UserBean userBean = infoModels.get(position);
        Bundle bundle = new Bundle();
        String seeId = userBean.id;
        bundle.putString("seeId", seeId);
        MobclickAgent.onEvent(context, "user_show");
        AppUtils.startActivityWithBundle(context, UserPageActivity.class, bundle);
    }

    private void loadCache() {
        // The cache key is the refresh URL at offset 0, and a hit is rendered as a refresh. A
        // missing or empty entry leaves the view untouched.
        String url = String.format(ApiUrls.myFocusPagedUrl, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), 0, 0);
        String cachedContent = ApiCacheDao.getInstance().getCachedContent(url);
        if (!TextUtils.isEmpty(cachedContent)) {
            setResponse(cachedContent, true);
        }
    }
}
