/*
 * Hosts a swipe-to-refresh list inside a LinearLayout built from view_manual. The constructors
 * inflate the layout, find the RecyclerView and SwipeToLoadLayout, and register this view as the
 * refresh and load-more listener. The list itself is built only when setData is called with an
 * Activity, which supplies the inflater for rows and the parallax header. Refresh and load-more
 * simply clear their indicators after one second.
 */
package com.jalsaza.college.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.ui.activity.TopicDetailActivity;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ViewManual extends LinearLayout implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private RecyclerView mRecyclerView;
    private BaseRecyclerAdapter<String> mAdapter = null;
    /**
     * Fills in only when setListDate runs; before that the adapter does not exist and the list is
     * empty.
     */
    List<String> nameData;
    SwipeToLoadLayout mRefreshLayout;

    public ViewManual(Context context) {
        super(context);
        init(context);
    }


    public ViewManual(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating into this view must come first, because the findViewById calls search the inflated
     * children.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_manual, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        initData();
        initListener();
    }

    private void initListener() {
        // This view handles both gestures itself through onLoadMore and onRefresh below.
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
    }


    private void initData() {

    }

    /**
     * Builds ten placeholder labels, from "data===>0" to "data===>9", as the adapter's backing
     * list.
     */
    private void setListDate(final Activity activity) {
        nameData = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            nameData.add("data===>" + i);
        }
        // A layout manager is required before the RecyclerView will lay out any rows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 高度确定
        mRecyclerView.setHasFixedSize(true);
        //设置item的分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        // The bind step is empty, so each row shows aaa_adapter_main_fragment1 just as inflated,
        // whatever its string.
        mAdapter = new BaseRecyclerAdapter<String>(nameData) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter adapter, final int position) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter adapter, int viewType) {
                return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.aaa_adapter_main_fragment1, parent, false));
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter adapter) {
                // Reads nameData at call time, so a null list gives zero rows instead of failing.
                return nameData == null ? 0 : nameData.size();
            }
        };

        /**
         * 点击条目打开话题详情
         */
        mAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View view, int position) {
                // Any row tap logs "topic_detail" and opens TopicDetailActivity with no extras;
                // the position is not used.
                MobclickAgent.onEvent(getContext(), "topic_detail");
                AppUtils.startActivity(getContext(), TopicDetailActivity.class);
            }
        });
        //添加Header默认显示
        View parallaxViews = activity.getLayoutInflater().inflate(R.layout.view_header_manual, mRecyclerView, false);
        // The header is attached before setAdapter, so the first layout already includes it.
        mAdapter.setParallaxHeader(parallaxViews, mRecyclerView,true);

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onLoadMore() {
        // No data is loaded; after 1000 ms the load-more indicator is turned off so the gesture
        // can run again.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setLoadingMore(false);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Same one-second delay for pull-to-refresh, after which the refresh indicator is turned
        // off.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * The Activity passed in is kept by the adapter's closures and used to inflate rows and the
     * header.
     */
    public void setData(Activity activity, String userId) {
       setListDate(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Holds only the row's root view, since the empty bind step touches no child views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
