package com.jalsaza.college.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.jalsaza.college.ui.widget.LineLayoutDivider;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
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
import com.jalsaza.college.ui.base.BasePager;
import com.jalsaza.college.ui.widget.HomeFunctionView;
import com.jalsaza.college.ui.widget.dialog.NoticeDialog;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

class MainPager1 extends BasePager implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, HomeFunctionClickListener, OnRefreshListener, OnLoadMoreListener {
    private static final int NEED_NEXT_PAGE = 405;
    SwipeToLoadLayout mRefreshLayout;
    List<TopicInfoBean> topic_info;
    BaseRecyclerAdapter<TopicInfoBean> mAdapter;

    //首页 ：热点民大
    private View headerView;
    //banner部分
    private ViewPager mViewPager;
    private LinearLayout llVpPoint;
    private TextView tvFire;
    private LinearLayout llBindSchoolBottom;
    private RelativeLayout rlArrowRoot;//是否认证学校信息
    private ImageView ivTabIcon;
    private LinearLayout llBindRoot;
    private HomeFunctionView mHomeFunctionView;
    private RecyclerView mRecyclerView;
    private ImageView iv_red_bag;

    //数据
    private List<HomePageResponseModel.ResBean.FunctionIconBean> function_icon;//首页功能列表
    private List<HomePageResponseModel.ResBean.AdInfoBean> bannerList;
    private List<PageParams> mLocalIndexListDate;//获取到本地存储的话题

    private List<String> supportvpIds;//支持的vp列表
    private List<String> supportFunctionIds;

    private int privateIndex;
    private MyHandler myHandler;

    MainPager1(Activity activity) {
        super(activity);
    }

    @Override
    public void initView() {
        initValues();
        initViews();
        initData();
        initListener();
    }

    private void initValues() {
        supportFunctionIds = new ArrayList<>();
        // The empty list assigned just above is replaced at once by the list read from resources.
        supportFunctionIds = AppUtils.toStringList(context.getResources().getStringArray(R.array.function_list_homepage));
        supportvpIds = AppUtils.toStringList(context.getResources().getStringArray(R.array.function_list_banner));
    }

    private void initViews() {
        view = View.inflate(context, R.layout.pager_main_11, null);
        iv_red_bag = (ImageView) view.findViewById(R.id.iv_red_bag);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRefreshLayout = (SwipeToLoadLayout) view.findViewById(R.id.mRefreshLayout);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new LineLayoutDivider(LinearLayoutManager.VERTICAL, UiHelper.getColorRes(R.color.color_dcdcdc)));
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

    //设置*一所学校 底部状态
    private void setBindBottomState(boolean show) {
        if (show) {
            llBindSchoolBottom.setVisibility(View.VISIBLE);
        } else {
            llBindSchoolBottom.setVisibility(View.GONE);
        }
        // The current expanded state is kept in the icon's tag; the rlArrowRoot click reads it
        // back as a boolean, so this must run before that click can happen.
        ivTabIcon.setTag(show);
        ivTabIcon.setImageResource(show ? R.mipmap.icon_arrow_down : R.mipmap.icon_arrow_right);

    }

