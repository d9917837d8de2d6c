/*
 * Shows a paged list of public groups, 30 per page, with pull-to-refresh and load-more. initData
 * creates the list and the adapter and fetches the first page; initListener then attaches handlers
 * to that adapter, so it must run after initData. Every load goes through initNetData, which
 * either replaces the list (refresh) or appends to it (load more) and records paging state in
 * mNetRequestStateBean. onLoadMore reads that state to compute the next offset. Tapping a group
 * opens its chat if the user has joined, otherwise GroupInfoActivity, and a GroupListEvent posted
 * after joining reloads the list.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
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
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.GroupListBean;
import com.jalsaza.college.model.apimodel.GroupListModel;
import com.jalsaza.college.model.eventmodel.GroupListEvent;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class GroupListActivity extends CollegeBaseActivity implements View.OnClickListener,OnRefreshListener,OnLoadMoreListener {

    private ActionBars mActionBars;
    SwipeToLoadLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView tvSearch;
    /**
     * Backing list shared by the adapter, the click handler and the request callback. It is
     * changed in place, so the adapter keeps the same reference.
     */
    List<GroupListBean> groupList;
    BaseRecyclerAdapter<GroupListBean> myAdapter = null;
    TextView tv_no_dynamics;


    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_grouplist;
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
        // Registration is needed for onEvent to receive GroupListEvent posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews() {
        mActionBars = getActionBars();
        mActionBars.setTitle("面包群");
        mActionBars.setLeftImgBack(this);
        mActionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));

        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());//设置item默认动画
        mRecyclerView.setHasFixedSize(true);

        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tv_no_dynamics = (TextView) findViewById(R.id.tv_no_dynamics);
    }

    @Override
    public void initListener() {
        tvSearch.setOnClickListener(this);

        mRefreshLayout.setOnLoadMoreListener(this);//上拉加载
        mRefreshLayout.setOnRefreshListener(this);//下拉刷新
        //adapter点击事件
        myAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                // myAdapter is created in initData, which onMCreate calls before initListener.
                // Taps do nothing while the list is empty or the chat service is not logged in.
                if (!AppUtils.isCollectionEmpty(groupList)){
                    if (AppUtils.isImLoggedIn()){
                        GroupListBean model = groupList.get(position);
                        // A joined group opens its chat directly by chat group id and leaves this
                        // list open. Otherwise the info screen receives the server id, where the
                        // user can join.
                        if ("1".equals(model.is_join)){
                            Intent intent = new Intent(getMContext(), ChatActivity.class);
                            intent.putExtra("userId", model.hx_group_id);
                            intent.putExtra("nickname", model.name);
                            intent.putExtra("chatType", 2);//聊天类型: 群聊
                            startActivity(intent);
                        } else {
                            MobclickAgent.onEvent(getMContext(), "group_info");
                            Bundle mBundle = new Bundle();
                            mBundle.putString("groupId",model.id);
                            AppUtils.startActivityWithBundle(getMContext(),GroupInfoActivity.class,mBundle);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // Created once here; later loads clear and refill this same instance.
        groupList = new ArrayList<GroupListBean>();
        //创建adapter对象
        myAdapter = new BaseRecyclerAdapter<GroupListBean>(groupList) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<GroupListBean> adapter, int position) {
                MViewHolder mViewHolder = (MViewHolder) holder;
                mBindViewHolderImpl(mViewHolder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<GroupListBean> adapter, int viewType) {
                View view = View.inflate(getMContext(), R.layout.adapter_grouplist, null);
                return new MViewHolder(view);
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<GroupListBean> adapter) {
                return groupList == null ? 0 : groupList.size();
            }
        };

        // 为mRecyclerView设置adapter
        mRecyclerView.setAdapter(myAdapter);
        // The first load is a refresh from offset 0 with the loading dialog. Pull gestures later
        // pass false and rely on the layout's own indicator.
        initNetData(true, 0,true);

    }

    final void mBindViewHolderImpl(MViewHolder mViewHolder, int position){
        if (AppUtils.isCollectionEmpty(groupList)) return;
        GroupListBean model = groupList.get(position);
        mViewHolder.tvName.setText(UiHelper.toEmojiSpannable(getMContext(),model.name,true));
        // The default icon is set first, so a recycled row does not keep the previous group's
        // avatar while the new one loads.
        mViewHolder.avatar.setImageResource(R.mipmap.icon_group_default_120);
        ImageLoader2.getInstance().loadShapedBordered(this, mViewHolder.avatar, UiHelper.appendTimestamp(model.avatar),
                ImageShape.CIRCLE,-1,0,0, R.mipmap.icon_group_default_120);
        mViewHolder.tvNum.setText(model.join_num+"人");
        mViewHolder.tvDesc.setText(UiHelper.toEmojiSpannable(getMContext(),model.desc,true));
    }

    /***********************************************网络请求数据*********************************************************/
    private void initNetData(final boolean isHeader, int breakCount, boolean isShowDialog) {
        if (isShowDialog){
            showMDialog();
        }
        // LinkedHashMap keeps break_count before pagesize in the posted parameters. The pagesize
        // of 30 must match the multiplier onLoadMore uses to compute break_count.
        Map<String,String> params = new LinkedHashMap<>();
        params.put("break_count",String.valueOf(breakCount));
        params.put("pagesize",String.valueOf(30));
        HttpRequestManager.getInstance().postWithUser(ApiUrls.groupPublishListUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                GroupListModel model = onMFromJson(GroupListModel.class, response);
                if (onMHasDateFromHeader(model)) {
                    // A refresh clears the list before appending, resets requestCount to 0 and
                    // sets hasData from whether any rows came back. It shows the empty label when
                    // no rows came back or res is null. Nothing is cleared when
                    // onMHasDateFromHeader rejects the response.
                    if (isHeader){//刷新
                        groupList.clear();
                        if (model.res != null){
                            mNetRequestStateBean.hasData = model.res.size() > 0;
                            mNetRequestStateBean.requestCount = 0;
                            if (model.res.size() > 0){
                                tv_no_dynamics.setVisibility(View.GONE);
                            } else {
                                tv_no_dynamics.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_no_dynamics.setVisibility(View.VISIBLE);
                        }
                    } else {//加载更多
                        // A load-more counts one more page only when res is present. An empty page
                        // sets hasData false, which stops further load-more requests.
                        if (model.res != null){
                            mNetRequestStateBean.hasData = model.res.size() > 0;
                            mNetRequestStateBean.requestCount = mNetRequestStateBean.requestCount + 1;
                        }
                    }
                    if (!AppUtils.isCollectionEmpty(model.res)){
                        groupList.addAll(model.res);
                    }
                    myAdapter.notifyDataSetChanged();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.tvSearch:
                AppUtils.startActivity(this,GroupSearchActivity.class);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of pages already loaded times 30. After a refresh requestCount
        // is 0, so the first load-more asks for break_count 30 and the next for 60. With hasData
        // false, breakCount stays -1 and the spinner is only stopped.
        int breakCount = -1;
        if (mNetRequestStateBean.hasData) {
            breakCount = (mNetRequestStateBean.requestCount + 1) * 30;
        }
        if (groupList != null && breakCount != -1) {
            initNetData(false, breakCount,false);
        } else {
            mRefreshLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onRefresh() {
        initNetData(true,0,false);
    }

    /**
     * 刷新群列表
     */
    public void onEvent(GroupListEvent event){
        // Types 0 and 1 trigger a reload from the first page with no dialog; GroupInfoActivity
        // posts type 0 after a successful join.
        if (event != null && (event.type == 0 || event.type == 1)){
            initNetData(true,0,false);
        }
    }

    /**
     * Holds the row's name, member count, description and avatar views, looked up once from
     * adapter_grouplist.
     */
    class MViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        TextView tvNum;
        TextView tvDesc;
        RoundedImageView avatar;

        public MViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
        }
    }
}
