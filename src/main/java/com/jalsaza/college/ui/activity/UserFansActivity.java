/*
 * Shows a paged list of users for one of several lists, picked by the "type" extra, which sets
 * both the title and the endpoint. Requests page by an offset in steps of 30 that matches the page
 * size; a refresh starts again at 0, a load-more moves on, and failures move the offset back so
 * the same page is asked for again. setResponse parses each reply, appends or replaces the rows,
 * swaps between the list and the empty view, and sets isLoadAll to stop further load-more calls.
 * Tapping a row opens that user's page.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.Utils.ViewAnimator.SlideInRightAnimator;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.DynamicUsersModel;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.ui.adapter.AttentionsAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserFansActivity extends CollegeBaseActivity implements View.OnClickListener,
        RecycleAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Offset sent as break_count; it stays a multiple of 30, the page size, e.g. 0, 30, 60.
     */
    private int breakCount;
    private AttentionsAdapter mAdapter;
    private List<UserBean> mdatas;
    private String url;
    private RecyclerView rv_lists;
    SwipeToLoadLayout swipe_load;
    private View tv_no_datas;
    private int mType;
    /**
     * Set when a reply has no rows or a state of "0"; only a successful reply with rows clears it
     * again.
     */
    private boolean isLoadAll;
    /**
     * One map reused by every request; each call overwrites break_count, and post_id for type 5.
     */
    private Map<String, String> params;
    private String see_id;
    private String postId;

    @Override
    protected void onBeforeMCreate() {
        // Read here because onMCreate needs mType to pick the title and URL.
        mType = getIntent().getIntExtra("type", 0);
        see_id = getIntent().getStringExtra("see_id");
        postId = getIntent().getStringExtra("postId");
    }

    @Override
    public int setContentView() {
        return R.layout.activity_fan_list;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        ActionBars actionBars = getActionBars();
        actionBars.setLeftImgBack(this);
        actionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));

        // Type 0 is fans, 1 praise, 2 visitors and 5 users who graded a post.
        if (mType == 0) {
            actionBars.setTitle("粉丝");
            url = ApiUrls.followListUrl;
        } else if (1 == mType) {
            url = ApiUrls.praiseListUrl;
            actionBars.setTitle("赞");
        } else if (2 == mType) {
            url = ApiUrls.visitorListUrl;
            actionBars.setTitle("访客");//访问列表
        } else if (5 == mType) {
            actionBars.setTitle("打分用户");
            url = ApiUrls.postGradeListUrl;
        }
        swipe_load = (SwipeToLoadLayout) findViewById(R.id.swipe_load);
        rv_lists = (RecyclerView) findViewById(R.id.rv_lists);
        rv_lists.setLayoutManager(new MyLinearLayoutManager(this));
        rv_lists.setItemAnimator(new SlideInRightAnimator(300, 500));
        // Called here, after swipe_load is found, since it attaches listeners to that view.
        initListener();
        params = new ArrayMap<>();
        mdatas = new ArrayList<>();
        mAdapter = new AttentionsAdapter(this, mdatas);
        mAdapter.setOnItemClickListener(this);
        rv_lists.setAdapter(mAdapter);
        // see_id is sent only when the intent supplies one.
        if (!TextUtils.isEmpty(see_id)) {
            params.put("see_id", see_id);
        }
        params.put("pagesize", "30");
        tv_no_datas = findViewById(R.id.tv_no_datas);
        // The first load shows the dialog; onFinish checks it to know whether to close the dialog
        // or the swipe indicator.
        showMDialog();
        requestNet(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent reloads the first page behind the dialog.
        showMDialog();
        requestNet(true);
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListener() {

        swipe_load.setOnRefreshListener(this);
        swipe_load.setOnLoadMoreListener(this);
    }

    @Override
    public void initData() {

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
        // The visitor list reports result code 250 to the screen that opened it.
        if (mType == 2)
            setResult(250);
        // When opened from a push, back starts MainActivity and closes this screen.
        if (getIntent().getBooleanExtra("isPush", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // Without a network no request is made and the refresh indicator is stopped at once.
        if (CommonUtils.isNetworkAvailable()) {
            requestNet(true);
        } else {
            swipe_load.setRefreshing(false);
        }
    }

    private void requestNet(final boolean isRefresh) {
        // Example: refresh gives 0, two load-mores give 30 and 60; if the 60 request fails it
        // falls back to 30 so the next load-more asks for 60 again.
        breakCount = isRefresh ? 0 : breakCount + 30;
        params.put("break_count", breakCount + "");

        // post_id is needed only by the graded-post list.
        if (mType == 5) {
            params.put("post_id", postId);
        }
        HttpRequestManager.getInstance().postWithUser(url, params, new BaseRequestCallback() {

            @Override
            public void onSuccess(String result) {
                setResponse(isRefresh, result);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // A failed load-more hands its 30 back so the same page is retried.
                if (!isRefresh) breakCount -= 30;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Whichever indicator the request started under is the one stopped.
                if (isLoadDialogShow()) {
                    dissmissMDialog();
                } else {
                    UiHelper.stopLoading(swipe_load);
                }

            }

        });
    }

    /**
     * Parse failures and non-zero errcodes show the empty view and roll back a load-more offset.
     * State "0" ends paging without rolling back. A reply with rows is appended, and a refresh
     * with no rows shows the empty view, while an empty load-more leaves the list as it is.
     */
    final void setResponse(boolean isRefresh, String result) {
        DynamicUsersModel response = JsonParser.getInstance().fromJson(result, DynamicUsersModel.class);
        if (response == null) {
            showEmpty(true);
            UiHelper.showErrorToast("网络请求失败！！！！");
            if (!isRefresh) breakCount -= 30;
            return;
        }
        if (!"0".equals(response.errcode)) {
            showEmpty(true);
            UiHelper.showErrorToast(response.errmsg);
            if (!isRefresh) breakCount -= 30;
        } else if ("0".equals(response.state)) {
            isLoadAll = true;
            UiHelper.showErrorToast(response.errmsg);
            showEmpty(true);
        } else {
            isLoadAll = CommonUtils.isCollectionEmpty(response.res);
            if (!isLoadAll) {
                showEmpty(false);
                // On refresh the old rows are cleared before the new ones are appended, and the
                // adapter is told the whole data set changed.
                if (isRefresh) {
                    mdatas.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mdatas.addAll(response.res);
                // Inserted range starts after the old rows: with 30 rows held and 30 new, size is
                // 60 and the range is 30 to 59.
                mAdapter.notifyItemRangeInserted(mdatas.size() - response.res.size(), response.res.size());
            } else {
                if (isRefresh) {
                    showEmpty(true);
                }
            }

        }
    }

    /**
     * Exactly one of the empty text and the list is visible at any time.
     */
    private void showEmpty(boolean isShow) {
        if (isShow) {
            tv_no_datas.setVisibility(View.VISIBLE);
            swipe_load.setVisibility(View.GONE);
        } else {
            tv_no_datas.setVisibility(View.GONE);
            swipe_load.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onLoadMore() {
        // Stops the load-more indicator without a request when offline or when every row is
        // already loaded.
        if (CommonUtils.isNetworkAvailable() && !isLoadAll) {
            requestNet(false);
        } else {
            swipe_load.setLoadingMore(false);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Guards against a position past the end of the list.
        if (position < mdatas.size()) {
            UserBean userBean = mdatas.get(position);
            Bundle bundle = new Bundle();
            // The user page receives the tapped user's id under "seeId".
            bundle.putString("seeId", userBean.id);
            CommonUtils.startActivityWithBundle(this, UserPageActivity.class, bundle);
        }
    }
}
