/*
 * Lists the user's replies, showing any cached response at once and then fetching pages of 30 from
 * the reply-list endpoint. initData builds the shared request map with uid, utoken, pagesize and
 * break_count, runs any cached content through setResponse as cache data, then starts a refresh.
 * initNetData resets or advances breakCount, and each response passes through setResponse.
 * setResponse undoes a failed load-more's advance, replaces or extends mDatas, and creates the
 * adapter on the first non-empty page. Tapping a row opens the post detail positioned at that
 * reply.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.Utils.ViewAnimator.SlideInRightAnimator;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.VolleyStringListener;
import com.jalsaza.college.database.ApiCacheStore;
import com.jalsaza.college.model.apimodel.ReplysModel;
import com.jalsaza.college.ui.adapter.MyReplyAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MsgReplyActivity extends CollegeBaseActivity implements View.OnClickListener, RecycleAdapter.OnItemClickListener,
        OnRefreshListener, OnLoadMoreListener {
    private boolean isFirst;
    /**
     * Set when a successful response has no rows; it blocks load-more until a later successful
     * non-empty response clears it.
     */
    private boolean isLoadAll;
    private ArrayList<ReplysModel.ResBean> mDatas;
    private MyReplyAdapter mAdapter;
    /**
     * Request parameters reused for every call; only the break_count entry changes between
     * requests.
     */
    private ArrayMap<String, String> map;
    private String break_count = "break_count";
    /**
     * Offset of the current page, moving in steps of 30 to match pagesize.
     */
    private int breakCount;
    private RecyclerView rv_my_replys;
    private SwipeToLoadLayout swipe_load;
    private View tv_noreply;

    @Override
    public int setContentView() {
        return R.layout.activity_my_replys;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        initViews();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The dialog shown here makes completeNet dismiss the dialog instead of stopping the swipe
        // indicators.
        showMDialog();
        initNetData(true);
    }

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public void initValues() {

    }


    @Override
    public void initViews() {
        setSwipeBackEnable(true);
        getActionBars().setTitle("我的回复");
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));

        tv_noreply = findViewById(R.id.tv_noreply);
        rv_my_replys = (RecyclerView) findViewById(R.id.rv_my_replys);
        rv_my_replys.setLayoutManager(new MyLinearLayoutManager(this));
        rv_my_replys.setItemAnimator(new SlideInRightAnimator(300, 300));

        swipe_load = (SwipeToLoadLayout) findViewById(R.id.swipe_load);
        swipe_load.setOnLoadMoreListener(this);
        swipe_load.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        map = new ArrayMap<>();
        map.put("uid", UserManager.getInstance().getUid());
        map.put("utoken", UserManager.getInstance().getUtoken());
        map.put("pagesize", "30");
        map.put(break_count, "" + breakCount);

        // Cached content is parsed with the cache flag set, so a bad cache shows no toast and
        // leaves breakCount alone; the refresh that follows then replaces it.
        String content = ApiCacheStore.getInstance().getContent(ApiUrls.replyListUrl);
        if (!TextUtils.isEmpty(content)) {
            setResponse(content, true, true);
        }
        initNetData(true);
    }


    @Override
    public void initListener() {

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        boolean isNetworkAvailable = AppUtils.isNetworkAvailable();
        // Offline or after an empty page, the load-more indicator is stopped without a request.
        if (!isNetworkAvailable || isLoadAll) {
            swipe_load.setLoadingMore(false);
            return;
        }
        initNetData(false);
    }

    private void initNetData(final boolean isRefresh) {
        if (isFirst && isRefresh) {
            showMDialog();
        }
        // Example: with breakCount at 30, a load-more sends 60 while a refresh always sends 0.
        breakCount = isRefresh ? 0 : breakCount + 30;
        map.put(break_count, "" + breakCount);
        JsonParser.getInstance().post(ApiUrls.replyListUrl, map, new VolleyStringListener() {
            @Override
            public void onResponse(String s) {
                completeNet();
                setResponse(s, isRefresh, false);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // Undoing the advance after a failed load-more makes the next attempt request the
                // same offset.
                if (!isRefresh) breakCount -= 30;
                completeNet();
            }
        }).setTag(this);
    }

    /**
     * Dismisses the dialog if it is showing, and otherwise stops the swipe indicators; only one of
     * the two happens per call.
     */
    public void completeNet() {
        if (isLoadDialogShow()) {
            dissmissMDialog();
        } else {
            UiHelper.stopLoading(swipe_load);
        }
    }

    /**
     * 返回结果处理
     *
     * @param s                   结果
     * @param isRefresh           是否刷新
     * @param isCacheForSaveToSql 是否来自缓存
     */
    final void setResponse(String s, boolean isRefresh, boolean isCacheForSaveToSql) {
        ReplysModel replysModel = JsonParser.getInstance().parse(s, ReplysModel.class);
        if (replysModel == null) {
            if (!isCacheForSaveToSql) {
                UiHelper.showErrorToastRes(R.string.info_json_error);
                // A load-more whose response cannot be parsed gives back its offset, as on a
                // network error.
                if (!isRefresh) breakCount -= 30;
            }
        } else {
            if (!"0".equals(replysModel.errcode)) {
                if (!isCacheForSaveToSql) {
                    UiHelper.showErrorToast(replysModel.errmsg);
                    if (!isRefresh) breakCount -= 30;
                }
            } else {
                isFirst = false;
                // A successful empty page means the end of the list has been reached.
                isLoadAll = AppUtils.isCollectionEmpty(replysModel.res);
                if (!isLoadAll) {
                    // Page size is kept to compute where the new rows start: with 30 rows listed
                    // and 30 arriving, the insert covers positions 30 to 59.
                    int size = replysModel.res.size();
                    showEmpty(false);
                    if (mDatas != null) {
                        if (isRefresh) {
                            if (mAdapter != null) {
                                // On refresh the old rows are reported removed and the list
                                // cleared, so the insert notification below starts at 0.
                                mAdapter.notifyItemRangeRemoved(0, mDatas.size());
                            }
                            mDatas.clear();
                        }
                        mDatas.addAll(replysModel.res);
                    } else {
                        mDatas = new ArrayList<>(replysModel.res);
                    }

                    // The adapter is created only on the first non-empty page; later pages just
                    // report the inserted range.
                    if (mAdapter == null) {
                        mAdapter = new MyReplyAdapter(this, mDatas);
                        mAdapter.setOnItemClickListener(this);
                        rv_my_replys.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyItemRangeInserted(mDatas.size() - size, size);
                    }
                } else {
                    // An empty refresh shows the empty view; data arriving later hides it again.
                    if (isRefresh)
                        showEmpty(true);
                }
            }
        }
    }

    /**
     * Shows either the list or the empty text; hiding swipe_load also hides its pull-to-refresh
     * area.
     */
    private void showEmpty(boolean isEmpty) {
        if (isEmpty) {
            tv_noreply.setVisibility(View.VISIBLE);
            swipe_load.setVisibility(View.GONE);
        } else {
            swipe_load.setVisibility(View.VISIBLE);
            tv_noreply.setVisibility(View.GONE);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        boolean isNetworkAvailable = AppUtils.isNetworkAvailable();
        // Offline, the pull indicator is stopped and no request is made.
        if (!isNetworkAvailable) {
            swipe_load.setRefreshing(false);
            return;
        }
        initNetData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("isPush", false)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(View mView, int position) {
        // postId picks the post and locId the reply to jump to, and lightId is added only for
        // reply levels 2 and 3.
        ReplysModel.ResBean resBean = mDatas.get(position);
        if (resBean != null) {
            Bundle mBundle = new Bundle();
            mBundle.putString("postId", resBean.post_id);
            mBundle.putString("locId", resBean.reply_id);
            if ("2".equals(resBean.reply_level)) {
                mBundle.putString("lightId", resBean.id);
            } else if ("3".equals(resBean.reply_level)) {
                mBundle.putString("lightId", resBean.id);
            }
            MobclickAgent.onEvent(this, "post_detail");
            AppUtils.startActivityWithBundle(getMContext(), PostDetailActivity.class, mBundle);
        }
    }
}
