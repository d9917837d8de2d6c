/*
 * Lets the user pick one group category from a list fetched from the server. Depending on the type
 * extra, it then either hands the choice back to the caller or moves on to group creation.
 * onMCreate runs initValues, initViews, initData and initListener in that order: initData builds
 * interestList and the adapter and starts the single fetch, and initListener needs that adapter to
 * exist. The current choice lives in selectedClassId and selectedClassName. A row tap updates them
 * and redraws the list, binding shows the check mark on the row whose id matches, and the right
 * action-bar button reads them.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.TopicListResponseModel;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupClassActivity extends CollegeBaseActivity implements View.OnClickListener {
    private ActionBars mActionBars;
    private SwipeToLoadLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    List<TopicListResponseModel.ResBean> interestList;
    BaseRecyclerAdapter<TopicListResponseModel.ResBean> myAdapter = null;
    /**
     * Starts as the id passed in, or an empty string, so the caller's current category is marked;
     * binding compares it with each row's id.
     */
    String selectedClassId;//选择的兴趣id
    /**
     * Only a row tap sets this, so it stays null until the user taps a row.
     */
    String selectedClassName;// 选择的兴趣名字
    /**
     * Read from the bundle with a default of 0; it chooses the title, the right icon and what the
     * right button does.
     */
    private int type;// 0 返回选择结果，1 进入建群

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_groupclass;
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
        selectedClassId = "";
        Bundle bundle = AppUtils.getIntentBundle(this);
        if (bundle != null) {
            // getString with a default returns an empty string when the key is absent, so the
            // equals call in binding does not start from null.
            selectedClassId = bundle.getString("selectedClassId", "");
            type = bundle.getInt("type", 0);

        }

    }

    @Override
    public void initViews() {
        mActionBars = getActionBars();
        // Type 1 gets the "choose group category" title; any other value, including 0, gets the
        // "edit group category" title.
        if (1 == type) {
            mActionBars.setTitle("选择群分类");
        } else {
            mActionBars.setTitle("修改群分类");
        }
        mActionBars.setLeftImgBack(this);
        ImageView rightImage = mActionBars.getRightImage();
        // Only types 0 and 1 set an icon, but the button is made visible and clickable for any
        // type.
        if (type == 0) {
            rightImage.setImageResource(R.mipmap.icon_ok);
        } else if (type == 1) {
            rightImage.setImageResource(R.mipmap.icon_next_step);
        }
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        mActionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        // The list is loaded once, so both pull gestures are turned off.
        mRefreshLayout.setLoadMoreEnabled(false);
        mRefreshLayout.setRefreshEnabled(false);//下拉刷新和加载更多都不需要


    }

    @Override
    public void initListener() {
        myAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                // A tap selects exactly one category; notifying the whole list rebinds every row,
                // so the check mark moves from the old row to the new one.
                if (!AppUtils.isCollectionEmpty(interestList) && position <= interestList.size() - 1) {
                    TopicListResponseModel.ResBean bean = interestList.get(position);
                    if (bean == null)
                        return;
                    selectedClassId = bean.id;
                    selectedClassName = bean.name;
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void initData() {
        interestList = new ArrayList<>();
        //设置适配器
        myAdapter = new BaseRecyclerAdapter<TopicListResponseModel.ResBean>(interestList) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<TopicListResponseModel.ResBean> adapter, int position) {
                final MViewHolder viewHolder = ((MViewHolder) holder);
                com.jalsaza.college.ui.activity.GroupClassActivity.this.mBindViewHolderImpl(viewHolder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<TopicListResponseModel.ResBean> adapter, int viewType) {
                View view = View.inflate(getMContext(), R.layout.adapter_groupclass, null);
                MViewHolder viewHolder = new MViewHolder(view);
                return viewHolder;
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<TopicListResponseModel.ResBean> adapter) {
                return interestList == null ? 0 : interestList.size();
            }
        };
        mRecyclerView.setAdapter(myAdapter);
        initNetData();
    }

    /**
     * 绑定
     */
    final void mBindViewHolderImpl(final MViewHolder viewHolder, final int position) {
        if (!AppUtils.isCollectionEmpty(interestList) && position <= interestList.size() - 1) {
            TopicListResponseModel.ResBean bean = interestList.get(position);
            if (bean == null)
                return;
            viewHolder.tvTitle.setText(bean.name);
            // INVISIBLE rather than GONE keeps the tag's space, so the row layout is the same
            // whether or not the row is selected.
            if (selectedClassId.equals(bean.id)) {
                viewHolder.ivSelecteTag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivSelecteTag.setVisibility(View.INVISIBLE);
            }


        }
    }

    /**
     * 获取群分类列表
     */
    private void initNetData() {
        // Posts an empty parameter map; on a good header, the list is cleared and refilled with
        // the returned categories.
        showMDialog();
        HttpRequestManager.getInstance().postWithUser(ApiUrls.topicCategoryListUrl, new HashMap<String, String>(), new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.info("兴趣列表数据====》" + response);
                TopicListResponseModel topicListResponseModel = onMFromJson(TopicListResponseModel.class, response);
                if (onMHasDateFromHeader(topicListResponseModel)) {
                    GroupClassActivity.this.interestList.clear();//数据刷新的时候/先清除本地的数据。
                    if (!AppUtils.isCollectionEmpty(topicListResponseModel.res)) {
                        interestList.addAll(topicListResponseModel.res);
                    }
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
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
            case R.id.right_image:
                LogUtils.info("兴趣Id==》" + selectedClassId);
                // Type 0 returns the selection with result code 200, even when nothing has been
                // chosen.
                if (type == 0) {
                    Intent data = new Intent();
                    //把返回数据存入Intent
                    data.putExtra("selectedClassId", selectedClassId);
                    data.putExtra("selectedClassName", selectedClassName);
                    //设置返回数据
                    setResult(200, data);
                    onBackPressed();
                } else if (type == 1) {
                    // Type 1 requires a choice, then opens the group creation screen and finishes
                    // this one, so pressing back does not return here.
                    if (TextUtils.isEmpty(selectedClassId)) {
                        UiHelper.showToast("请选择群分类！");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedClassId", selectedClassId);
                    bundle.putString("selectedClassName", selectedClassName);
                    AppUtils.startActivityWithBundle(getMContext(), GroupCreateActivity.class, bundle);
                    finish();
                }
                break;
        }
    }

    /**
     * Holds the title and selection-tag views of one adapter_groupclass row.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivSelecteTag;

        public MViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            ivSelecteTag = (ImageView) itemView.findViewById(R.id.ivSelecteTag);
        }
    }
}
