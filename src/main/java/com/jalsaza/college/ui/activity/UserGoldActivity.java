/*
 * Shows the user's gold count, consecutive sign-in days and a fixed list of ways to earn more, in
 * a list with a parallax header under a transparent action bar. initViews wires the list, the
 * refresh layout and the action bar. initData then fills the adapter with four hard-coded task
 * rows, inflates the header and keeps its views in fields, and requests the task data. The request
 * callback writes into those header fields, so the header must be inflated before the request is
 * sent. Pull-to-refresh and load-more only stop their indicators and never reload anything.
 */
package com.jalsaza.college.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.SignInModel;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back image and as the refresh and load-more listener of
 * the SwipeToLoadLayout.
 */
public class UserGoldActivity extends CollegeBaseActivity implements View.OnClickListener , OnRefreshListener, OnLoadMoreListener {
    private ActionBars actionBars;
    private RecyclerView mRecyclerView;
    private SwipeToLoadLayout mRefreshLayout;
    private BaseRecyclerAdapter<MyTasks> tasksAdapter;
    /**
     * The same list is read by the adapter's bind and count methods, so rows change only through
     * this list.
     */
    List<MyTasks> datas;

    /**
     * These views come from the header view in initHeadViews, not from the activity layout, and
     * are written only by the network callback.
     */
    TextView tv_gold_num;
    TextView tv_desc_days;
    /**
     * Five sign-in milestone markers; setDayLogins selects them cumulatively by streak length.
     */
    private TextView tv_day01_sign;
    private TextView tv_day02_sign;
    private TextView tv_day03_sign;
    private TextView tv_day04_sign;
    private TextView tv_day05_sign;

    @Override
    protected void onBeforeMCreate() {
        setOverLayActionBar(true);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_user_gold;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // initViews must run first, because initData uses mRecyclerView, which initViews looks up.
        initViews();
        initData();
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        actionBars = getActionBars();
        actionBars.setTitle("做任务拿面包");
        // The drawable taken from the action bar is made fully transparent and handed back, so the
        // header content shows through the bar.
        Drawable back=actionBars.getBackGround();
        back.setAlpha(0);//透明
        actionBars.setBackground(back);
        actionBars.setTitleColor(getResources().getColor(R.color.color_circle_username));
        actionBars.setLeftImgBack(this);
    }

    @Override
    public void initListener() {

    }

