/*
 * Searches groups by a keyword received in the intent bundle and lists the results page by page,
 * with the keyword highlighted in each name. initNetData sends search_key, an offset (break_count)
 * and a page size of 30. The first page (isHeader true) replaces groupList; later pages are
 * appended. Paging state lives in the inherited mNetRequestStateBean: hasData records whether the
 * last page returned anything, and requestCount counts successful load-more pages. onLoadMore
 * turns these into the next offset. Tapping a result opens the group chat if the user has joined,
 * or the group info screen if not.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.GroupListBean;
import com.jalsaza.college.model.apimodel.GroupListModel;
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

/**
 * 搜索结果
 */
public class GroupSearchResultActivity extends CollegeBaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Read from the "searchKey" bundle extra; stays null when the intent carries no bundle.
     */
    private String searchKey;
    List<GroupListBean> groupList;
    BaseRecyclerAdapter<GroupListBean> myAdapter = null;
    private RecyclerView mRecyclerView;
    SwipeToLoadLayout mRefreshLayout;
    TextView tv_no_dynamics;

    @Override
    public int setContentView() {
        return R.layout.activity_group_searchresult;
    }

    @Override
    protected void onBeforeMCreate() {
    }

    @Override
    public void onMCreate(Bundle b) {
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        Bundle b = AppUtils.getIntentBundle(this);
        if (b != null) {
            searchKey = b.getString("searchKey");
        }
    }

    @Override
    public void initViews() {
        getActionBars().setTitle("搜索结果");
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        tv_no_dynamics = (TextView) findViewById(R.id.tv_no_dynamics);
        // An empty key only shows a toast. initData still sends the search with that key.
        if (TextUtils.isEmpty(searchKey))
            UiHelper.showToast("请输入查询的关键字");
    }

    @Override
    public void initListener() {
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        myAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int postion) {
                if (!AppUtils.isCollectionEmpty(groupList)) {
                    GroupListBean groupBean = groupList.get(postion);
                    if (groupBean != null) {
                        if (AppUtils.isImLoggedIn()) {
                            // Only an is_join value of exactly "1" opens the chat; any other
                            // value, including null, opens the group info screen. Neither path
                            // runs unless the IM client is logged in.
                            if ("1".equals(groupBean.is_join)) {
                                Intent intent = new Intent(getMContext(), ChatActivity.class);
                                intent.putExtra("userId", groupBean.hx_group_id);
                                intent.putExtra("nickname", groupBean.name);
                                intent.putExtra("chatType", 2);
                                startActivity(intent);
                            } else {
                                // Records the "group_info" analytics event before the group id is
                                // handed to GroupInfoActivity under the key "groupId".
                                MobclickAgent.onEvent(getMContext(), "group_info");//群信息
                                GroupListBean tempData = groupList.get(postion);
                                Bundle b = new Bundle();
                                b.putString("groupId", tempData.id);
                                AppUtils.startActivityWithBundle(getMContext(), GroupInfoActivity.class, b);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        groupList = new ArrayList<>();
        myAdapter = new BaseRecyclerAdapter<GroupListBean>(groupList) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<GroupListBean> baseAdapter, int position) {
                MViewHolder mh = (MViewHolder) holder;
                mBindViewHolderImpl(mh, position);

            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<GroupListBean> adapter, int viewType) {
                View convertView = View.inflate(getMContext(), R.layout.adapter_grouplist, null);
                return new MViewHolder(convertView);
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<GroupListBean> baseAdapter) {
                return groupList == null ? 0 : groupList.size();
            }
        };
        mRecyclerView.setAdapter(myAdapter);
        // The first load asks for offset 0 and shows no dialog, because isShow is false.
        int breakCount = 0;
        boolean showDialog = false;
        initNetData(true, breakCount, showDialog);

    }

    private void initNetData(final boolean isHeader, int breakcount, boolean isShow) {
        if (isShow) {
            showMDialog();
        }
        Map<String, String> params = new HashMap<>();
        params.put("search_key", searchKey);
        params.put("break_count", String.valueOf(breakcount));
        // The page size of 30 must match the multiplier in onLoadMore, or offsets would skip or
        // repeat results.
        params.put("pagesize", String.valueOf(30));

        HttpRequestManager.getInstance().postWithUser(ApiUrls.groupSearchUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String str) {
                GroupListModel model = onMFromJson(GroupListModel.class, str);
                if (onMHasDateFromHeader(model)) {
                    // A first-page response clears the list, resets requestCount to 0, and sets
                    // hasData from whether res is non-empty. It also toggles the empty view; a
                    // null res counts as empty.
                    if (isHeader) {
                        groupList.clear();
                        if (model.res != null) {
                            mNetRequestStateBean.hasData = model.res.size() > 0;
                            mNetRequestStateBean.requestCount = 0;

                            if (model.res.size() > 0) {
                                tv_no_dynamics.setVisibility(View.GONE);
                            } else {
                                tv_no_dynamics.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_no_dynamics.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A load-more response leaves the empty view alone and increments
                        // requestCount, even when the page is empty. In that case hasData turns
                        // false, which stops further paging.
                        mNetRequestStateBean.hasData = model.res != null && model.res.size() > 0;
                        mNetRequestStateBean.requestCount = mNetRequestStateBean.requestCount + 1;
                    }
                    if (!AppUtils.isCollectionEmpty(model.res)) {
                        groupList.addAll(model.res);
                    }
                }
                // Runs whether or not onMHasDateFromHeader accepted the response.
                myAdapter.notifyDataSetChanged();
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

    final void mBindViewHolderImpl(MViewHolder holder, int position) {
        if (!AppUtils.isCollectionEmpty(groupList)) {
            GroupListBean bean = groupList.get(position);
            // The text colour is set on every bind so reused rows match; highlightKeyword marks
            // searchKey inside the name in green.
            holder.tvName.setTextColor(Color.rgb(81, 81, 81));
            holder.tvName.setText(UiHelper.highlightKeyword(bean.name, searchKey, Color.rgb(69, 192, 26)));
            holder.avatar.setImageResource(R.mipmap.user_default);
            ImageLoader2.getInstance().loadShapedBordered(this, holder.avatar, bean.avatar, ImageShape.CIRCLE, -1, 0, 0, R.mipmap.icon_group_default_120);
            holder.tvNum.setText(bean.join_num + "人");
            holder.tvDesc.setText(UiHelper.toEmojiSpannable(getMContext(), bean.desc, true));
        }
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvNum, tvDesc;
        RoundedImageView avatar;

        public MViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
        }
    }

    @Override
    public void onLoadMore() {
        // Offset is (requestCount + 1) * 30. After the first page, requestCount is 0, giving 30;
        // after one appended page it is 1, giving 60. Once hasData is false the result is -1, so
        // no request is sent and the indicator is closed.
        int breakCount = mNetRequestStateBean.hasData ? (mNetRequestStateBean.requestCount + 1) * 30 : -1;
        if (groupList != null && breakCount != -1) {
            initNetData(false, breakCount, false);
        } else {
            mRefreshLayout.setLoadingMore(false);//关闭加载更多
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared right away here, and again in onFinish when the request ends.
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
}