    /**
     * 初始化所有的监听器
     */
    private void initListener() {
        mRefreshLayout.setLoadMoreEnabled(true);
        mRefreshLayout.setRefreshEnabled(true);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mHomeFunctionView.setOnHomeFunctionItemClickListener(this);

        tvFire.setOnClickListener(this);
        rlArrowRoot.setOnClickListener(this);
        mAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {

                // Guards against a tap arriving for a position that no longer exists after
                // topic_info was cleared and refilled by a reload.
                if (!AppUtils.isCollectionEmpty(topic_info) && position < topic_info.size()) {
                    MobclickAgent.onEvent(context, "topic_detail");

                    TopicInfoBean bean = topic_info.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", bean.id);
                    bundle.putString("topicType", bean.topic_type);

                    // The tapped topic is recorded in local storage before the counts are
                    // recomputed and the list redrawn, so its row loses the update badge on
                    // return.
                    CountUpdateDao.getInstance().deleteCount(bean.id);
                    saveCountUpdate();
                    mAdapter.notifyDataSetChanged();
                    AppUtils.openTopicDetail(context, bean, bundle);
                }
            }
        });
    }

    @Override
    public void initData() {
        bannerList = new ArrayList<>();
        function_icon = new ArrayList<>();//首页功能列表
        topic_info = new ArrayList<>();
        mAdapter = new BaseRecyclerAdapter<TopicInfoBean>(topic_info) {
            @Override
            public void onBindViewHolderImpl(final RecyclerView.ViewHolder holder, BaseRecyclerAdapter p, final int position) {
                onMBindViewHolderImpl((ViewHolder) holder, position);
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter p) {
                return topic_info == null ? 0 : topic_info.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter p, int viewType) {
                return new ViewHolder(context.getLayoutInflater().inflate(R.layout.adapter_main_fragment1, parent, false));
            }
        };
        // The header is detached from both the adapter and any former parent before being attached
        // again, since a view can have only one parent and initData may run more than once.
        mAdapter.removeHeader(headerView);//防止调用多次。
        if (headerView != null) {
            ViewGroup viewGroup = (ViewGroup) headerView.getParent();
            if (viewGroup != null) viewGroup.removeView(headerView);
        }
        mAdapter.setParallaxHeader(headerView, mRecyclerView, true);
        mRecyclerView.setAdapter(mAdapter);

        // The first load shows the blocking dialog; pull-to-refresh loads pass false and rely on
        // the refresh indicator instead.
        initNetData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!AppUtils.isCollectionEmpty(function_icon) && position < function_icon.size()) {
            HomePageResponseModel.ResBean.FunctionIconBean bean = function_icon.get(position);
            if (bean != null && !TextUtils.isEmpty(bean.id)) {
                if ("0".equals(bean.icon_type)) {//网页
                    if (!TextUtils.isEmpty(bean.url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("mWebUrl", bean.url);
                        AppUtils.startActivityWithBundle(context, BrowserActivity.class, bundle);
                    }
                } else {//本地调用
                    // Ids outside the supported list show an "update the app" notice instead of
                    // doing nothing.
                    if (AppUtils.listContainsItem(supportFunctionIds, bean.id)) {
                        switch (bean.id) {
                            case "3"://民大直播
                                ChangeTabEvent event = new ChangeTabEvent();
                                event.tabIndex = 1;
                                EventBus.getDefault().post(event);
                                break;
                            case "2"://校历
                                MobclickAgent.onEvent(context, "handbook");
                                AppUtils.startActivity(context, SelectedSchoolActivity.class);
                                break;
                            case "1"://校园论坛
                                MobclickAgent.onEvent(context, "blog");
                                Intent intent = new Intent(context, CircleActivity.class);
                                context.startActivity(intent);
                                break;
                            case "4"://校园商城
                                MobclickAgent.onEvent(context, "mall");
                                Intent intent1 = new Intent(context, CreditActivity.class);
                                intent1.putExtra("navColor", R.color.app_main_color);
                                intent1.putExtra("titleColor", R.color.title_text_right_color);
                                intent1.putExtra("url", AppUtils.appendUserParams(ApiUrls.duibaIndexUrl));
                                context.startActivity(intent1);
                                break;
                        }
                    } else {
                        NoticeDialog dialog = new NoticeDialog(context, R.style.mydialog_dialog);
                        dialog.setTitle("提示");
                        dialog.setMessage("此版本不支持该功能，请更新app");
                        dialog.setSureText("确定");
                        dialog.setStyle(1);
                        dialog.show();
                    }
                }

            }
        }

    }

    @Override
    public void onHomeFunctionItemClick(HomePageResponseModel.ResBean.FunctionIconBean bean) {
        // Clicks are ignored until a load has filled function_icon.
        if (!AppUtils.isCollectionEmpty(function_icon)) {
            if (bean != null && !TextUtils.isEmpty(bean.id)) {
                if ("0".equals(bean.icon_type)) {//网页
                    if (!TextUtils.isEmpty(bean.url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("mWebUrl", bean.url);
                        AppUtils.startActivityWithBundle(context, BrowserActivity.class, bundle);
                    }
                } else {//本地调用
                    if (AppUtils.listContainsItem(supportFunctionIds, bean.id)) {
                        switch (bean.id) {
                            case "3"://民大直播
                                ChangeTabEvent event = new ChangeTabEvent();
                                event.tabIndex = 1;
                                EventBus.getDefault().post(event);
                                break;
                            case "2"://校历
                                MobclickAgent.onEvent(context, "handbook");
                                AppUtils.startActivity(context, SelectedSchoolActivity.class);
                                break;
                            case "1"://校园论坛
                                MobclickAgent.onEvent(context, "blog");
                                Intent intent = new Intent(context, CircleActivity.class);
                                context.startActivity(intent);
                                break;
                            case "4"://校园商城
                                MobclickAgent.onEvent(context, "mall");
                                Intent intent1 = new Intent(context, CreditActivity.class);
                                intent1.putExtra("navColor", R.color.app_main_color);
                                intent1.putExtra("titleColor", R.color.title_text_center_color);
                                intent1.putExtra("url", AppUtils.appendUserParams(ApiUrls.duibaIndexUrl));
                                context.startActivity(intent1);
                                break;
                        }
                    } else {
                        NoticeDialog dialog = new NoticeDialog(context, R.style.mydialog_dialog);
                        dialog.setTitle("提示");
                        dialog.setMessage("此版本不支持该功能，请更新app");
                        dialog.setSureText("确定");
                        dialog.setStyle(1);
                        dialog.show();
                    }
                }

            }
        }

    }

    @Override
    public void onLoadMore() {
        // Paging is not supported here, so a load-more gesture is ended at once.
        mRefreshLayout.setLoadingMore(false);
    }

    final void onMBindViewHolderImpl(final ViewHolder holder, final int position) {
        if (AppUtils.isCollectionEmpty(topic_info) || position >= topic_info.size() || topic_info.get(position) == null)
            return;
        final TopicInfoBean bean = topic_info.get(position);
        holder.tvName.setText(bean.title);
        PageParams topicBean = getTopicBeanFromList(bean.id);
        // A positive stored update count switches the row to the highlighted color and the
        // "updates" wording; otherwise the server post count is shown in the plain color.
        if (topicBean != null && topicBean.pageIndex > 0) {
            holder.tvNum.setTextColor(UiHelper.getColorRes(R.color.color_ff6484));
            holder.tvNum.setText(UiHelper.abbreviateCount(String.valueOf(topicBean.pageIndex)) + "动态更新");
        } else {
            holder.tvNum.setTextColor(UiHelper.getColorRes(R.color.color_787878));
            holder.tvNum.setText(UiHelper.abbreviateCount(bean.post_num) + "动态");
        }
        ImageLoader2.getInstance().loadRounded(context, holder.mRoundedImageView, AppUtils.toAbsoluteUrl(bean.img));
        holder.tvJoin.setText(UiHelper.abbreviateCount(bean.join_num) + "人参与");
        if ("1".equals(bean.type)) {
            holder.tvSchollTag.setVisibility(View.VISIBLE);
        } else {
            holder.tvSchollTag.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView mRoundedImageView;
        TextView tvName;
        TextView tvNum;
        TextView tvJoin;
        View tvSchollTag;


        public ViewHolder(View itemView) {
            super(itemView);
            mRoundedImageView = (RoundedImageView) itemView.findViewById(R.id.mRoundedImageView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            tvSchollTag = itemView.findViewById(R.id.ivSchollTag);
            tvJoin = (TextView) itemView.findViewById(R.id.tvJoin);

        }
    }


    //获取最新话题的数量，最新 - 旧的 = 增加的
    private int getLastIndexListHasUpdate(TopicInfoBean topicInfoBean, PageParams topicBean) {
        if (topicInfoBean != null && topicBean != null) {
            // A non-numeric or empty post_num counts as 0, which can make this difference
            // negative; callers treat anything not above 0 as no update.
            return getPostNum(topicInfoBean.post_num) - topicBean.pageSize;
        } else {
            return 0;
        }

    }

    private int getPostNum(String post_num) {
        int count = 0;
        if (!TextUtils.isEmpty(post_num)) {
            try {
                count = Integer.parseInt(post_num);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    /**
     * 获取本地缓存的数据
     */
    private PageParams getTopicBeanFromList(String tId) {
        if (AppUtils.isCollectionEmpty(mLocalIndexListDate)) {
            return null;
        } else {
            if (!TextUtils.isEmpty(tId)) {
                for (PageParams topicbean : mLocalIndexListDate) {
                    if (tId.equals(topicbean.text)) {
                        return topicbean;
                    }
                }
            }
        }

        return null;
    }


    public void initNetData(boolean isShowDialog) {
        if (isShowDialog) ((MainActivity) context).showMDialog();

        final LinkedHashMap<String, String> map = new LinkedHashMap<>();
        HttpRequestManager.getInstance().postWithUser(ApiUrls.bbsIndexUrl, map, new BaseRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The refresh indicator is stopped on success and again in onFinish so it ends
                // whichever callback runs.
                mRefreshLayout.setRefreshing(false);
                HomePageResponseModel modelResponse = onMFromJson(HomePageResponseModel.class, result);
                if (onMHasDateFromHeader(modelResponse)) {
                    // A failure while filling the page is caught so a bad response leaves the
                    // previous content instead of crashing.
                    try {
                        updatePage(modelResponse);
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


    final void updatePage(HomePageResponseModel modelResponse) {
        if (modelResponse == null || modelResponse.res == null) return;
        setBanner(modelResponse);
        setRedBag(modelResponse.res.redbag);
        setFunctionList(modelResponse);
        setBindSchool(modelResponse.res);
        // topic_info is the adapter's own list, so it is cleared and refilled in place instead of
        // being replaced.
        topic_info.clear();
        // Only the first university entry is placed at the top of the list, ahead of the ordinary
        // topics.
        if (!AppUtils.isCollectionEmpty(modelResponse.res.university_info)) topic_info.add(0, modelResponse.res.university_info.get(0));
        if (!AppUtils.isCollectionEmpty(modelResponse.res.topic_info)) topic_info.addAll(modelResponse.res.topic_info);

        saveCountUpdate();
        mAdapter.notifyDataSetChanged();
    }

    private void setRedBag(@Nullable HomePageResponseModel.RedBag redbag) {
        if (redbag == null || TextUtils.isEmpty(redbag.id)) {
            if (iv_red_bag.getVisibility() == View.VISIBLE) {
                iv_red_bag.setVisibility(View.GONE);
            }
        } else {
            if (iv_red_bag.getVisibility() != View.VISIBLE) {
                iv_red_bag.setVisibility(View.VISIBLE);
            }
            String icon = AppUtils.toAbsoluteUrl(redbag.icon);
            ImageLoader2.getInstance().loadImage(context, iv_red_bag, icon);
            iv_red_bag.setTag(R.id.tag_first, redbag);
            iv_red_bag.setOnClickListener(this);
        }

    }

    final void saveCountUpdate() {
        // The stored per-topic counts are read first so each current topic can be compared against
        // its last saved post count.
        mLocalIndexListDate = CountUpdateDao.getInstance().getCurrentUserCounts();
        // With nothing stored yet, the whole current topic list is written in one call instead of
        // merged entry by entry.
        if (AppUtils.isCollectionEmpty(mLocalIndexListDate)) {
            CountUpdateDao.getInstance().insertTopicCounts(topic_info);
        } else {
            PageParams mTopicBean;
            for (TopicInfoBean infoBean : topic_info) {
                mTopicBean = getTopicBeanFromList(infoBean.id);
                if (mTopicBean == null) {
                    // A topic seen for the first time is saved with its current post count and an
                    // update count of 0, so it shows no new-post badge on first sight.
                    CountUpdateDao.getInstance().saveCountFromStrings(infoBean.id, infoBean.post_num, "0");//初始化为0
                } else {
                    // newPosts is the post count growth since the last save; with 12 saved and 15
                    // now, newPosts is 3 and a stored update count of 2 becomes 5.
                    int newPosts = getLastIndexListHasUpdate(infoBean, mTopicBean);
                    if (newPosts > 0) {
                        int toatolNum = mTopicBean.pageIndex + newPosts;
                        CountUpdateDao.getInstance().saveCountFromStrings(infoBean.id, infoBean.post_num, String.valueOf(toatolNum));
                    } else {
                        // When the count did not grow (or shrank) the stored update count is kept
                        // unchanged, so it never decreases here.
                        CountUpdateDao.getInstance().saveCountFromStrings(infoBean.id, infoBean.post_num, String.valueOf(mTopicBean.pageIndex));
                    }
                }
            }
        }

        // The cache is reread after writing so getTopicBeanFromList and the list rows see the
        // counts just saved.
        mLocalIndexListDate = CountUpdateDao.getInstance().getCurrentUserCounts();
    }

    //*一所学校
    private void setBindSchool(HomePageResponseModel.ResBean resBean) {
        llBindRoot.setVisibility(View.GONE);
        // The bind-school block is shown only when the server returns no university and explicitly
        // asks for it with "1"; every other reply hides it.
        if (AppUtils.isCollectionEmpty(resBean.university_info) && "1".equals(resBean.show_university)) {
            llBindRoot.setVisibility(View.VISIBLE);
            setBindBottomState(true);
        }
    }

    //首页功能
    private void setFunctionList(HomePageResponseModel modelResponse) {
        if (!AppUtils.isCollectionEmpty(modelResponse.res.function_icon)) {
            function_icon.clear();
            function_icon.addAll(modelResponse.res.function_icon);
            // The server icon list is filtered against the supported ids before being shown, so
            // entries this build cannot open are dropped.
            function_icon = AppUtils.filterFunctionIcons(function_icon, supportFunctionIds, true, true);
            mHomeFunctionView.setData(function_icon, modelResponse.res.unread_info);
        }
    }

    //设置banner
    private void setBanner(HomePageResponseModel modelResponse) {
        //获取轮播图
        if (!AppUtils.isCollectionEmpty(modelResponse.res.ad_info)) {
            bannerList.clear();
            // Only banners whose ids appear in the supported list from resources are kept, so
            // entries this build cannot handle never reach the pager.
            bannerList.addAll(AppUtils.filterAdInfos(modelResponse.res.ad_info, supportvpIds, true));
            mViewPager.setAdapter(new HomeBannerAdapter(context, bannerList));
            if (myHandler == null) myHandler = new MyHandler(this);
            // Each successful load with banner data queues a new advance; callers that reload must
            // clear the old message first (see onRefresh) or the rotation speeds up.
            myHandler.sendEmptyMessageDelayed(NEED_NEXT_PAGE, 5000);
            // Dots are rebuilt only when their count no longer matches the filtered banner list,
            // so a reload with the same number of banners keeps the existing dot views.
            if (llVpPoint.getChildCount() != bannerList.size()) {
                llVpPoint.removeAllViews();
                // One LayoutParams instance is shared by every dot: 5 units square with a 5 unit
                // left margin between dots.
                int width = AppUtils.dpToPx(5.0F);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(width, 0, 0, 0);
                for (int ii = 0; ii < bannerList.size(); ii++) {
                    View view = new View(context);
                    view.setBackgroundResource(R.drawable.banner_dot_select);
                    view.setLayoutParams(params);
                    if (ii == 0) view.setSelected(true);
                    llVpPoint.addView(view);
                }
            }
            // the dot list may have been rebuilt with fewer dots
            if (privateIndex != 0 && privateIndex < llVpPoint.getChildCount())
                llVpPoint.getChildAt(privateIndex).setSelected(false);
            // After a reload the pager restarts at its first page, so dot 0 is lit and
            // privateIndex reset to match; no dot is lit when the filtered banner list is
            // empty.
            if (llVpPoint.getChildCount() > 0) llVpPoint.getChildAt(0).setSelected(true);
            privateIndex = 0;
        }
    }

    @Override
    public void onRefresh() {
        // The pending banner advance is removed before reloading because setBanner posts a new
        // one; without this each pull-to-refresh would add another rotation loop.
        if (myHandler != null) myHandler.removeMessages(NEED_NEXT_PAGE);
        initNetData(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFire://第一次五角星
                AppUtils.startActivity(context, VeriSchoolActivity.class);
                break;
            case R.id.rlArrowRoot://是否认证学校信息
                boolean isShow = (boolean) ivTabIcon.getTag();
                setBindBottomState(!isShow);
                break;
            case R.id.iv_red_bag:
                HomePageResponseModel.RedBag val = (HomePageResponseModel.RedBag) v.getTag(R.id.tag_first);
                if (val != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mWebUrl", val.value);
                    AppUtils.startActivityWithBundle(context, BrowserActivity.class, bundle);
                }
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The banner pager may report positions beyond the dot count (the auto-advance only ever
        // increments), so the position is folded into the dot range; with 3 dots, page 7 lights
        // dot 1. With no dots (an empty filtered banner list) nothing is lit.
        if (llVpPoint.getChildCount() == 0) return;
        int targetPosition = position % llVpPoint.getChildCount();
        if (privateIndex != targetPosition) {
            // privateIndex holds the dot lit last; it is cleared only when it differs from the new
            // dot so exactly one dot stays selected.
            llVpPoint.getChildAt(privateIndex).setSelected(false);
        }
        llVpPoint.getChildAt(targetPosition).setSelected(true);
        privateIndex = targetPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //监听手指触摸事件，如果触摸就停止，松开延时五秒
        if (myHandler == null) return;
        // Dragging the banner cancels the pending auto-advance; it is re-queued with a fresh 5000
        // ms delay only once the pager is idle again, so rotation pauses while a finger is down.
        if (myHandler.hasMessages(NEED_NEXT_PAGE)) myHandler.removeMessages(NEED_NEXT_PAGE);
        if (state == ViewPager.SCROLL_STATE_IDLE)
            myHandler.sendEmptyMessageDelayed(NEED_NEXT_PAGE, 5000);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case NEED_NEXT_PAGE://需要下一页
                // Any queued advance is dropped before queuing the next, so a touch-triggered
                // reschedule and this loop never stack two pending advances and speed up the
                // rotation.
                if (myHandler.hasMessages(NEED_NEXT_PAGE)) {
                    myHandler.removeMessages(NEED_NEXT_PAGE);
                }
                // The pager is always moved forward by one; the modulo in onPageSelected maps the
                // growing index back onto the dots.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                // Re-posting from inside the handler keeps the banner rotating every 5000 ms until
                // a refresh or a drag removes the message.
                myHandler.sendEmptyMessageDelayed(NEED_NEXT_PAGE, 5000);//循环播放

                break;
            case 409:
                mRefreshLayout.setRefreshing(true);
                break;
        }
    }

}