    /**
     * One static task row; a null or empty taskDesc hides the description line when the row is
     * bound.
     */
    static class MyTasks {
        public String taskName;
        public String taskDesc;
        public String goldNum;
        public MyTasks(String taskName,String taskDesc,String goldNum){
            this.taskName=taskName;
            this.taskDesc=taskDesc;
            this.goldNum=goldNum;
        }
    }
    @Override
    public void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);

        datas = new ArrayList<>();
        // Four fixed rows; the last two have no description, so their description view is set to
        // GONE.
        datas.add(new MyTasks("发帖", "每日限定50面包","+10"));
        datas.add(new MyTasks("回帖", "每日限定50面包","+10"));
        datas.add(new MyTasks("被置顶哟", null,"+30"));
        datas.add(new MyTasks("单帖被50人赞", null,"+10"));

        tasksAdapter = new BaseRecyclerAdapter<MyTasks>(datas) {

            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, BaseRecyclerAdapter<MyTasks> adapter, int position) {
                // The cast holds because onCreateViewHolderImpl creates only MViewHolder
                // instances.
                mBindViewHolderImpl((MViewHolder)viewHolder,datas.get(position));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<MyTasks> adapter, int viewType) {
                return new MViewHolder(getLayoutInflater().inflate(R.layout.adapter_user_collect, parent, false));
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<MyTasks> adapter) {
                return datas.size();
            }
        };

        //添加头
        View header =  getLayoutInflater().inflate(R.layout.view_header_gold, mRecyclerView, false);
        // The header fields are assigned here, before initNetData at the end of this method starts
        // the request whose callback uses them.
        initHeadViews(header);
        tasksAdapter.setParallaxHeader(header, mRecyclerView, true);//有视差效果
        tasksAdapter.setData(datas);
        mRecyclerView.setAdapter(tasksAdapter);

        initNetData();
    }

    /**
     * Binds one row: the title and gold text are always set, and the description view is shown or
     * hidden so a recycled holder never keeps a previous row's visibility.
     */
    public void mBindViewHolderImpl(MViewHolder holder, MyTasks data){
        holder.tv_title.setText(data.taskName);
        if(TextUtils.isEmpty(data.taskDesc)){
            holder.tv_desc.setVisibility(View.GONE);
        }else{
            holder.tv_desc.setVisibility(View.VISIBLE);
            holder.tv_desc.setText(data.taskDesc);
        }
        holder.tv_gold_num.setText(data.goldNum);
    }

    /**
     * Posts to the task endpoint with the user's credentials and no extra parameters, then fills
     * the header only when the base-class header check passes and res is present.
     */
    private void initNetData() {
        HttpRequestManager.getInstance().postWithUser(ApiUrls.myTaskUrl, null, new BaseRequestCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtils.error("我的任务：===》" + json);
                SignInModel model = onMFromJson(SignInModel.class, json);
                if (onMHasDateFromHeader(model) && model.res != null) {
                    tv_gold_num.setText(model.res.gold);

                    if (!AppUtils.isCollectionEmpty(model.res.user_sign)) {
                        // Only the first sign-in entry is used for the streak.
                        int days = model.res.user_sign.get(0).days;
                        String str = "已连续签到" + days + "天";
                        SpannableString spannableString = new SpannableString(str);
                        ForegroundColorSpan fcs = new ForegroundColorSpan(UiHelper.getColorRes(R.color.color_circle_username));
                        // The prefix before the number is five characters, so the span covers only
                        // the number: for 12 days the text is 8 characters long and the span runs
                        // from 5 to 7, colouring "12" but not the final character.
                        spannableString.setSpan(fcs, 5, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_desc_days.setText(spannableString);

                        setDayLogins(days);
                    }
                }
            }
        });
    }

    /**
     * Milestones are 2, 5, 7, 14 and 20 days, checked in order with an early return, so a marker
     * is set only if every earlier one was. For example, 6 days selects the first two markers and
     * stops at the 7-day check. Markers are only ever selected here and never cleared.
     */
    final void setDayLogins(int days) {
        if (days >= 2) {
            tv_day01_sign.setSelected(true);
            tv_day01_sign.setTextColor(Color.DKGRAY);
        } else {
            return;
        }
        if (days >= 5) {
            tv_day02_sign.setSelected(true);
            tv_day02_sign.setTextColor(Color.DKGRAY);
        } else {
            return;
        }
        if (days >= 7) {
            tv_day03_sign.setSelected(true);
            tv_day03_sign.setTextColor(Color.DKGRAY);
        } else {
            return;
        }
        if (days >= 14) {
            tv_day04_sign.setSelected(true);
            tv_day04_sign.setTextColor(Color.DKGRAY);
        } else {
            return;
        }
        if (days >= 20) {
            tv_day05_sign.setSelected(true);
            tv_day05_sign.setTextColor(Color.DKGRAY);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // There is nothing more to load, so the indicator is stopped at once.
        mRefreshLayout.setLoadingMore(false);
    }

    @Override
    public void onRefresh() {
        // Refresh does not repeat the request; it only ends the refresh animation.
        mRefreshLayout.setRefreshing(false);
    }

    private void initHeadViews(View header) {
        tv_gold_num = (TextView) header.findViewById(R.id.tv_gold_num);
        tv_desc_days = (TextView) header.findViewById(R.id.tv_desc_days);
        tv_day01_sign = (TextView) header.findViewById(R.id.tv_day01_sign);
        tv_day02_sign = (TextView) header.findViewById(R.id.tv_day02_sign);
        tv_day03_sign = (TextView) header.findViewById(R.id.tv_day03_sign);
        tv_day04_sign = (TextView) header.findViewById(R.id.tv_day04_sign);
        tv_day05_sign = (TextView) header.findViewById(R.id.tv_day05_sign);
    }
    /**
     * Holds the row views; its tv_gold_num belongs to each row and is separate from the activity
     * field of the same name in the header.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_desc;
        public TextView tv_gold_num;

        public MViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_gold_num  = (TextView) itemView.findViewById(R.id.tv_gold_num);
        }
    }
}
