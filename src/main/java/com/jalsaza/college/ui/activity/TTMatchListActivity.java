/*
 * Shows a paged list of match messages fetched from the server and opens a chat with the sender
 * when a row is tapped. onMCreate runs the init steps in a fixed order. initData builds the
 * adapter over userList and starts the first request with a loading dialog. initListener must run
 * after it, because it attaches the click handler to that adapter. Pull-to-refresh and load-more
 * both go through requestNet, whose success callback replaces or extends userList and updates the
 * paging state in mNetRequestStateBean, which onLoadMore reads to compute the next offset.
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
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.MatchModel;
import com.jalsaza.college.model.apimodel.MatchResponseModel;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.LineLayoutDivider;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTMatchListActivity extends CollegeBaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener
{
    /**
     * Backing list shared by the adapter, the click handler and the request callback; it is
     * created once in initData and afterwards only cleared or appended to, so the adapter keeps
     * seeing the same instance.
     */
    List<MatchModel> userList;
    BaseRecyclerAdapter<MatchModel> myAdapter = null;
    private RecyclerView mRecyclerView;
    SwipeToLoadLayout mRefreshLayout;
    /**
     * Shown only after a first-page load that returned no matches, and hidden again when a
     * first-page load returns rows.
     */
    TextView tv_empty;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_tt_matchlist;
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

    }

    @Override
    public void initViews() {
        getActionBars().setLeftImgBack(this);
        getActionBars().setTitle("匹配消息");
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new LineLayoutDivider(AppUtils.dpToPx(5.0F), getResources().getColor(R.color.color_f4f4f4)));

        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    public void initListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        // myAdapter is assigned in initData, which onMCreate runs before this method; if this ran
        // first, myAdapter would still be null and this call would throw.
        myAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent()
        {
            @Override
            public void onClick(View v, int position)
            {

                // Drops taps whose position lies outside the current list, e.g. position 5 when
                // only 5 rows exist (last index 4).
                if (AppUtils.isCollectionEmpty(userList) || position > userList.size() - 1 || position < 0)
                {
                    return;
                }

                MatchModel cMatchModel = userList.get(position);
                if (cMatchModel == null)
                {
                    return;
                }

                // The chat screen opens only when the chat account is signed in.
                if (AppUtils.checkLogin())
                {
                    Intent intent = new Intent(getMContext(), ChatActivity.class);
                    // The chat screen receives the sender's id and nickname taken from the match,
                    // not the current user's.
                    intent.putExtra("userId", cMatchModel.from_user_id);
                    intent.putExtra("nickname", cMatchModel.from_user_nickname);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        userList = new ArrayList<>();
        // The adapter is built on userList itself, so later clear and addAll calls on that list
        // followed by notifyDataSetChanged are enough to refresh the rows.
        myAdapter = new BaseRecyclerAdapter<MatchModel>(userList)
        {

            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder baseViewHolder, BaseRecyclerAdapter<MatchModel> adapter, int position)
            {
                MViewHolder viewHolder = (MViewHolder) baseViewHolder;
                mBindViewHolderImpl(viewHolder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<MatchModel> adapter, int viewType)
            {
                View view = View.inflate(getMContext(), R.layout.adapter_tt_match_msg, null);
                MViewHolder viewHolder = new MViewHolder(view);
                return viewHolder;
            }


            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<MatchModel> adapter)
            {
                return userList == null ? 0 : userList.size();
            }
        };

        // The adapter is attached before the first request, so rows appear as soon as the callback
        // fills userList; the first load starts at offset 0, counts as a header load and shows the
        // dialog.
        mRecyclerView.setAdapter(myAdapter);
        //请求网络
        requestNet(true, 0, true);

    }

    /**
     * Fills one row from userList at position: nickname, circular avatar, the sex icon selected
     * only when sex is exactly "0" (empty or null leaves it unselected), and the part of
     * create_time before the first space.
     */
    final void mBindViewHolderImpl(MViewHolder holder, int position)
    {
        if (AppUtils.isCollectionEmpty(userList))
        {
            return;
        }

        MatchModel cMatchModel = userList.get(position);
        if (cMatchModel == null)
        {
            return;
        }

        holder.tvName.setText(cMatchModel.from_user_nickname);
        ImageLoader2.getInstance().loadShaped(getMContext(), holder.ivHeader, cMatchModel.from_user_avatar, ImageShape.CIRCLE, -1, 0);
        holder.iv_my_sex.setSelected(TextUtils.isEmpty(cMatchModel.sex) ? false : cMatchModel.sex.equals("0"));

        holder.tvTime.setText(getMatchTime(cMatchModel.create_time.trim()));
    }

    /**
     * Keeps the part of source before its first space: "part1 part2" yields "part1", a value
     * without a space comes back unchanged, and an empty or null source yields an empty string.
     */
    private String getMatchTime(String source)
    {
        String result = "";
        if (TextUtils.isEmpty(source))
        {
            return result;
        }

        result = source;

        if (result.contains(" "))
        {
            result = result.substring(0, source.indexOf(" "));
        }
        return result;
    }

    @Override
    public void onRefresh()
    {
        // Reloads from offset 0 as a header load without a dialog, which resets requestCount and
        // replaces the list when the response arrives.
        requestNet(true, 0, false);
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore()
    {
        // -1 marks that no further page should be requested.
        int breakCount = -1;
        if (mNetRequestStateBean.hasData)
        {
            // The offset grows by 30 per loaded page: after the first page requestCount is 0,
            // giving 30; after one more successful load-more it is 1, giving 60.
            breakCount = (mNetRequestStateBean.requestCount + 1) * 30;
        }
        // With no more data the loading indicator is stopped here, because no request is started
        // that would reach onFinish.
        if (userList == null || breakCount == -1)
        {
            mRefreshLayout.setLoadingMore(false);
        }
        else
        {
            requestNet(false, breakCount, false);
        }
    }

    /**
     * 请求网络获取数据，设置是否出现加载中提示框
     */
    private void requestNet(boolean isHeader, int breakCount, boolean isShowDialog)
    {

        // break_count is the row offset sent to the server; the page size comes from
        // ApiUrls.pageSize.
        Map<String, String> params = new HashMap<>();
        params.put("break_count", String.valueOf(breakCount));
        params.put("pagesize", ApiUrls.pageSize);

        if (isShowDialog)
        {
            showMDialog();
        }

        HttpRequestManager.getInstance().postWithUser(ApiUrls.ttMatchListUrl, params, new BaseRequestCallback()
        {
            @Override
            public void onSuccess(String jsonresult)
            {
                MatchResponseModel cBaseModel = onMFromJson(MatchResponseModel.class, jsonresult);
                // Rows are changed only when onMHasDateFromHeader accepts the parsed model;
                // otherwise the list and the adapter stay as they were.
                if (onMHasDateFromHeader(cBaseModel))
                {
                    if (cBaseModel.res != null)
                    {
                        if (isHeader)
                        {
                            // hasData records whether this page returned any rows; once it is
                            // false onLoadMore stops asking for more pages.
                            mNetRequestStateBean.hasData = cBaseModel.res.size() > 0 ? true : false;
                            mNetRequestStateBean.requestCount = 0;
                            // A header load replaces the list, so the clear has to run before the
                            // addAll below.
                            userList.clear();
                            if (AppUtils.isCollectionEmpty(cBaseModel.res))
                            {
                                tv_empty.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                tv_empty.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            mNetRequestStateBean.hasData = cBaseModel.res.size() > 0 ? true : false;
                            // Counts appended pages so the next onLoadMore offset moves forward by
                            // one page.
                            mNetRequestStateBean.requestCount++;
                        }
                        userList.addAll(cBaseModel.res);
                    }
                    // Also runs when res is null, which then just redraws the unchanged list.
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish()
            {
                // Resets the dialog and both swipe indicators when the request finishes, whichever
                // of the first load, a refresh or a load-more started it.
                dissmissMDialog();
                //停止刷新
                mRefreshLayout.setRefreshing(false);
                //加载更多
                mRefreshLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image registered through setLeftImgBack(this) is handled; other ids fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the four views of one match row, looked up once when the row view is inflated.
     */
    class MViewHolder extends RecyclerView.ViewHolder
    {

        TextView tvName, tvTime;
        RoundedImageView ivHeader;
        ImageView iv_my_sex;

        public MViewHolder(View itemView)
        {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivHeader = (RoundedImageView) itemView.findViewById(R.id.ivHeader);
            iv_my_sex = (ImageView) itemView.findViewById(R.id.iv_my_sex);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }
}
