/*
 * Shows the vote results of one post: each row is an option with its voter count and a grid of
 * voter avatars, and tapping an avatar opens that user's page. The post id from the intent drives
 * initNetData, which fetches rows in pages of 30 into userList. The RecyclerView adapter reads
 * userList directly, and mBindViewHolderImpl fills each row. A first-page request clears the list,
 * resets the paging state in mNetRequestStateBean and toggles the empty message, while later pages
 * append and count one more page. Pull-to-refresh reloads the first page; load-more is switched
 * off in initListener.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.model.apimodel.VoteCountResponseModel;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.MyGridView;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投票统计
 */
public class VoteCountActivity extends CollegeBaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private String postId;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_vote_count;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        // Sent as post_id with every request.
        postId = getIntent().getStringExtra("postId");
    }

    TextView tv_no_dynamics;

    @Override
    public void initViews() {
        setSwipeBackEnable(true);
        tv_no_dynamics = (TextView) findViewById(R.id.tv_no_dynamics);
        getActionBars().setTitle("投票统计");
        tv_no_dynamics.setText("这里空空如也");
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    SwipeToLoadLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    @Override
    public void initListener() {
        // Load-more is disabled and only the refresh listener is set, so after the first load new
        // requests come from pull-to-refresh.
        mRefreshLayout.setLoadMoreEnabled(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    List<VoteCountResponseModel.ResBean> userList;  //用户数据

    @Override
    public void initData() {
        userList = new ArrayList<>();
        // The adapter and the request callback share this userList instance, which is only cleared
        // and refilled, so notifyDataSetChanged is enough to show new rows.
        myAdapter = new BaseRecyclerAdapter<VoteCountResponseModel.ResBean>(userList) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder vh, BaseRecyclerAdapter<VoteCountResponseModel.ResBean> adapterSelf, int position) {
                MViewHolder holder = (MViewHolder) vh;
                mBindViewHolderImpl(holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<VoteCountResponseModel.ResBean> adapterSelf, int viewType) {
                View header = View.inflate(getMContext(), R.layout.adapter_vote_count, null);
                return new MViewHolder(header);
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<VoteCountResponseModel.ResBean> adapterSelf) {
                return userList == null ? 0 : userList.size();
            }
        };
        mRecyclerView.setAdapter(myAdapter);
        // First page: offset 0, replacing the list, with the blocking dialog shown.
        initNetData(true, 0, true);
    }

    BaseRecyclerAdapter<VoteCountResponseModel.ResBean> myAdapter = null;

    /**
     * isHeader marks a first-page load that replaces the list; break_sequence is sent as
     * break_count, the row offset computed by onLoadMore, with a fixed page size of 30.
     */
    private void initNetData(final boolean isHeader, int break_sequence, boolean isShowDialog) {
        Map<String, String> mAPIMap = new HashMap<>();
        mAPIMap.put("post_id", postId);         //帖子的id
        mAPIMap.put("break_count", String.valueOf(break_sequence));
        mAPIMap.put("pagesize", String.valueOf(30));
        if (isShowDialog) {
            showMDialog();
        }
        HttpRequestManager.getInstance().postWithUser(ApiUrls.postVoteListUrl, mAPIMap, new BaseRequestCallback() {
            @Override
            public void onSuccess(String date) {
                VoteCountResponseModel thisModel = onMFromJson(VoteCountResponseModel.class, date);
                if (onMHasDateFromHeader(thisModel)) {
                    // A first page clears old rows before appending, resets requestCount to 0 and
                    // records whether any row came back; the empty message shows when res is null
                    // or empty.
                    if (isHeader) {
                        userList.clear();
                        if (thisModel.res != null) {
                            mNetRequestStateBean.hasData = thisModel.res.size() > 0;
                            mNetRequestStateBean.requestCount = 0;
                            if (thisModel.res.size() > 0) {
                                tv_no_dynamics.setVisibility(View.GONE);
                            } else {
                                tv_no_dynamics.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_no_dynamics.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A later page only updates hasData and counts one more page; its rows are
                        // appended below.
                        if (thisModel.res != null) {
                            mNetRequestStateBean.hasData = thisModel.res.size() > 0;
                            mNetRequestStateBean.requestCount++;
                        }
                    }
                    if (!AppUtils.isCollectionEmpty(thisModel.res)) {
                        userList.addAll(thisModel.res);
                    }
                    myAdapter.notifyDataSetChanged();
                } else {
                    // On a rejected header only a first-page load shows the empty message; the
                    // rows already listed stay.
                    if (isHeader) {
                        tv_no_dynamics.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mRefreshLayout.setLoadingMore(false);
                mRefreshLayout.setRefreshing(false);
                dissmissMDialog();
            }
        });

    }

    class MViewHolder extends RecyclerView.ViewHolder {
        private View viewBottomLine;
        private MyGridView mMyGridView;
        private TextView tvPersonTotal, tvOptTitle;

        public MViewHolder(View v) {
            super(v);
            tvPersonTotal = (TextView) v.findViewById(R.id.tvPersonTotal);
            tvOptTitle = (TextView) v.findViewById(R.id.tvOptTitle);
            mMyGridView = (MyGridView) v.findViewById(R.id.mMyGridView);
            viewBottomLine = v.findViewById(R.id.viewBottomLine);
        }
    }

    final void mBindViewHolderImpl(MViewHolder holder, int position) {
        // Out-of-range positions and null rows leave the holder untouched.
        if (AppUtils.isCollectionEmpty(userList) || position > userList.size() - 1 || position < 0) {
            return;
        }
        VoteCountResponseModel.ResBean mPostListBean = userList.get(position);
        if (mPostListBean == null) {
            return;
        }

        // A missing or "0" total hides the avatar grid and drops its adapter, so a recycled holder
        // does not keep showing the voters of another option.
        if (TextUtils.isEmpty(mPostListBean.total_item_num) || "0".equals(mPostListBean.total_item_num)) {
            holder.mMyGridView.setVisibility(View.GONE);
            holder.mMyGridView.setAdapter(null);
        } else {
            holder.mMyGridView.setVisibility(View.VISIBLE);
            holder.mMyGridView.setAdapter(new UserAdapter(mPostListBean.users));
        }
        holder.tvOptTitle.setText(mPostListBean.item_name);
        holder.tvPersonTotal.setText(UiHelper.abbreviateCount(mPostListBean.total_item_num) + "人");

    }

    @Override
    public void onLoadMore() {
        // Offset of the next page: with hasData true and requestCount 0 it is (0 + 1) * 30 = 30,
        // and after one more page (1 + 1) * 30 = 60. When the last page came back empty it stays
        // -1 and only the spinner is stopped.
        int breakSequence = -1;
        if (mNetRequestStateBean.hasData) {
            breakSequence = (mNetRequestStateBean.requestCount + 1) * 30;
        }
        if (userList == null || breakSequence == -1) {
            mRefreshLayout.setLoadingMore(false);
        } else {
            initNetData(false, breakSequence, false);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads from offset 0 without the dialog; the spinner is cleared here at once and again
        // in onFinish.
        initNetData(true, 0, false);
        mRefreshLayout.setRefreshing(false);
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
     * Opens the tapped voter's page with their id as seeId, logging the user_show analytics event
     * first; a null user makes the tap do nothing.
     */
    private class OnHeaderClickListener implements View.OnClickListener {

        private UserBean mUserBean;

        public OnHeaderClickListener(UserBean userBean) {
            this.mUserBean = userBean;
        }

        @Override
        public void onClick(View v) {
            if (mUserBean != null) {
                MobclickAgent.onEvent(getMContext(), "user_show");
                Bundle bundle = new Bundle();
                bundle.putString("seeId", mUserBean.id);
                AppUtils.startActivityWithBundle(getMContext(), UserPageActivity.class, bundle);
            }
        }
    }

    /**
     * Feeds the voters of one option into its avatar grid.
     */
    private class UserAdapter extends BaseAdapter {

        private List<UserBean> mUsers;

        public UserAdapter(List<UserBean> mUsers) {
            this.mUsers = mUsers;
        }

        @Override
        public int getCount() {
            return mUsers == null ? 0 : mUsers.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the user.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CViewHolder cViewHolder = null;
            // Inflates the avatar cell only when no view is recycled, caching its image view in
            // the tag for later reuse.
            if (convertView == null) {
                cViewHolder = new CViewHolder();
                convertView = LayoutInflater.from(getMContext()).inflate(R.layout.adapter_vote_count_item, null);
                cViewHolder.mRoundedImageView = (RoundedImageView) convertView.findViewById(R.id.mRoundedImageView);
                convertView.setTag(cViewHolder);
            } else {
                cViewHolder = (CViewHolder) convertView.getTag();
            }
            if (!AppUtils.isCollectionEmpty(mUsers) && mUsers.get(0) != null) {
                ImageLoader2.getInstance().loadRounded(getMContext(), cViewHolder.mRoundedImageView, mUsers.get(position).avatar);
            }
            // The listener is replaced on every bind so a recycled cell opens the user now at this
            // position.
            convertView.setOnClickListener(new OnHeaderClickListener(mUsers.get(position)));
            return convertView;
        }

        class CViewHolder {
            public RoundedImageView mRoundedImageView;
        }
    }
}
