/*
 * Shows a paged list of incoming notices, where each row is either a like on one of the user's
 * posts or a contact addition. onMCreate runs initValues, initViews, initData and initListener in
 * that order. initViews must create mRecyclerView before initData sets the adapter on it, and
 * initData must create myAdapter before initListener attaches the click handler. initNetData
 * requests 30 items at a given offset, replaces messageList on a header request and appends
 * otherwise, and records paging state in mNetRequestStateBean. onLoadMore reads that state to
 * compute the next offset.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.jalsaza.college.callback.UserPageClickListener;
import com.jalsaza.college.model.apimodel.MrMbMessageResponseModel;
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
 * --消息君
 */

public class MrMBMessageActivity extends CollegeBaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private RecyclerView mRecyclerView;
    SwipeToLoadLayout mRefreshLayout;

    /**
     * Stays null until initData runs, so anything touching it must run after initData.
     */
    BaseRecyclerAdapter<MrMbMessageResponseModel.ResBean> myAdapter = null;
    /**
     * Backing list shared by the adapter's item count, the binder and the click handler, so all
     * three always see the same rows.
     */
    List<MrMbMessageResponseModel.ResBean> messageList;

    private String postId;

    /**
     * Empty-state text, shown when a header request brings no rows or its response fails the
     * base-class check.
     */
    TextView tv_no_dynamics;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_give_score;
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
        Intent intent = getIntent();
        postId = intent.getStringExtra("postId");

    }

    @Override
    public void initViews() {
        setSwipeBackEnable(true);
        tv_no_dynamics = (TextView) findViewById(R.id.tv_no_dynamics);
        getActionBars().setTitle("消息君");
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));

        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        //设置管理器
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        // The three index checks return early for an empty list or any position outside 0..size-1,
        // so a stale position never reaches messageList.get.
        myAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View view, int position) {
                if (AppUtils.isCollectionEmpty(messageList)) {
                    return;
                }

                if (position > (messageList.size() - 1)) {
                    return;
                }

                if (position < 0) {
                    return;
                }

                MrMbMessageResponseModel.ResBean resBean = messageList.get(position);
                if (resBean != null) {
                    // A row without sender info is ignored whatever its type, even a like whose
                    // post info is complete.
                    if (AppUtils.isCollectionEmpty(resBean.from_user_info) || resBean.from_user_info.get(0) == null) {
                        return;
                    }

                    if ("1".equals(resBean.type)) {
                        if (AppUtils.isCollectionEmpty(resBean.post_info) || resBean.post_info.get(0) == null) {
                            return;
                        }

                        // A like row whose post has an empty id opens nothing, since the detail
                        // screen is keyed by that id.
                        if (TextUtils.isEmpty(resBean.post_info.get(0).id)) {
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("postId", resBean.post_info.get(0).id);
                        MobclickAgent.onEvent(getMContext(), "post_detail");
                        AppUtils.startActivityWithBundle(getMContext(), PostDetailActivity.class, bundle);
                    } else {
                        // When IM is not logged in, tapping a contact row does nothing.
                        if (AppUtils.isImLoggedIn()) {
                            Intent intent = new Intent(getMContext(), ChatActivity.class);
                            intent.putExtra("userId", resBean.from_user_info.get(0).id);
                            intent.putExtra("nickname", resBean.from_user_info.get(0).nickname);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        messageList = new ArrayList<>();
        myAdapter = new BaseRecyclerAdapter<MrMbMessageResponseModel.ResBean>(messageList) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<MrMbMessageResponseModel.ResBean> baseRecyclerAdapter, int position) {
                mBindViewHolderImpl((MViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<MrMbMessageResponseModel.ResBean> baseRecyclerAdapter, int viewType) {
                View inflate = View.inflate(getMContext(), R.layout.adapter_mr_mbmessage, null);
                return new MViewHolder(inflate);
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<MrMbMessageResponseModel.ResBean> baseRecyclerAdapter) {
                // Reads messageList directly, so the count follows every clear or addAll once
                // notifyDataSetChanged is called.
                return messageList == null ? 0 : messageList.size();
            }
        };
        mRecyclerView.setAdapter(myAdapter);

        // The first load is a header request at offset 0 and shows the loading dialog.
        initNetData(true, 0, true);
    }

    /**
     * 获取消息列表
     *
     * @param isHeader
     */
    private void initNetData(final boolean isHeader, int break_count, boolean isShowLoading) {
        Map<String, String> params = new HashMap<>();
        // break_count is the row offset; onLoadMore only sends multiples of 30 so pages line up
        // with pagesize.
        params.put("break_count", String.valueOf(break_count));
        params.put("pagesize", String.valueOf(30));
        if(isShowLoading){
            showMDialog();
        }

        HttpRequestManager.getInstance().postWithUser(ApiUrls.messageListUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String t) {
                MrMbMessageResponseModel messageResponseModel = onMFromJson(MrMbMessageResponseModel.class, t);

                // The list is touched only when the base-class check on the parsed model passes;
                // otherwise a header request just shows the empty view and the old rows stay.
                if (onMHasDateFromHeader(messageResponseModel)) {
                    if (isHeader) {
                        // Clearing before the addAll below makes a header request replace the list
                        // rather than extend it.
                        messageList.clear();

                        if (messageResponseModel.res != null) {
                            mNetRequestStateBean.hasData = messageResponseModel.res.size() > 0 ? true : false;
                            // A header request resets the page counter, so the next load-more asks
                            // for offset 30.
                            mNetRequestStateBean.requestCount = 0;
                            if (messageResponseModel.res.size() > 0) {
                                tv_no_dynamics.setVisibility(View.GONE);
                            } else {
                                tv_no_dynamics.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_no_dynamics.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // If res is null on a load-more, the paging state is left as is, so the
                        // next load-more asks for the same offset again.
                        if (messageResponseModel.res != null) {
                            mNetRequestStateBean.hasData = messageResponseModel.res.size() > 0 ? true : false;
                            // The counter still advances when res is empty, but hasData turns
                            // false, which stops onLoadMore from requesting further pages.
                            mNetRequestStateBean.requestCount = mNetRequestStateBean.requestCount + 1;
                        }
                    }

                    if (!AppUtils.isCollectionEmpty(messageResponseModel.res)) {
                        messageList.addAll(messageResponseModel.res);
                    }
                    myAdapter.notifyDataSetChanged();
                } else {
                    if (isHeader) {
                        tv_no_dynamics.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both indicators and the dialog are cleared whichever kind of request this was.
                mRefreshLayout.setLoadingMore(false);
                mRefreshLayout.setRefreshing(false);
                dissmissMDialog();
            }
        });

    }

    /**
     * Uses the same index guards as the click handler, so a position outside the list leaves the
     * holder untouched.
     */
    final void mBindViewHolderImpl(MViewHolder holder, int position) {
        if (AppUtils.isCollectionEmpty(messageList)) {
            return;
        }

        if (position > (messageList.size() - 1)) {
            return;
        }

        if (position < 0) {
            return;
        }

        MrMbMessageResponseModel.ResBean resBean = messageList.get(position);
        if (resBean != null) {
            if (!AppUtils.isCollectionEmpty(resBean.from_user_info) && resBean.from_user_info.get(0) != null) {
                ImageLoader2.getInstance().loadRounded(getMContext(), holder.avatar, resBean.from_user_info.get(0).avatar);
                holder.tvName.setText(UiHelper.truncateTitle(resBean.from_user_info.get(0).nickname));
                // The sender id is handed to the avatar's click listener, so tapping the avatar
                // acts on the sender rather than on the row.
                holder.avatar.setOnClickListener(new UserPageClickListener(getMContext(), resBean.from_user_info.get(0).id));
            }

            // Turns create_time into a relative time string for display.
            holder.tvTime.setText(UiHelper.formatRelativeTime(resBean.create_time));

            // type is compared with "1".equals, so a null type falls to the contact branch, as in
            // the click handler.
            if ("1".equals(resBean.type)) {
                if (!AppUtils.isCollectionEmpty(resBean.post_info) && resBean.post_info.get(0) != null) {
                    // The label uses the darker gray (120) and the post content the lighter gray
                    // (174).
                    ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.rgb(120, 120, 120));
                    ForegroundColorSpan fontSpan = new ForegroundColorSpan(Color.rgb(174, 174, 174));
                    SpannableStringBuilder spannableStringBuilder = UiHelper.joinColoredSpans("赞了：", graySpan, resBean.post_info.get(0).content, fontSpan);
                    holder.tvContent.setText(spannableStringBuilder);
                }
            } else {
                holder.tvContent.setText("加了你为联系人");
                // Contact rows set an explicit text color because they use plain text rather than
                // colored spans.
                holder.tvContent.setTextColor(Color.rgb(120, 120, 120));
            }

            // The thumbnail appears only when post info carries a non-empty img. That path is made
            // absolute before loading, and otherwise the view is hidden so a recycled row shows no
            // stale image.
            if (!AppUtils.isCollectionEmpty(resBean.post_info) && resBean.post_info.get(0) != null && !TextUtils.isEmpty(resBean.post_info.get(0).img)) {
                ImageLoader2.getInstance().loadRounded(getMContext(), holder.mRoundedImageView, AppUtils.toAbsoluteUrl(resBean.post_info.get(0).img));
                holder.mRoundedImageView.setVisibility(View.VISIBLE);
            } else {
                holder.mRoundedImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Example: after two load-mores requestCount is 2, so nextOffset = 30 * 3 = 90; -1 marks
        // that the last page came back empty.
        int nextOffset = -1;
        if (mNetRequestStateBean.hasData) {
            nextOffset = 30 * (mNetRequestStateBean.requestCount + 1);
        }
        if (messageList == null || nextOffset == -1) {
            mRefreshLayout.setLoadingMore(false);
            return;
        }
        initNetData(false, nextOffset, false);
    }

    @Override
    public void onRefresh() {
        // Refresh skips the dialog because the pull indicator already shows progress; onFinish
        // clears the indicator again when the request ends.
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

    @Override
    public void onBackPressed() {
        // When started with isPush set, back opens MainActivity and finishes this screen instead
        // of the default back behaviour.
        if (getIntent().getBooleanExtra("isPush", false)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Caches the avatar, thumbnail, content, name and time views of one row layout so binding
     * skips repeated lookups.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatar, mRoundedImageView;
        TextView tvContent;
        TextView tvName, tvTime;

        public MViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            mRoundedImageView = (RoundedImageView) itemView.findViewById(R.id.mRoundedImageView);

            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }
}
