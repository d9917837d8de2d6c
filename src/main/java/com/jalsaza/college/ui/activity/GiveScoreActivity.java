/*
 * Shows the users who scored a post, identified by the postId intent extra, in a paged list with
 * pull-to-refresh and load-more. onMCreate reads the id, builds the views, creates the list and
 * adapter, and fires the first request; it then wires the listeners. All fetches go through
 * initNetData: a header load (the first load or a refresh) clears userList and refills it, while a
 * load-more appends to it. mNetRequestStateBean carries hasData and requestCount between calls so
 * that onLoadMore can compute the next offset. Tapping a row opens that user's page.
 */
package com.jalsaza.college.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.FindListModel;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//打分用户列表
public class GiveScoreActivity extends CollegeBaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * 内容容器
     */
    SwipeToLoadLayout mRefreshLayout;
    /**
     * 内容容器
     */
    private RecyclerView mRecyclerView;
    /**
     * Id of the post whose scorers are listed; it is sent as post_id on every request.
     */
    private String postId;
    TextView tv_no_dynamics;
    /**
     * Backing list shared by the adapter, the click handler and the network callback; it is
     * created in initData and then cleared and refilled in place, so the adapter keeps the same
     * reference.
     */
    List<UserBean> userList;

    BaseRecyclerAdapter<UserBean> myAdapter = null;

    @Override
    protected void onBeforeMCreate() {
    }

    @Override
    public int setContentView() {
        return R.layout.activity_give_score;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // Order matters: initListener sets the adapter's click event, so initData must have
        // created myAdapter before it runs.
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        postId = getIntent().getStringExtra("postId");

    }

    @Override
    public void initViews() {
        setSwipeBackEnable(true);
        tv_no_dynamics = (TextView) findViewById(R.id.tv_no_dynamics);
        getActionBars().setTitle("打分用户");
        tv_no_dynamics.setText("没有搜到任何用户");
        getActionBars().setLeftImgBack(this);
        getActionBars().setTitleColor(Color.BLACK);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
        this.mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public void initListener() {
        //下拉刷新，上拉加载
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        //条目点击
        myAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                // The bounds check guards against a stale position, for example a tap that arrives
                // after a refresh has cleared the list.
                if (!AppUtils.isCollectionEmpty(userList) && position <= userList.size() - 1 && position >= 0) {
                    UserBean userBean = userList.get(position);
                    if (userBean == null)
                        return;
                    // Records an analytics event before opening the user page, which receives the
                    // tapped user's id as seeId.
                    MobclickAgent.onEvent(getMContext(), "user_show");
                    Bundle bundle = new Bundle();
                    bundle.putString("seeId", userBean.id);
                    AppUtils.startActivityWithBundle(getMContext(), UserPageActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void initData() {
        userList = new ArrayList<>();
        //设置适配器
        myAdapter = new BaseRecyclerAdapter<UserBean>(userList) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<UserBean> adapter, int position) {
                final MViewHolder viewHolder = ((MViewHolder) holder);
                com.jalsaza.college.ui.activity.GiveScoreActivity.this.mBindViewHolderImpl(viewHolder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<UserBean> adapter, int viewType) {
                View view = View.inflate(getMContext(), R.layout.adapter_givescore, null);
                MViewHolder viewHolder = new MViewHolder(view);
                return viewHolder;
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<UserBean> adapter) {
                return userList == null ? 0 : userList.size();
            }
        };
        mRecyclerView.setAdapter(myAdapter);
        // First load: header mode at offset 0, with the progress dialog shown.
        initNetData(true, 0, true);
    }

    /**
     * Requests one page of 30 scorers starting at breakCount; isHeader true replaces the list and
     * false appends to it, and showDialog is true only for the first load.
     */
    private void initNetData(final boolean isHeader, int breakCount, boolean showDialog) {
        Map<String, String> params = new HashMap<>();
        params.put("post_id", postId);
        params.put("break_count", String.valueOf(breakCount));
        params.put("pagesize", String.valueOf(30));
        if (showDialog) {
            showMDialog();
        }
        HttpRequestManager.getInstance().postWithUser(ApiUrls.postGradeListUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                FindListModel gradeListModel = onMFromJson(FindListModel.class, response);
                if (onMHasDateFromHeader(gradeListModel)) {
                    if (isHeader) {
                        // A header load resets requestCount to 0 so that the next load-more asks
                        // from offset 30; an empty or missing res shows the empty-state text
                        // instead of the list.
                        GiveScoreActivity.this.userList.clear();//数据刷新的时候/先清除本地的数据。
                        if (gradeListModel.res != null) {
                            mNetRequestStateBean.hasData = gradeListModel.res.size() > 0;
                            mNetRequestStateBean.requestCount = 0;
                            if (gradeListModel.res.size() > 0) {
                                tv_no_dynamics.setVisibility(View.GONE);
                            } else {
                                tv_no_dynamics.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_no_dynamics.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Load-more path: an empty page sets hasData to false, which stops
                        // onLoadMore from requesting again, and a non-empty page increments
                        // requestCount for the next offset.
                        if (gradeListModel.res != null) {
                            mNetRequestStateBean.hasData = gradeListModel.res.size() > 0;
                            mNetRequestStateBean.requestCount++;
                        }
                    }
                    // Rows are appended in both modes; on a header load the list was cleared just
                    // above, so this acts as a replace.
                    if (!AppUtils.isCollectionEmpty(gradeListModel.res)) {
                        userList.addAll(gradeListModel.res);
                    }
                    myAdapter.notifyDataSetChanged();
                } else if (isHeader) {
                    tv_no_dynamics.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears both spinners and the dialog once the request finishes, because this one
                // method serves the first load, refresh and load-more alike.
                mRefreshLayout.setLoadingMore(false);
                mRefreshLayout.setRefreshing(false);//下拉刷新完成
                dissmissMDialog();
            }
        });
    }

    /**
     * 绑定
     */
    final void mBindViewHolderImpl(final MViewHolder viewHolder, final int position) {
        // Uses the same bounds and null checks as the click handler; the avatar is loaded rounded,
        // and the nickname is shortened by UiHelper.truncateTitle and drawn in a fixed grey.
        if (!AppUtils.isCollectionEmpty(userList) && position <= userList.size() - 1 && position >= 0) {
            UserBean userBean = userList.get(position);
            if (userBean == null)
                return;
            ImageLoader2.getInstance().loadRounded(getMContext(), viewHolder.avatar, userBean.avatar);
            viewHolder.tvName.setTextColor(Color.rgb(81, 81, 81));
            viewHolder.tvName.setText(UiHelper.truncateTitle(userBean.nickname));
        }
    }

    @Override
    public void onLoadMore() {
        // The offset is (requestCount + 1) * 30: after the first page requestCount is 0, so it
        // asks from 30, and after one load-more it asks from 60. A value of -1 means the last page
        // was empty, and then only the spinner is stopped.
        int breakCount = -1;
        if (mNetRequestStateBean.hasData) {
            breakCount = (mNetRequestStateBean.requestCount + 1) * 30;
        }

        if (userList != null && breakCount != -1) {
            initNetData(false, breakCount, false);
        } else {
            mRefreshLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads from offset 0 without the dialog; the refresh indicator is cleared right away
        // here and again in onFinish.
        initNetData(true, 0, false);
        mRefreshLayout.setRefreshing(false);//下拉刷新完成

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
        }
    }

    /**
     * Holds the avatar and name views of one adapter_givescore row so that binding does not repeat
     * the view lookups.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatar;
        TextView tvName;

        public MViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
