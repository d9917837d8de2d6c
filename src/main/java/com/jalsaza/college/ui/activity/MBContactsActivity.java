/*
 * Shows the current user's followed users in a list with pull-to-refresh and load-more. requestNet
 * builds the paged URL from the user id, token and an offset. On a valid answer it either replaces
 * mDatas (refresh) or appends to it; the adapter shares that list. breakCount holds the offset of
 * the last page that arrived, and isLoadAll turns true when a page comes back empty, which stops
 * further load-more until a refresh brings data. An empty list hides the list and shows the empty
 * view.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.AttenFrdsModel;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.ui.adapter.AttentionsAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 面包联系人: the users I saved as contacts (the users I follow), 30 per page; a tap opens that
 * user's page.
 */
public class MBContactsActivity extends CollegeBaseActivity implements View.OnClickListener,
        RecycleAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipe_load;
    private RecyclerView rv_lists;
    private View tv_no_datas;
    private List<UserBean> mDatas;
    private AttentionsAdapter mAdapter;
    /**
     * Offset of the last page received; the next load-more asks for this plus 30.
     */
    private int breakCount;
    /**
     * True once a page came back empty; it is set again on every successful request, so a refresh
     * that returns data clears it.
     */
    private boolean isLoadAll;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_fan_list;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        initValues();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initValues() {
        mDatas = new ArrayList<>();
    }

    @Override
    public void initViews() {
        setSwipeBackEnable(true);
        getActionBars().setTitle("联系人");
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
        swipe_load = (SwipeToLoadLayout) findViewById(R.id.swipe_load);
        rv_lists = (RecyclerView) findViewById(R.id.rv_lists);
        tv_no_datas = findViewById(R.id.tv_no_datas);
        rv_lists.setLayoutManager(new MyLinearLayoutManager(this));
        mAdapter = new AttentionsAdapter(this, mDatas);
        mAdapter.setOnItemClickListener(this);
        rv_lists.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        swipe_load.setOnRefreshListener(this);
        swipe_load.setOnLoadMoreListener(this);
    }

    @Override
    public void initData() {
        // The first load uses the dialog rather than the swipe indicator; onFinish relies on this
        // to choose what to stop.
        showMDialog();
        requestNet(true);
    }

    private void requestNet(final boolean isRefresh) {
        // Example: a refresh asks for offset 0, then load-more asks for 30, then 60. A failed
        // request leaves breakCount unchanged, so the same offset is asked for again.
        final int offset = isRefresh ? 0 : breakCount + 30;
        // List type 0 is the followed users.
        String url = String.format(ApiUrls.myFocusPagedUrl, UserManager.getInstance().getUserId(),
                UserManager.getInstance().getToken(), 0, offset);
        HttpRequestManager.getInstance().get(url, new BaseRequestCallback() {
            @Override
            public void onSuccess(String result) {
                AttenFrdsModel model = onMFromJson(AttenFrdsModel.class, result);
                if (onMHasDateFromHeader(model)) {
                    breakCount = offset;
                    // An empty page adds nothing and marks the end; on a refresh it also leaves
                    // the list empty, which brings up the empty view.
                    isLoadAll = AppUtils.isCollectionEmpty(model.res);
                    if (isRefresh) {
                        mDatas.clear();
                    }
                    if (!isLoadAll) {
                        mDatas.addAll(model.res);
                    }
                    mAdapter.notifyDataSetChanged();
                    boolean empty = mDatas.isEmpty();
                    tv_no_datas.setVisibility(empty ? View.VISIBLE : View.GONE);
                    swipe_load.setVisibility(empty ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The dialog is open only for the initial load; otherwise the request came from a
                // pull, so the refresh or load-more animation is stopped.
                if (isLoadDialogShow()) {
                    dissmissMDialog();
                } else {
                    UiHelper.stopLoading(swipe_load);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Without a network no request is made and the refresh indicator is reset at once.
        if (AppUtils.isNetworkAvailable()) {
            requestNet(true);
        } else {
            swipe_load.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is also refused once the end has been reached.
        if (AppUtils.isNetworkAvailable() && !isLoadAll) {
            requestNet(false);
        } else {
            swipe_load.setLoadingMore(false);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions at or past mDatas.size() are ignored, so a stale tap cannot index out of
        // range.
        if (position < mDatas.size()) {
            Bundle bundle = new Bundle();
            // The user page reads the tapped user's id from seeId.
            bundle.putString("seeId", mDatas.get(position).id);
            AppUtils.startActivityWithBundle(this, UserPageActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
        }
    }
}
