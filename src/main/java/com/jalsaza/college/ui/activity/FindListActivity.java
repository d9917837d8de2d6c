/*
 * Shows a paged, pull-to-refresh list of users fetched by one of four server queries, chosen by
 * the integer "type" in the launching bundle: a name search, two variants of the same hometown
 * endpoint, and a university query. onMCreate reads the bundle, sets the title and empty-state
 * text, builds the adapter, fires the first request and only then attaches listeners. initNetData
 * posts an offset with a page size of 30. Its callback replaces userList on refresh or appends to
 * it on load-more, and updates the shared mNetRequestStateBean counters that onLoadMore reads to
 * work out the next offset. Tapping a row opens UserPageActivity with that user's id.
 */
package com.jalsaza.college.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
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

public class FindListActivity extends CollegeBaseActivity implements View.OnClickListener,OnLoadMoreListener,OnRefreshListener {
    SwipeToLoadLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    TextView tv_no_dynamics;

    /**
     * Backing list shared by the adapter, the row click handler and the network callback; it is
     * created once in initData and then only cleared or appended to, so the adapter keeps the same
     * reference.
     */
    List<UserBean> userList;
    BaseRecyclerAdapter<UserBean> myAdapter = null;
    /**
     * Query selector read from the bundle: 0 searches by nameKey, 1 and 3 hit the hometown
     * endpoint with type "1" and "0", and 2 queries by the current user's university.
     */
    private int type;
    /**
     * Search keyword; it is sent to the server only for type 0, but every row passes it to
     * highlightKeyword.
     */
    private String nameKey;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_findlist;
    }

    /**
     * The order matters: initViews needs type from initValues, initData needs mRecyclerView from
     * initViews, and initListener needs the adapter created in initData.
     */
    @Override
    public void onMCreate(Bundle savedInstanceState) {
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        // Without a bundle, type keeps its default 0 and nameKey stays null.
        Bundle bundle = AppUtils.getIntentBundle(this);
        if (bundle != null) {
            type = bundle.getInt("type");
            nameKey = bundle.getString("nameKey");
        }

    }

    @Override
    public void initViews() {
        setSwipeBackEnable(true);
        tv_no_dynamics = (TextView) findViewById(R.id.tv_no_dynamics);
        // Title and empty-state text follow the same type values that initNetData uses to pick the
        // endpoint.
        if (type==0) {
            getActionBars().setTitle("找人结果");
            tv_no_dynamics.setText("没有搜到任何用户");
        } else if (type==1) {
            getActionBars().setTitle("同城老乡");
            tv_no_dynamics.setText("你还没有同城老乡哦");
        } else if (type==2) {
            getActionBars().setTitle("校友");
            tv_no_dynamics.setText("你还没有校友哦");
        }else if (type==3) {
            getActionBars().setTitle("同校老乡");
            tv_no_dynamics.setText("你还没有同校老乡哦");
        }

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
        // Runs after initData, so myAdapter is already built at this point.
        myAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View view, int position) {
                // Ignores taps whose position no longer maps into userList, for example when the
                // list has just been cleared by a refresh.
                if (AppUtils.isCollectionEmpty(userList) || position > (userList.size() - 1) ||
                        position < 0) {
                    return;
                }
                UserBean actionBean = userList.get(position);
                if (actionBean != null) {
                    MobclickAgent.onEvent(getMContext(),"user_show");
                    Bundle bundle = new Bundle();
                    bundle.putString("seeId", actionBean.id);
                    AppUtils.startActivityWithBundle(getMContext(), UserPageActivity.class, bundle);
                }
            }
        });

    }

    @Override
    public void initData() {
        userList = new ArrayList<>();
        // The adapter reads its count from userList directly, so every change made to the list has
        // to be followed by notifyDataSetChanged.
        myAdapter = new BaseRecyclerAdapter<UserBean>(userList) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<UserBean> adapter, int position) {
                MViewHolder viewHolder = (MViewHolder) holder;
                mBindViewHolderImpl(viewHolder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<UserBean> adapter, int viewType) {
                View view = View.inflate(getMContext(), R.layout.adapter_findlist, null);
                MViewHolder holder = new MViewHolder(view);
                return holder;
            }


            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<UserBean> adapter) {
                return userList == null ? 0 : userList.size();
            }

        };
        // The first load is a refresh from offset 0, shown with the progress dialog.
        mRecyclerView.setAdapter(myAdapter);
        //请求网络
        initNetData(true, 0, true);

    }

    /**
     * 初始化网络数据
     *
     * @param isRefresh   是否是刷新
     * @param breakCount  分页偏移量
     * @param hasProgress 是否显示进度框
     */

    private void initNetData(final boolean isRefresh, int breakCount, boolean hasProgress) {

        String url = "";
        Map<String, String> newparams = new HashMap<>();
        // break_count is the item offset: 0 on refresh, and a multiple of the page size of 30 on
        // load-more.
        newparams.put("break_count", String.valueOf(breakCount));
        newparams.put("pagesize", String.valueOf(30));
        if (type==0){
            url=ApiUrls.findByNameUrl;
            newparams.put("key", nameKey);
        }else if (type==1){
            url=ApiUrls.findByLaoxiangUrl;
            newparams.put("type",String.valueOf(1));
        }else if (type==2){
            url=ApiUrls.findByUniversityUrl;
            // The university id is added only when the current user has a university;
            // FindPersonActivity opens type 2 only in that case.
            if (UserManager.getInstance().getUniversity()!=null)
            newparams.put("universityid",UserManager.getInstance().getUniversity().id);
        } else if (type==3){
            url = ApiUrls.findByLaoxiangUrl;
            newparams.put("type",String.valueOf(0));
        }


        // Pull-to-refresh and load-more pass false here, so the dialog appears only on the first
        // load.
        if (hasProgress) {
            showMDialog();
        }
        HttpRequestManager.getInstance().postWithUser(url, newparams,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(String result) {
                        //解析返回结果
                        FindListModel findListModel = onMFromJson(FindListModel.class, result);

                        // When the header reports no data, only a refresh changes the UI by
                        // showing the empty text; on load-more the list is left as it was.
                        if (onMHasDateFromHeader(findListModel)) {//有数据
                            // A refresh resets requestCount to 0 and sets hasData from whether
                            // this first page had any items, so onLoadMore restarts at offset 30.
                            if (isRefresh) {// 刷新的话清空数据,重置参数
                                userList.clear();
                                if (findListModel.res != null) {
                                    mNetRequestStateBean.hasData = findListModel.res.size() > 0 ? true : false;
                                    mNetRequestStateBean.requestCount = 0;
                                    if (findListModel.res.size() > 0) {
                                        tv_no_dynamics.setVisibility(View.GONE);
                                    } else {
                                        tv_no_dynamics.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tv_no_dynamics.setVisibility(View.VISIBLE);
                                }

                            } else {// 加载的话要加参数
                                // Each successful load-more raises requestCount by one; an empty
                                // page sets hasData to false, which stops further load-more
                                // requests.
                                if (findListModel.res != null) {
                                    mNetRequestStateBean.hasData = findListModel.res.size() > 0 ? true : false;
                                    mNetRequestStateBean.requestCount += 1;
                                }
                            }
                            // Items are appended in both modes; on refresh the list was cleared
                            // first, so this acts as a replacement.
                            if (!AppUtils.isCollectionEmpty(findListModel.res)) {
                                userList.addAll(findListModel.res);
                            }
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // 没有数据显示没有
                            if (isRefresh) {
                                tv_no_dynamics.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    // onFinish stops both swipe indicators and closes the dialog, whatever the
                    // outcome of the request.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mRefreshLayout.setLoadingMore(false);
                        mRefreshLayout.setRefreshing(false);
                        dissmissMDialog();
                    }

                });

    }


    //绑定viewholder
    final void mBindViewHolderImpl(MViewHolder holder,
                                   final int position) {
        // Same bounds guard as the click handler: an out-of-range position leaves the row's views
        // unchanged.
        if (AppUtils.isCollectionEmpty(userList) || position > (userList.size() - 1) ||
                position < 0) {
            return;
        }
        UserBean actionBean = userList.get(position);
        if (actionBean != null) {

            //显示头像
            ImageLoader2.getInstance().loadRounded(getMContext(), holder.avatar, actionBean.avatar);
            //显示昵称
            holder.tvName.setTextColor(Color.rgb(81, 81, 81));
            // Draws the nickname with the search keyword highlighted in green over the grey base
            // colour.
            holder.tvName.setText(UiHelper.highlightKeyword(actionBean.nickname, nameKey, Color.rgb(69, 192, 26)));
            //性别
            holder.ivSex.setSelected("0".equals(actionBean.sex));
        }
    }

    @Override
    public void onLoadMore() {
        // Offset of the next page. Example: after a refresh requestCount is 0, so this gives 30;
        // that success raises it to 1, and the next call gives 60. -1 marks that the last page
        // came back empty.
        int breakCount = mNetRequestStateBean.hasData ?
                ((mNetRequestStateBean.requestCount + 1) * 30) : -1;
        // When there is nothing more to load, the loading indicator is stopped right away instead
        // of sending a request.
        if (userList != null && breakCount != -1) {
            initNetData(false, breakCount, false);
        } else {
            mRefreshLayout.setLoadingMore(false);
        }

    }

    @Override
    public void onRefresh() {
        // The request is asynchronous: the indicator is cleared here at once, and onFinish clears
        // it again when the response arrives.
        initNetData(true, 0, false);
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        // The back image reaches this handler because setLeftImgBack was given this activity as
        // its listener.
        switch (view.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
        }
    }

    /**
     * 显示数据holder
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatar;
        //昵称
        TextView tvName;
        //性别
        ImageView ivSex;

        public MViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivSex = (ImageView) itemView.findViewById(R.id.ivSex);
        }
    }
}
