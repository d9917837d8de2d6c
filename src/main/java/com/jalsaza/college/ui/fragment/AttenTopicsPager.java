/*
 * Shows a paged list of AttenTopicModel items, each row holding an avatar image and a nickname
 * drawn by the nested MyAdapter and MViewHolder, with pull-to-refresh and load-more. initData runs
 * when the hosting ViewPager is on page 1; it creates the backing list and starts the first load.
 * requestNet formats the URL with an offset and hands the reply to AttenTopicsCallback, which
 * clears isFirst, stops the indicator, rolls back the offset on failure and closes the dialog.
 * setResponse separates parse failures, server errors and empty pages from real data. While no row
 * has ever been shown, showNoData replaces the list with a message.
 */
package com.jalsaza.college.ui.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.Utils.ViewAnimator.SlideInRightAnimator;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.database.ApiCacheDao;
import com.jalsaza.college.model.apimodel.AttenTopicModel;
import com.jalsaza.college.ui.activity.UserFollowActivity;
import com.jalsaza.college.ui.base.BasePager;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class AttenTopicsPager extends BasePager implements RecycleAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    private RecyclerView mRecyclerView;
    SwipeToLoadLayout mSwipeLayout;
    private MyAdapter myAdapter;
    /**
     * Created in initData rather than in initView, so setResponse depends on initData having run
     * first.
     */
    private ArrayList<AttenTopicModel.ResBean> infoModels;
    /**
     * True until AttenTopicsCallback sees a successful reply; initData uses it to choose between
     * the network and the cache.
     */
    boolean isFirst = true;
    /**
     * Set only by a well-formed reply: true when its res is empty, false otherwise. Parse and
     * server errors leave it unchanged.
     */
    private boolean isLoadAll;

    private ViewPager viewPager;
    /**
     * Offset of the next page, in steps of 30. It is rolled back by 30 both in the callback's
     * onError and in setResponse when a load-more reply is bad.
     */
    int breakCount;
    /**
     * Set on every setResponse call, so initData stops loading once a reply has been rendered.
     */
    private boolean hasInited;
    private TextView tv_not_focus;

    public AttenTopicsPager(Activity activity, ViewPager viewPager) {
        super(activity);
        this.viewPager = viewPager;
    }

    @Override
    public void initView() {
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

    /**
     * 请求话题
     */
    private void requestNet(boolean isRefresh) {
        // A pull already shows its own indicator, so only refreshes started in code open the
        // activity's dialog; context must be a UserFollowActivity.
        if (isRefresh && !mSwipeLayout.isRefreshing()) {
            ((UserFollowActivity) context).showMDialog();
        }
        //分页偏移量，每次30条
        breakCount = isRefresh ? 0 : breakCount + 30;
        // Same URL as the friends list except that the third argument is 1; for example, the
        // second load-more sends offset 60.
        String s = String.format(ApiUrls.myFocusPagedUrl, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), 1, breakCount);
        HttpRequestManager.getInstance().get(s, new AttenTopicsCallback(this, isRefresh));
    }

    /**
     * 设置服务器返回结果
     *
     * @param response json数据
     */
    final void setResponse(String response, boolean isRefresh) {
        hasInited = true;
        AttenTopicModel attenFrdsModel = JsonParser.getInstance().fromJson(response, AttenTopicModel.class);
        // A reply that does not parse shows a toast and the empty state. On load-more it also
        // restores the previous offset, so 60 drops back to 30 and the next attempt asks for 60
        // again.
        if (attenFrdsModel == null) {
            UiHelper.showErrorToastRes(R.string.info_json_error);
            showNoData();
            if (!isRefresh) breakCount -= 30;
        } else if (!"0".equals(attenFrdsModel.errcode)) {
            UiHelper.showErrorToast(attenFrdsModel.errmsg);
            showNoData();
            if (!isRefresh) breakCount -= 30;
        } else {
            // An empty res marks the end of the list; onLoadMore then stops without a request
            // until a non-empty reply clears the flag.
            isLoadAll = AppUtils.isCollectionEmpty(attenFrdsModel.res);
            if (!isLoadAll) {
                if (isRefresh) {
                    infoModels.clear();
                }
                infoModels.addAll(attenFrdsModel.res);
                if (myAdapter == null) {
                    myAdapter = new MyAdapter(context, infoModels);
                    myAdapter.setOnItemClickListener(this);
                    mRecyclerView.setAdapter(myAdapter);
                } else if (isRefresh) {
                    myAdapter.notifyDataSetChanged();
                } else {
                    // Only the new rows are announced: 30 rows plus 20 new gives a size of 50, so
                    // the start is 30 and the count is 20.
                    myAdapter.notifyItemRangeInserted(infoModels.size() - attenFrdsModel.res.size(), attenFrdsModel.res.size());
                }
            } else {
                //显示没数据的样子要处理一下
                showNoData();
            }
        }
    }

    /**
     * 没有数据显示内容
     */
    private void showNoData() {
        // Acts only while no adapter exists, that is before any row was shown; once rows are
        // listed, errors and empty pages keep them visible.
        if (myAdapter == null) {
            tv_not_focus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_empty_mianbao, 0, 0);
            tv_not_focus.setText("去面包校园里吧\n那里或许会有新发现");
            tv_not_focus.setVisibility(View.VISIBLE);
            // The swipe layout is hidden together with the list, and nothing in this class shows
            // it again.
            mSwipeLayout.setVisibility(View.GONE);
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
    public void initData() {
        //如果当前是第二个界面
        if (viewPager.getCurrentItem() == 1 && !hasInited) {
            // An existing list is kept, so calling initData again does not replace it.
            if (infoModels == null) {
                infoModels = new ArrayList<>();
            }
            // Before the first successful reply the network is used; after it, the cached first
            // page is rendered.
            if (isFirst) {
                requestNet(true);
            } else {
                loadCache();
            }
        }

    }

    private void loadCache() {
        // The cache key is the refresh URL at offset 0; a missing or empty entry leaves the view
        // untouched.
        String s = String.format(ApiUrls.myFocusPagedUrl, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), 1, 0);
        String cachedContent = ApiCacheDao.getInstance().getCachedContent(s);
        if (!TextUtils.isEmpty(cachedContent)) {
            setResponse(cachedContent, true);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        //点击事件还没处理
    }

    /**
     * Binds AttenTopicModel.ResBean items to MViewHolder rows; the list it receives is passed to
     * RecycleAdapter's constructor.
     */
    static class MyAdapter extends RecycleAdapter<MViewHolder, AttenTopicModel.ResBean> {
        protected MyAdapter(Activity activity, List<AttenTopicModel.ResBean> datas) {
            super(activity, datas);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent but with attachToRoot false, so the row gets the parent's
            // layout params and RecyclerView does the attaching itself.
            return new MViewHolder(context.getLayoutInflater().inflate(R.layout.adapter_follow_topic, parent, false));
        }

        @Override
        public void onBindViewHolderImpl(MViewHolder holder, int position) {
            // Loads the avatar of the item at position into the logo view and puts its nickname in
            // the title.
            ImageLoader2.getInstance().loadImage(holder.iv_left_logo, mDatas.get(position).avatar);
            holder.tv_topics_title.setText(mDatas.get(position).nickname);
        }
    }

    /**
     * Looks up the four row views once, when the row is created, so binding does not search the
     * view tree again.
     */
    static class MViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_topics_title;
        public TextView tv_cancel_focus;
        public TextView tv_topics_desc;
        public ImageView iv_left_logo;

        public MViewHolder(View itemView) {
            super(itemView);
            tv_topics_title = (TextView) itemView.findViewById(R.id.tv_topics_title);
            tv_cancel_focus = (TextView) itemView.findViewById(R.id.tv_cancel_focus);
            tv_topics_desc = (TextView) itemView.findViewById(R.id.tv_topics_desc);
            iv_left_logo = (ImageView) itemView.findViewById(R.id.iv_left_logo);
        }
    }
}
