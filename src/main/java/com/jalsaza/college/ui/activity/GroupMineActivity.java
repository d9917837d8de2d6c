/*
 * Shows the signed-in user's groups in one list, split into a "managed" section and a "joined"
 * section, and opens a group chat when a group row is tapped. onMCreate must run initViews before
 * initData, because initData sets the adapter on the RecyclerView. initData must run before
 * initListener, because initListener attaches the click handler to the adapter that initData
 * creates. initNetData is the only loader: it is called on start, on pull-to-refresh and on
 * GroupListEvent. It rebuilds the shared grouplist, managerCount and joinCount from the response.
 * The adapter, the binder and the click handler all read that list and those counts.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.GroupListBean;
import com.jalsaza.college.model.apimodel.GroupMineModel;
import com.jalsaza.college.model.eventmodel.GroupListEvent;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.hyphenate.chat.EMClient;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 群组
 */
public class GroupMineActivity extends CollegeBaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private ActionBars mActionBars;
    /**
     * Flat list backing the adapter. Each non-empty section is one header row (id "-100" or
     * "-200", with no other fields set) followed by that section's groups.
     */
    protected List<GroupListBean> grouplist;
    BaseRecyclerAdapter<GroupListBean> myAdapter = null;
    private RecyclerView mRecyclerView;
    SwipeToLoadLayout mRefreshLayout;
    TextView tv_no_dynamics;

    /**
     * Reset to 0 and recounted on each usable response. Shown in the section header text; its sum
     * with joinCount decides whether the empty view shows.
     */
    int managerCount;//管理的群数量
    int joinCount;//加入的群数量

    @Override
    public int setContentView() {
        return R.layout.activity_groupmine;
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
        // Registered here and unregistered in onDestroy. Between the two, onEvent(GroupListEvent)
        // can trigger a reload.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews() {
        //标题
        mActionBars = getActionBars();
        mActionBars.setTitle("我的群组");
        mActionBars.setLeftImgBack(this);
        mActionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        // Only pull-to-refresh is active, so onLoadMore just stops the loading indicator.
        mRefreshLayout.setLoadMoreEnabled(false);
        tv_no_dynamics = (TextView) findViewById(R.id.tv_no_dynamics);
    }

    @Override
    public void initListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // myAdapter is null until initData runs, so this call depends on the order used in
        // onMCreate.
        myAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int postion) {
                if (!AppUtils.isCollectionEmpty(grouplist)) {
                    GroupListBean groupBean = grouplist.get(postion);
                    // Header rows (ids "-100" and "-200") do nothing on tap. For a real group, the
                    // chat opens only if AppUtils.isImLoggedIn() is true; otherwise the tap is
                    // silently ignored.
                    if (!groupBean.id.equals("-100") && !groupBean.id.equals("-200"))
                        if (AppUtils.isImLoggedIn()) {
                            Intent intent = new Intent(getMContext(), ChatActivity.class);
                            // The chat screen receives the group's hx_group_id under the key
                            // "userId", together with chatType 2.
                            intent.putExtra("userId", groupBean.hx_group_id);
                            intent.putExtra("nickname", groupBean.name);
                            intent.putExtra("chatType", 2);
                            startActivity(intent);
                        }
                }
            }
        });
    }

    @Override
    public void initData() {
        // Only logs the IM client's login and connection state; nothing below depends on it.
        LogUtils.info("环信的登录状态====》" + EMClient.getInstance().isLoggedInBefore());
        LogUtils.info("环信的连接状态====》" + EMClient.getInstance().isConnected());

        grouplist = new ArrayList<>();
        myAdapter = new BaseRecyclerAdapter<GroupListBean>(grouplist) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<GroupListBean> baseAdapter, int position) {
                mBindViewHolderImpl((MViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<GroupListBean> adapter, int viewType) {
                View v = LayoutInflater.from(getMContext()).inflate(R.layout.adapter_group_mine, null);
                return new MViewHolder(v);
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<GroupListBean> baseAdapter) {
                // The count includes the header rows, so positions line up with grouplist indexes.
                return grouplist == null ? 0 : grouplist.size();
            }
        };
        mRecyclerView.setAdapter(myAdapter);
        initNetData(true);

    }

    /**
     * Chooses the row look by id. For 2 managed and 3 joined groups the list is [-100, m1, m2,
     * -200, j1, j2, j3]. Position 0 shows "我管理的群2", position 3 shows "我加入的群3", and the other
     * positions show a group row.
     */
    final void mBindViewHolderImpl(MViewHolder holder, int position) {
        if (!AppUtils.isCollectionEmpty(grouplist)) {
            GroupListBean bean = grouplist.get(position);
            if (bean.id.equals("-100")) {
                // Every branch sets both groupLabel and llGroupLayout visibility, because a
                // recycled holder may last have shown the other kind of row.
                holder.groupLabel.setVisibility(View.VISIBLE);
                holder.groupLabel.setText("我管理的群" + managerCount);
                holder.llGroupLayout.setVisibility(View.GONE);
            } else if (bean.id.equals("-200")) {
                holder.groupLabel.setVisibility(View.VISIBLE);
                holder.groupLabel.setText("我加入的群" + joinCount);
                holder.llGroupLayout.setVisibility(View.GONE);
            } else {
                holder.groupLabel.setVisibility(View.GONE);
                holder.tvName.setText(UiHelper.toEmojiSpannable(getMContext(), bean.name, true));
                // Resets to the default picture before loading, so a reused holder does not show
                // the previous row's avatar while the new one loads.
                holder.avatar.setImageResource(R.mipmap.user_default);
                ImageLoader2.getInstance().loadShapedBordered(this, holder.avatar, UiHelper.appendTimestamp(bean.avatar), ImageShape.CIRCLE, -1, 0, 0, R.mipmap.icon_group_default_120);
                holder.llGroupLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    class MViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, groupLabel;
        RoundedImageView avatar;
        LinearLayout llGroupLayout;

        public MViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            groupLabel = (TextView) itemView.findViewById(R.id.groupLabel);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            llGroupLayout = (LinearLayout) itemView.findViewById(R.id.llGroupLayout);
        }
    }

    /**
     * isShow is true only for the first load; refresh and event reloads pass false so no dialog
     * appears.
     */
    private void initNetData(boolean isShow) {
        if (isShow) {
            showMDialog();
        }
        // The request has no parameters, and onFinish always stops the refresh spinner and closes
        // the dialog.
        HttpRequestManager.getInstance().postWithUser(ApiUrls.groupListUrl, null, new BaseRequestCallback() {
            @Override
            public void onSuccess(String str) {
                GroupMineModel model = onMFromJson(GroupMineModel.class, str);
                if (onMHasDateFromHeader(model)) {
                    // If res is null, the old list and counts are kept, so the empty view and the
                    // rows reflect the previous data.
                    if (model.res != null) {
                        grouplist.clear();
                        managerCount = 0;
                        joinCount = 0;

                        // A section header is added only when that section has groups, so an empty
                        // section shows no header at all.
                        if (!AppUtils.isCollectionEmpty(model.res.manage_info)) {
                            GroupListBean groupBean = new GroupListBean();
                            groupBean.id = "-100";
                            grouplist.add(groupBean);
                            grouplist.addAll(model.res.manage_info);
                            managerCount = model.res.manage_info.size();
                        }
                        if (!AppUtils.isCollectionEmpty(model.res.join_info)) {
                            GroupListBean groupBean = new GroupListBean();
                            groupBean.id = "-200";
                            grouplist.add(groupBean);
                            grouplist.addAll(model.res.join_info);
                            joinCount = model.res.join_info.size();
                        }
                    }
                    // Uses the section sizes rather than grouplist.size(), so header rows never
                    // hide the empty view.
                    if (joinCount + managerCount > 0)
                        tv_no_dynamics.setVisibility(View.GONE);
                    else
                        tv_no_dynamics.setVisibility(View.VISIBLE);

                    // Runs only when onMHasDateFromHeader accepts the response; otherwise the list
                    // is left untouched.
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mRefreshLayout.setRefreshing(false);
                dissmissMDialog();
            }
        });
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
    public void onLoadMore() {
        mRefreshLayout.setLoadingMore(false);
    }

    @Override
    public void onRefresh() {
        initNetData(false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(GroupListEvent eventModel) {
        // Only event types 0 and 1 cause a silent reload; null events and other types are ignored.
        if (eventModel != null && (eventModel.type == 0 || eventModel.type == 1)) {
            initNetData(false);
        }
    }
}
