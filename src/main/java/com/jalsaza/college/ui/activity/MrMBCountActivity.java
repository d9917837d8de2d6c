/*
 * Shows a paged list of rating and vote records in a RecyclerView with pull-to-refresh and
 * load-more. Pages of 30 come from the stats endpoint and go into countList, which the adapter
 * reads directly. A refresh replaces the list and a load-more appends to it. The base class's
 * mNetRequestStateBean holds the paging state: hasData says whether the last page had rows, and
 * requestCount counts the pages appended since the last refresh. Tapping a row opens
 * PostDetailActivity for its post, and tapping an avatar opens that user's page.
 */
package com.jalsaza.college.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.jalsaza.college.model.apimodel.MrMbCountResponseModel;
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
 * 面包统计局界面
 */
public class MrMBCountActivity extends CollegeBaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private RecyclerView mRecyclerView;
    SwipeToLoadLayout mRefreshLayout;
    ImageView tv_no_dynamics;
    /**
     * Null until initData creates it, and it is bound to countList.
     */
    BaseRecyclerAdapter<MrMbCountResponseModel.ResBean> myAdapter = null;
    /**
     * Shared by the adapter and the network callbacks; refreshes clear it and load-more appends to
     * it.
     */
    List<MrMbCountResponseModel.ResBean> countList;
    private String postId;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_mr_count;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // initData must run before initListener, because initListener sets the click handler on
        // myAdapter, which initData creates; with the order swapped that call would hit null.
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
        tv_no_dynamics = (ImageView) findViewById(R.id.tv_no_dynamics);
        getActionBars().setTitle("面包统计局");
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        myAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                // The bounds check drops taps whose position is outside the list, such as one
                // landing just after a refresh cleared it.
                if (!AppUtils.isCollectionEmpty(countList) && position <= countList.size() - 1 && position >= 0) {
                    MrMbCountResponseModel.ResBean news = countList.get(position);
                    if (news == null || TextUtils.isEmpty(news.post_id)) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("postId", news.post_id);
                    MobclickAgent.onEvent(getMContext(), "post_detail");
                    AppUtils.startActivityWithBundle(getMContext(), PostDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void initData() {
        countList = new ArrayList<>();
        myAdapter = new BaseRecyclerAdapter<MrMbCountResponseModel.ResBean>(countList) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<MrMbCountResponseModel.ResBean> adapter, int position) {
                MrMBCountActivity.MViewHolder viewHolder = (MrMBCountActivity.MViewHolder) holder;
                mBindViewHolderImpl(viewHolder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<MrMbCountResponseModel.ResBean> adapter, int viewType) {
                View view = View.inflate(getMContext(), R.layout.adapter_mr_mbcount, null);
                MViewHolder holder = new MViewHolder(view);
                return holder;
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<MrMbCountResponseModel.ResBean> adapter) {
                // The count is read from the field on every call, so clear and addAll show up on
                // the next notifyDataSetChanged.
                return countList == null ? 0 : countList.size();
            }
        };
        mRecyclerView.setAdapter(myAdapter);
        initNetData(true, 0, true);
    }

    /**
     * isHeader true replaces the list and false appends to it; break_id is the row offset sent as
     * break_count; isShow shows the blocking dialog, which only the first load does because
     * refresh and load-more have their own indicators.
     */
    private void initNetData(final boolean isHeader, int break_id, boolean isShow) {
        Map<String, String> map = new HashMap<>();
        map.put("break_count", String.valueOf(break_id));
        // The page size 30 must match the multiplier in onLoadMore, or offsets would skip or
        // repeat rows.
        map.put("pagesize", String.valueOf(30));
        if (isShow)
            showMDialog();
        HttpRequestManager.getInstance().postWithUser(ApiUrls.statListUrl, map, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                MrMbCountResponseModel model = onMFromJson(MrMbCountResponseModel.class, response);
                if (onMHasDateFromHeader(model)) {
                    if (isHeader) {
                        countList.clear();
                        if (model.res != null) {
                            // An empty first page sets hasData false, which makes onLoadMore stop
                            // without a request.
                            mNetRequestStateBean.hasData = model.res.size() <= 0 ? false : true;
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
                        if (model.res != null) {
                            mNetRequestStateBean.hasData = model.res.size() <= 0 ? false : true;
                            // requestCount grows only when a load-more response has a res list,
                            // even an empty one; a null res leaves both fields unchanged.
                            mNetRequestStateBean.requestCount = mNetRequestStateBean.requestCount + 1;
                        }
                    }
                    // notifyDataSetChanged runs even when nothing is added, so a refresh that
                    // returns no rows shows an empty list, because the list was already cleared.
                    if (!AppUtils.isCollectionEmpty(model.res))
                        countList.addAll(model.res);
                    myAdapter.notifyDataSetChanged();
                } else if (isHeader) {
                    tv_no_dynamics.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both indicators are stopped whatever started the request, since one callback
                // serves refresh, load-more and the first load.
                mRefreshLayout.setLoadingMore(false);
                mRefreshLayout.setRefreshing(false);
                dissmissMDialog();
            }
        });
    }

    final void mBindViewHolderImpl(MViewHolder holder, int position) {
        // Positions outside the list leave the row unbound, showing whatever the recycled holder
        // last held.
        if (AppUtils.isCollectionEmpty(countList) || position > countList.size() - 1 || position < 0)
            return;
        MrMbCountResponseModel.ResBean item = countList.get(position);
        if (item == null) return;
        ImageLoader2.getInstance().loadRounded(getMContext(), holder.avatar, item.from_user_avatar);
        holder.tvName.setText(UiHelper.truncateTitle(item.from_user_nickname));
        //头像点击事件，点击进入个人详情页面
        holder.avatar.setOnClickListener(new UserPageClickListener(getMContext(), item.from_user_id));
        holder.tvTime.setText(UiHelper.formatRelativeTime(item.create_time));
        SpannableStringBuilder spannableString;
        // Type "2" is a rating: a score of 8 shows "打了：" in gray followed by "[8分]" in pink. Every
        // other type shows "投了：" followed by item_name in amber.
        if ("2".equals(item.type)) {
            spannableString = UiHelper.joinColoredSpans(
                    "打了：",
                    new ForegroundColorSpan(Color.rgb(120, 120, 120)),
                    ("[" + item.score + "分]"),
                    new ForegroundColorSpan(Color.rgb(252, 99, 135)));
        } else {
            spannableString = UiHelper.joinColoredSpans(
                    "投了：",
                    new ForegroundColorSpan(Color.rgb(120, 120, 120)),
                    item.item_name,
                    new ForegroundColorSpan(Color.rgb(255, 188, 4)));
        }
        holder.tvTitle.setText(spannableString);
        holder.tvContent.setText(item.post_content);
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatar;
        TextView tvContent;
        TextView tvName;
        TextView tvTime;
        TextView tvTitle;


        public MViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    @Override
    public void onLoadMore() {
        //如果有下一页。先加载下一页
        int break_id = -1;
        if (mNetRequestStateBean.hasData)
            break_id = (mNetRequestStateBean.requestCount + 1) * 30;

        // With no next page, break_id stays -1, and the spinner is stopped here because no request
        // will call onFinish.
        if (countList == null || break_id == -1) {
            mRefreshLayout.setLoadingMore(false);
        } else {
            initNetData(false, break_id, false);
        }
    }

    @Override
    public void onRefresh() {
        // Offset 0 with isHeader true replaces the list and, on success, resets requestCount to 0,
        // which restarts paging.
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
