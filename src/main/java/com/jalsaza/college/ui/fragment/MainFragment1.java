package com.jalsaza.college.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.HomeFunctionClickListener;
import com.jalsaza.college.database.CountUpdateDao;
import com.jalsaza.college.db.model.PageParams;
import com.jalsaza.college.model.apimodel.HomePageResponseModel;
import com.jalsaza.college.model.apimodel.TopicInfoBean;
import com.jalsaza.college.model.eventmodel.ChangeTabEvent;
import com.jalsaza.college.ui.activity.BrowserActivity;
import com.jalsaza.college.ui.activity.CircleActivity;
import com.jalsaza.college.ui.activity.CreditActivity;
import com.jalsaza.college.ui.activity.MainActivity;
import com.jalsaza.college.ui.activity.SelectedSchoolActivity;
import com.jalsaza.college.ui.activity.VeriSchoolActivity;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.adapter.HomeBannerAdapter;
import com.jalsaza.college.ui.fragment.base.BaseFragment;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.college.ui.widget.HomeFunctionView;
import com.jalsaza.college.ui.widget.dialog.NoticeDialog;
import com.jalsaza.refreshlibrary.ClassicHeaderView;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MainFragment1 extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, HomeFunctionClickListener, ClassicHeaderView.OnSwipeListener, OnRefreshListener {
    private static final int NEED_NEXT_PAGE = 405;

    SwipeToLoadLayout mRefreshLayout;
    RecyclerView mRecyclerView;

    private View headerView;
    BaseRecyclerAdapter<TopicInfoBean> mAdapter = null;
    private ViewPager mViewPager;
    private HomeBannerAdapter mBannerAdater;
    private LinearLayout llVpPoint;
    private List<PageParams> mLocalIndexListDate;
    private TextView tvFire;
    private int privateIndex;
    private LinearLayout llBindSchoolBottom;
    private RelativeLayout rlArrowRoot;
    private ImageView ivTabIcon;
    ActionBars mActionBars;
    Drawable backGround;
    private boolean hasSetColor = false;
    private LinearLayout llBindRoot;
    private HomeFunctionView mHomeFunctionView;
    private MyHandler myHandler;
    List<TopicInfoBean> topic_info;
    private List<HomePageResponseModel.ResBean.AdInfoBean> bannerList;
    private List<HomePageResponseModel.ResBean.FunctionIconBean> function_icon;
    private List<String> supportFunctionIds;
    private List<String> supportvpIds;
    private final int CODE_CIRCLE = 250;
    int mY = 0;

    @Override
    public View onMCreateView() {
        initValues();
        initViews();
        initData();
        initListener();
        return view;
    }

    private void initValues() {
        supportFunctionIds = new ArrayList<>();
        supportFunctionIds = AppUtils.toStringList(getResources().getStringArray(R.array.function_list_homepage));
        supportvpIds = AppUtils.toStringList(getResources().getStringArray(R.array.function_list_banner));
    }

    private void initViews() {
        view = View.inflate(context, R.layout.fragment_main_1, null);
        mActionBars = (ActionBars) view.findViewById(R.id.mActionBars);
        // The bar from XML has no background of its own yet; give it the app colour to fade in.
        mActionBars.setBackground(getResources().getColor(R.color.app_main_color));
        backGround = mActionBars.getBackGround();
        backGround.setAlpha(0);
        mActionBars.setBackground(backGround);
        mActionBars.setTitle("面包校园");

        ViewGroup.LayoutParams layoutParamss = mActionBars.getTitleView().getLayoutParams();
        layoutParamss.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mActionBars.getTitleView().setLayoutParams(layoutParamss);
        mActionBars.getTitleView().setPadding(AppUtils.dpToPx(15), 0, AppUtils.dpToPx(15), 0);
        mActionBars.getTitleView().setBackgroundResource(R.drawable.rounded_rectangle_titiebg);
        mActionBars.setTag(true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRefreshLayout = (SwipeToLoadLayout) view.findViewById(R.id.mRefreshLayout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        headerView = context.getLayoutInflater().inflate(R.layout.view_header_fragment_main_1, mRecyclerView, false);
        initViews(headerView);
    }

    private void initViews(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        mViewPager.addOnPageChangeListener(this);
        llVpPoint = (LinearLayout) view.findViewById(R.id.llVpPoint);
        tvFire = (TextView) view.findViewById(R.id.tvFire);
        llBindSchoolBottom = (LinearLayout) view.findViewById(R.id.llBindSchoolBottom);
        rlArrowRoot = (RelativeLayout) view.findViewById(R.id.rlArrowRoot);
        ivTabIcon = (ImageView) view.findViewById(R.id.ivTabIcon);
        llBindRoot = (LinearLayout) view.findViewById(R.id.llBindRoot);
        mHomeFunctionView = (HomeFunctionView) view.findViewById(R.id.mHomeFunctionView);
    }

    private void setBindBottomState(boolean open) {
        if (open) {
            llBindSchoolBottom.setVisibility(View.VISIBLE);
        } else {
            llBindSchoolBottom.setVisibility(View.GONE);
        }
        ivTabIcon.setTag(open);
        ivTabIcon.setImageResource(open ? R.mipmap.icon_arrow_down : R.mipmap.icon_arrow_right);
    }

    private void initListener() {
        mRefreshLayout.setLoadMoreEnabled(false);
        mRefreshLayout.setRefreshEnabled(true);
        mRefreshLayout.setOnRefreshListener(this);
        mHomeFunctionView.setOnHomeFunctionItemClickListener(this);
        ClassicHeaderView classicHeaderView = mRefreshLayout.getClassicHeaderView();
        if (classicHeaderView != null) {
            classicHeaderView.setOnMSwipeListener(this);
        }
        tvFire.setOnClickListener(this);
        rlArrowRoot.setOnClickListener(this);
        mAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int pos) {

                if (!AppUtils.isCollectionEmpty(topic_info) && pos < topic_info.size()) {
                    MobclickAgent.onEvent(getContext(), "topic_detail");
                    TopicInfoBean record = topic_info.get(pos);
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", record.id);
                    bundle.putString("topicType", record.topic_type);
                    CountUpdateDao.getInstance().deleteCount(record.id);
                    saveCountUpdate();
                    mAdapter.notifyDataSetChanged();
                    AppUtils.openTopicDetail(getContext(), record, bundle);
                }

            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int i = mRecyclerView.computeVerticalScrollOffset();
                if (i >= 0 && i <= 255) {
                    backGround.setAlpha(i);
                    if (mAdapter != null) {
                        View headView = mAdapter.getHeader();
                        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                        if (layoutManager.getChildAt(0) == headView) {
                            mActionBars.setTitleColor(Color.WHITE);
                            mActionBars.getTitleView().setBackgroundResource(R.drawable.rounded_rectangle_titiebg);
                        }

                    }
                    mY = i;

                } else if (i > 256) {
                    if (mY < 255) {
                        backGround.setAlpha(255);
                        mActionBars.setTitleColor(getResources().getColor(R.color.title_text_center_color));
                        mActionBars.getTitleView().setBackgroundResource(R.drawable.rounded_rectangle_titiebg_trans);
                    }
                    mY = i;
                } else {
                    backGround.setAlpha(0);
                    mY = 0;
                }
            }
        });

    }

    public void initData() {
        bannerList = new ArrayList<>();
        function_icon = new ArrayList<>();
        topic_info = new ArrayList<>();
        mAdapter = new BaseRecyclerAdapter<TopicInfoBean>(topic_info) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, BaseRecyclerAdapter adapter, int position) {
                onMBindViewHolderImpl((ViewHolder) viewHolder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter adapter, int position) {
                return new ViewHolder(context.getLayoutInflater().inflate(R.layout.adapter_main_fragment1, parent, false));
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter adapter) {
                return topic_info == null ? 0 : topic_info.size();
            }
        };

        mAdapter.setParallaxHeader(headerView, mRecyclerView, true);
        mRecyclerView.setAdapter(mAdapter);
        initNetData(true);
    }

    final void onMBindViewHolderImpl(ViewHolder holder, int position) {
        if (!AppUtils.isCollectionEmpty(topic_info)) {
            holder.llItemBootomLine.setVisibility(View.VISIBLE);
            if (position == (topic_info.size() - 1)) {
                holder.llItemBootomLine.setVisibility(View.INVISIBLE);
            }
            if (position < topic_info.size() && topic_info.get(position) != null) {
                TopicInfoBean topicInfoBean = topic_info.get(position);
                holder.tvName.setText(topicInfoBean.title);
                PageParams pageParams = getTopicBeanFromList(topicInfoBean.id);
                if (pageParams != null && pageParams.pageIndex > 0) {
                    holder.tvNum.setTextColor(getResources().getColor(R.color.color_ff6484));
                    holder.tvNum.setText(UiHelper.abbreviateCount(String.valueOf(pageParams.pageIndex)) + "动态更新");
                } else {
                    holder.tvNum.setTextColor(getResources().getColor(R.color.color_787878));
                    holder.tvNum.setText(UiHelper.abbreviateCount(topicInfoBean.post_num) + "动态");
                }
                ImageLoader2.getInstance().loadRounded(getActivity(), holder.mRoundedImageView, AppUtils.toAbsoluteUrl(topicInfoBean.img));

                holder.tvJoin.setText(UiHelper.abbreviateCount(topicInfoBean.join_num) + "人参与");
                if ("1".equals(topicInfoBean.type)) {
                    holder.ivSchollTag.setVisibility(View.VISIBLE);
                } else {
                    holder.ivSchollTag.setVisibility(View.GONE);
                }

            }
        }
    }

    private int getLastIndexListHasUpdate(TopicInfoBean topicInfoBean, PageParams localCount) {
        // 任一数据为null时返回0
        if (topicInfoBean == null || localCount == null)
            return 0;
        // 返回当前帖子数与本地记录数的差值
        int nowCount = getPostNum(topicInfoBean.post_num);
        int lastCount = localCount.pageSize;
        return (nowCount - lastCount);
    }

    private int getPostNum(String num) {
        int n = 0;
        if (!TextUtils.isEmpty(num)) {
            try {
                n = Integer.parseInt(num);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n;
    }

    private PageParams getTopicBeanFromList(String id) {
        if (AppUtils.isCollectionEmpty(mLocalIndexListDate)) {
            return null;
        }
        if (!TextUtils.isEmpty(id)) {
            for (PageParams pageParams : mLocalIndexListDate) {
                if (id.equals(pageParams.text)) {
                    return pageParams;
                }
            }
        }
        return null;
    }

    private void initNetData(boolean isShowLoadingDiaog) {
        if (isShowLoadingDiaog) {
            ((MainActivity) context).showMDialog();
        }
        HttpRequestManager.getInstance().postWithUser(ApiUrls.bbsIndexUrl, new LinkedHashMap<>(), new BaseRequestCallback() {
            @Override
            public void onSuccess(String data) {
                mRefreshLayout.setRefreshing(false);
                HomePageResponseModel responseModel = onMFromJson(HomePageResponseModel.class, data);
                if (onMHasDateFromHeader(responseModel)) {
                    try {
                        updatePage(responseModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mRefreshLayout.setRefreshing(false);
                ((MainActivity) context).dissmissMDialog();
            }

        });
    }

    final void updatePage(HomePageResponseModel responseModel) {
        if (responseModel == null || responseModel.res == null)
            return;
        setBanner(responseModel);
        setFunctionList(responseModel);
        setBindSchool(responseModel.res);
        topic_info.clear();
        if (!AppUtils.isCollectionEmpty(responseModel.res.university_info)) {
            topic_info.add(0, responseModel.res.university_info.get(0));
        }
        if (!AppUtils.isCollectionEmpty(responseModel.res.topic_info)) {
            topic_info.addAll(responseModel.res.topic_info);
        }
        saveCountUpdate();
        mAdapter.notifyDataSetChanged();
    }

    final void saveCountUpdate() {
        mLocalIndexListDate = CountUpdateDao.getInstance().getCurrentUserCounts();
        if (AppUtils.isCollectionEmpty(mLocalIndexListDate)) {
            CountUpdateDao.getInstance().insertTopicCounts(topic_info);
        } else {
            for (TopicInfoBean topicInfoBean : topic_info) {
                PageParams pageParams = getTopicBeanFromList(topicInfoBean.id);
                if (pageParams == null) {
                    CountUpdateDao.getInstance().saveCountFromStrings(topicInfoBean.id, topicInfoBean.post_num, "0");
                } else {
                    int offset = getLastIndexListHasUpdate(topicInfoBean, pageParams);
                    if (offset > 0) {
                        int page = pageParams.pageIndex + offset;
                        CountUpdateDao.getInstance().saveCountFromStrings(topicInfoBean.id, topicInfoBean.post_num, String.valueOf(page));
                    } else {
                        CountUpdateDao.getInstance().saveCountFromStrings(topicInfoBean.id, topicInfoBean.post_num, String.valueOf(pageParams.pageIndex));
                    }
                }
            }
        }
        mLocalIndexListDate = CountUpdateDao.getInstance().getCurrentUserCounts();
    }

    private void setBindSchool(HomePageResponseModel.ResBean res) {
        if (res != null) {
            llBindRoot.setVisibility(View.GONE);
            if (AppUtils.isCollectionEmpty(res.university_info) && "1".equals(res.show_university)) {
                llBindRoot.setVisibility(View.VISIBLE);
                setBindBottomState(true);
            }
        }
    }

    private void setFunctionList(HomePageResponseModel responseModel) {
        if (responseModel == null || responseModel.res == null || AppUtils.isCollectionEmpty(responseModel.res.function_icon)) {
            return;
        }
        function_icon.clear();
        function_icon.addAll(responseModel.res.function_icon);
        function_icon = AppUtils.filterFunctionIcons(function_icon, supportFunctionIds, true, true);
        if (function_icon != null) {
            mHomeFunctionView.setData(function_icon, responseModel.res.unread_info);
        }
    }

    private void setBanner(HomePageResponseModel responseModel) {
        if (responseModel.res == null || AppUtils.isCollectionEmpty(responseModel.res.ad_info)) {
            return;
        }
        // 1.从模型类中拿到Banner数据
        bannerList.clear();
        bannerList.addAll(responseModel.res.ad_info);
        // 2.过滤一下,只得到当前版本支持的数据
        bannerList = AppUtils.filterAdInfos(bannerList, supportvpIds, true);
        // 3.将本地变量设置为0
        privateIndex = 0;
        // 4.创建适配器
        mBannerAdater = new HomeBannerAdapter(getContext(), bannerList);
        // 5.把适配器设置给VP
        mViewPager.setAdapter(mBannerAdater);

        // 6.创建Handler,定时切换页面
        myHandler = new MyHandler(this);
        // 开始发送消息
        myHandler.sendEmptyMessageDelayed(NEED_NEXT_PAGE, 5000);
        // 7.清除所有ViewPager 底部的所有小圆点
        llVpPoint.removeAllViews();
        int len = AppUtils.dpToPx(5);
        // 8.创建小圆点的LP参数
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(len, len);
        lp.setMargins(len, 0, 0, 0);
        // 9.根据banner数据设置小圆点个数
        for (int i = 0; i < bannerList.size(); i++) {
            View view = new View(context);
            view.setBackgroundResource(R.drawable.banner_dot_select);
            view.setLayoutParams(lp);
            llVpPoint.addView(view);
        }
        // 10.默认选中第0个小圆点
        if (llVpPoint.getChildCount() > 0) {
            llVpPoint.getChildAt(privateIndex).setSelected(true);
        }

    }


    @Override
    public void onRefresh() {
        if (myHandler != null) {
            myHandler.removeMessages(NEED_NEXT_PAGE);
        }
        initNetData(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlArrowRoot:
                setBindBottomState(!(boolean) ivTabIcon.getTag());
                break;
            case R.id.tvFire:
                AppUtils.startActivity(context, VeriSchoolActivity.class);
                break;
        }

    }


    @Override
    public void onHomeFunctionItemClick(HomePageResponseModel.ResBean.FunctionIconBean iconBean) {
        if (!AppUtils.isCollectionEmpty(function_icon) && iconBean != null && !TextUtils.isEmpty(iconBean.id)) {
            if ("0".equals(iconBean.icon_type)) {
                if (!TextUtils.isEmpty(iconBean.url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mWebUrl", iconBean.url);
                    AppUtils.startActivityWithBundle(context, BrowserActivity.class, bundle);
                }
            } else {
                if (!AppUtils.listContainsItem(supportFunctionIds, iconBean.id)) {
                    NoticeDialog noticeDialog = new NoticeDialog(context, R.style.mydialog_dialog);
                    noticeDialog.setTitle("提示");
                    noticeDialog.setMessage("此版本不支持该功能，请更新app");
                    noticeDialog.setSureText("确定");
                    noticeDialog.setStyle(1);
                    noticeDialog.show();
                } else {
                    switch (iconBean.id) {
                        case "1":
                            MobclickAgent.onEvent(getContext(), "blog");
                            this.startActivityForResult(new Intent(context, CircleActivity.class), 1);
                            break;
                        case "2":
                            MobclickAgent.onEvent(getContext(), "handbook");
                            AppUtils.startActivity(getContext(), SelectedSchoolActivity.class);
                            break;
                        case "3":
                            ChangeTabEvent changeTabEvent = new ChangeTabEvent();
                            changeTabEvent.tabIndex = 1;
                            EventBus.getDefault().post(changeTabEvent);
                            break;
                        case "4":
                            MobclickAgent.onEvent(getContext(), "mall");
                            Intent intent = new Intent(getContext(), CreditActivity.class);
                            intent.putExtra("navColor", R.color.app_main_color);
                            intent.putExtra("titleColor", R.color.title_text_center_color);
                            intent.putExtra("url", AppUtils.appendUserParams(ApiUrls.duibaIndexUrl));
                            context.startActivity(intent);
                            break;
                    }
                }

            }
        }
    }


    @Override
    public void onMSwipe(int by, int total, boolean isTop, boolean isDragging) {
        if (isDragging) {
            if (mActionBars != null) {
                mActionBars.setVisibility(View.VISIBLE);
                mActionBars.setTag(true);
            }

        } else {
            LogUtils.info("刷新==》" + by + "    " + total + "     " + isTop);
            if (isTop) {
                if (mActionBars != null) {
                    mActionBars.setVisibility(View.VISIBLE);
                    mActionBars.setTag(true);
                }
            } else {
                // 检查ActionBar 是否显示 如果显示就隐藏
                if (mActionBars != null && ((boolean) mActionBars.getTag() == true)) {
                    mActionBars.setVisibility(View.GONE);
                    mActionBars.setTag(false);
                }
            }
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!AppUtils.isCollectionEmpty(function_icon) && position < function_icon.size()) {
            HomePageResponseModel.ResBean.FunctionIconBean iconBean = function_icon.get(position);
            if (iconBean != null && !TextUtils.isEmpty(iconBean.id)) {
                if ("0".equals(iconBean.icon_type)) {
                    if (!TextUtils.isEmpty(iconBean.url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("mWebUrl", iconBean.url);
                        AppUtils.startActivityWithBundle(context, BrowserActivity.class, bundle);
                    }
                } else {
                    if (!AppUtils.listContainsItem(supportFunctionIds, iconBean.id)) {
                        NoticeDialog noticeDialog = new NoticeDialog(context, R.style.mydialog_dialog);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("此版本不支持该功能，请更新app");
                        noticeDialog.setSureText("确定");
                        noticeDialog.setStyle(1);
                        noticeDialog.show();
                    } else {
                        switch (iconBean.id) {
                            case "1":
                                MobclickAgent.onEvent(getContext(), "blog");
                                this.startActivityForResult(new Intent(context, CircleActivity.class), 1);
                                break;
                            case "2":
                                MobclickAgent.onEvent(getContext(), "handbook");
                                AppUtils.startActivity(getContext(), SelectedSchoolActivity.class);
                                break;
                            case "3":
                                ChangeTabEvent changeTabEvent = new ChangeTabEvent();
                                changeTabEvent.tabIndex = 1;
                                EventBus.getDefault().post(changeTabEvent);
                                break;
                            case "4":
                                MobclickAgent.onEvent(getContext(), "mall");
                                Intent intent = new Intent(getContext(), CreditActivity.class);
                                intent.putExtra("navColor", R.color.app_main_color);
                                intent.putExtra("titleColor", R.color.title_text_right_color);
                                intent.putExtra("url", AppUtils.appendUserParams(ApiUrls.duibaIndexUrl));
                                context.startActivity(intent);
                                break;
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int select) {
        if (llVpPoint.getChildCount() == 0) {
            return;
        }
        // 1.将上一个点设为false
        llVpPoint.getChildAt(privateIndex).setSelected(false);
        // 2.将当前点设为true
        int realIndex = select % llVpPoint.getChildCount();
        llVpPoint.getChildAt(realIndex).setSelected(true);
        // 3.将当前点保存到privateIndex中
        privateIndex = realIndex;

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    @Override
    public void onResume() {
        super.onResume();
        if (mViewPager != null && bannerList != null && myHandler != null) {
            if (mViewPager.getAdapter() != null && bannerList.size() > 1) {
                myHandler.removeMessages(NEED_NEXT_PAGE);
            }
            myHandler.sendEmptyMessageDelayed(NEED_NEXT_PAGE, 5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (myHandler != null) {
            myHandler.removeMessages(NEED_NEXT_PAGE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case NEED_NEXT_PAGE:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                myHandler.sendEmptyMessageDelayed(NEED_NEXT_PAGE, 5000);
                break;
            case REFRESH_CONTENT:
                mRefreshLayout.setRefreshing(true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case CODE_CIRCLE:
                initNetData(false);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvNum;
        private RoundedImageView mRoundedImageView;
        public TextView tvJoin;
        private ImageView ivSchollTag;
        private View llItemBootomLine;

        public ViewHolder(View itemView) {
            super(itemView);
            mRoundedImageView = (RoundedImageView) itemView.findViewById(R.id.mRoundedImageView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            ivSchollTag = (ImageView) itemView.findViewById(R.id.ivSchollTag);
            tvJoin = (TextView) itemView.findViewById(R.id.tvJoin);
            llItemBootomLine = itemView.findViewById(R.id.llItemBootomLine);
        }
    }
}
