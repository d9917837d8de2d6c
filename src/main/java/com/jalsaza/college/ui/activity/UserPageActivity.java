/*
 * Shows a user's profile page: a header with avatar, name, school and counters above a paged list
 * of that user's posts, plus follow and chat actions when viewing someone else. Startup runs
 * initValues, initViews, initData and initListener in that order, and the first page is requested
 * from initData. Each network response flows through initNetData into updataPage, which fills the
 * shared user_feed list behind the adapter and records paging state in mNetRequestStateBean. A
 * scroll listener and the pull-to-refresh swipe callback share the mY offset to decide when the
 * action bar shows a solid title with the user's name. Post widgets report likes, votes and scores
 * back through the listener interfaces, and these handlers update user_feed in place.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.api.EntryPoint;
import com.jalsaza.college.api.PostOptionType;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.callback.PostAnswerClickListener;
import com.jalsaza.college.callback.PostItemListener;
import com.jalsaza.college.callback.PostScoreClickListener;
import com.jalsaza.college.callback.PostVoteClickListener;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.model.apimodel.UserPageResponseModel;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.adapter.HeaderNumberedAdapter;
import com.jalsaza.college.ui.adapter.MarginDecoration;
import com.jalsaza.college.ui.base.PostBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.college.ui.widget.GiveScoreView;
import com.jalsaza.college.ui.widget.PeriscopeLayout;
import com.jalsaza.college.ui.widget.PostPicShowView;
import com.jalsaza.college.ui.widget.PostPicTextView;
import com.jalsaza.college.ui.widget.PostVoteView;
import com.jalsaza.college.ui.widget.base.BasePostView;
import com.jalsaza.refreshlibrary.ClassicHeaderView;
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
 * Acts as its own click, refresh, load-more and swipe listener, and as the listener for every post
 * widget it binds.
 */
public class UserPageActivity extends PostBaseActivity implements View.OnClickListener, PostItemListener, PostAnswerClickListener, PostScoreClickListener, PostVoteClickListener, ClassicHeaderView.OnSwipeListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Pull-to-refresh container; its refresh and load-more callbacks are this activity's onRefresh
     * and onLoadMore.
     */
    SwipeToLoadLayout swipe_load;
    /**
     * Header views from here to tvVisitor are looked up from the inflated header, and are looked
     * up again whenever the header is re-inflated.
     */
    private RoundedImageView riv_user_icon;
    private ImageView iv_my_sex;
    private TextView tvName;
    private TextView tvAttention;
    private TextView tvSchool;
    private TextView tvFance;
    private TextView tvGood;
    private TextView tvPicList;
    private TextView tvDynamic;
    private TextView tvVisitor;
    /**
     * Bottom bar holding chat and follow actions; hidden when the page shows the current user.
     */
    private RelativeLayout rlBottom;
    /**
     * Empty-state view, made visible only when a refresh returns no posts.
     */
    private View tv_no_dynamics;

    /**
     * Overlay that plays the heart animation when a post is liked.
     */
    private PeriscopeLayout mPeriscopeLayout;
    private LinearLayout llAttention;
    private View viewCenterLine;

    /**
     * Backing list for myAdapter; updataPage and the post callbacks change it in place, so the
     * adapter sees every change through this one reference.
     */
    List<PostBean> user_feed;
    BaseRecyclerAdapter<PostBean> myAdapter = null;
    /**
     * Profile header placed above the list; replaced with a fresh inflation whenever the list
     * layout is switched in onClick.
     */
    private View headerView;
    ActionBars mActionBars;
    /**
     * Nickname shown as the action bar title once the header has scrolled away.
     */
    String name;
    /**
     * Action bar background drawable; kept at alpha 0 so the bar sits transparently over the
     * header.
     */
    Drawable backGround;
    RecyclerView rv_content;
    /**
     * Id of the user being shown; null from the intent means the current user, and initViews fills
     * it in.
     */
    private String seeId;

    /**
     * Guards asyncState so only one scroll listener is added, however many responses arrive.
     */
    private boolean hasAddListener;

    @Override
    protected void onBeforeMCreate() {
        // Must run before the layout is set so the action bar overlays the content instead of
        // pushing it down.
        setOverLayActionBar(true);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_user_page;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // Order matters: seeId must be read before initViews decides on the bottom bar, and
        // headerView must exist before initData hands it to the adapter.
        initValues();
        initViews();
        initData();
        initListener();
    }


    @Override
    public void initValues() {
        //获取传过来的值
        Bundle intentBundle = getIntent().getBundleExtra("intentBundle");
        if (intentBundle != null) {
            seeId = intentBundle.getString("seeId");
        }
    }

    @Override
    public void initViews() {
        setSwipeBackEnable(true);
        mActionBars = getActionBars();
        // Makes the bar fully transparent while keeping its drawable, so the scroll code can refer
        // to it later through backGround.
        backGround = mActionBars.getBackGround();
        mActionBars.setBackground(backGround);
        mActionBars.setLeftImgBack(this);
        mActionBars.setTitleColor(Color.WHITE);
        mActionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
        backGround.setAlpha(0);
        // The title is narrowed to wrap its text and given 15dp side padding, so its rounded
        // background hugs the name instead of spanning the bar.
        ViewGroup.LayoutParams layoutParams = mActionBars.getTitleView().getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mActionBars.getTitleView().setLayoutParams(layoutParams);
        mActionBars.getTitleView().setPadding(AppUtils.dpToPx(15.0F), 0, AppUtils.dpToPx(15.0F), 0);

        mActionBars.getTitleView().setBackgroundResource(R.drawable.rounded_rectangle_titiebg_trans);
        // Tag true marks the bar as visible; onMSwipe reads and flips this flag when a pull hides
        // or shows it.
        mActionBars.setTag(true);
        swipe_load = (SwipeToLoadLayout) findViewById(R.id.swipe_load);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        tv_no_dynamics = findViewById(R.id.tv_no_dynamics);


        mPeriscopeLayout = (PeriscopeLayout) this.findViewById(R.id.mPeriscopeLayout);


        rv_content.setLayoutManager(new LinearLayoutManager(this));
        rv_content.setItemAnimator(new DefaultItemAnimator());
        rv_content.setHasFixedSize(true);
        // Inflated with the RecyclerView as parent but not attached, so its layout params fit the
        // list while the adapter decides where it is placed.
        headerView = getLayoutInflater().inflate(R.layout.view_header_userpage, rv_content, false);
        initViews(headerView);

        tvAttention = (TextView) findViewById(R.id.tvAttention);

        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        llAttention = (LinearLayout) findViewById(R.id.llAttention);
        viewCenterLine = (View) findViewById(R.id.viewCenterLine);

        // An empty seeId falls back to the current user, so every later request and comparison has
        // a non-null id.
        String currentUserId = UserManager.getInstance().getUserId();

        if (TextUtils.isEmpty(seeId)) {
            seeId = currentUserId;
            rlBottom.setVisibility(View.GONE);
        }

        // Another user's page shows the bottom bar; for the literal id "10000" only the follow
        // button and its divider line are hidden, and chat stays available.
        if (!seeId.equals(currentUserId)) {
            rlBottom.setVisibility(View.VISIBLE);

            if (seeId.equals("10000")) {
                viewCenterLine.setVisibility(View.GONE);
                llAttention.setVisibility(View.GONE);
            } else {
                viewCenterLine.setVisibility(View.VISIBLE);
                llAttention.setVisibility(View.VISIBLE);
            }
        } else {
            rlBottom.setVisibility(View.GONE);
        }
    }


    /**
     * Re-binds header fields to a newly inflated header while carrying over what the old header
     * already showed (name, school text and visibility, counters, sex flag, avatar drawable).
     * Without it the new header would show layout defaults until the next response. The old
     * references are saved first because initViews(View) overwrites the fields.
     */
    private void initViewsKeepingData(View view) {
        TextView oldName = tvName, oldSchool = tvSchool, oldFance = tvFance, oldGood = tvGood, oldVisitor = tvVisitor;
        ImageView oldSex = iv_my_sex;
        RoundedImageView oldIcon = riv_user_icon;
        initViews(view);
        tvName.setText(oldName.getText());
        tvSchool.setText(oldSchool.getText());
        tvSchool.setVisibility(oldSchool.getVisibility());
        tvFance.setText(oldFance.getText());
        tvGood.setText(oldGood.getText());
        tvVisitor.setText(oldVisitor.getText());
        iv_my_sex.setSelected(oldSex.isSelected());
        riv_user_icon.setImageDrawable(oldIcon.getDrawable());
    }

    /**
     * Binds every header field to the views inside the given header and sets its three counter
     * areas to call onClick. Callers must pass a view inflated from view_header_userpage.
     */
    private void initViews(View view) {
        iv_my_sex = (ImageView) view.findViewById(R.id.iv_my_sex);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvSchool = (TextView) view.findViewById(R.id.tvSchool);
        tvFance = (TextView) view.findViewById(R.id.tvFance);
        tvGood = (TextView) view.findViewById(R.id.tvGood);
        tvPicList = (TextView) view.findViewById(R.id.tvPicList);
        tvDynamic = (TextView) view.findViewById(R.id.tvDynamic);
        view.findViewById(R.id.ll_fans).setOnClickListener(this);
        view.findViewById(R.id.ll_zans).setOnClickListener(this);
        view.findViewById(R.id.ll_fangkes).setOnClickListener(this);
        tvVisitor = (TextView) view.findViewById(R.id.tvVisitor);
        riv_user_icon = (RoundedImageView) view.findViewById(R.id.riv_user_icon);
        riv_user_icon.setOval(true);
        riv_user_icon.setBorderWidth(3.0F);
        riv_user_icon.setBorderColor(Color.DKGRAY);
    }

    @Override
    public void initListener() {
        // tvPicList and tvDynamic live in the header, so this must run again after each header
        // re-inflation to hook up the new views.
        tvPicList.setOnClickListener(this);
        tvDynamic.setOnClickListener(this);
        llAttention.setOnClickListener(this);
        findViewById(R.id.llChat).setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        swipe_load.setOnRefreshListener(this);
        swipe_load.setOnLoadMoreListener(this);
        // The classic header view may be absent, so swipe callbacks are only wired when it exists.
        ClassicHeaderView classicHeaderView = swipe_load.getClassicHeaderView();
        if (classicHeaderView != null) {
            classicHeaderView.setOnMSwipeListener(this);
        }
    }

    @Override
    public void onRefresh() {
        // Without a network the request is skipped and the spinner is stopped at once, so the
        // refresh indicator does not spin forever.
        if (AppUtils.isNetworkAvailable()) {
            initNetData(true, 0, false);
        } else {
            swipe_load.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // break_count is the offset of the next page, computed from pages already loaded: after a
        // refresh requestCount is 0, giving 30; after one load-more it is 1, giving 60. When the
        // last response held no posts, hasData is false, break_count stays -1 and loading stops.
        int break_count = -1;
        if (mNetRequestStateBean.hasData) {
            break_count = (mNetRequestStateBean.requestCount + 1) * 30;
        }
        if (user_feed != null && break_count != -1) {

            initNetData(false, break_count, false);
        } else {
            swipe_load.setLoadingMore(false);
        }
    }

    @Override
    public void initData() {
        user_feed = new ArrayList<>();
        // The adapter keeps a reference to the same user_feed list, so updataPage only needs to
        // change the list and call notifyDataSetChanged.
        myAdapter = new BaseRecyclerAdapter<PostBean>(user_feed) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<PostBean> adapter, int position) {

                mBindViewHolderImpl((MViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<PostBean> adapter, int viewType) {
                // View types 4, 5 and 6 create text, vote and picture-show post widgets; any other
                // type falls back to the text widget.
                if (viewType == 4) {
                    return new MViewHolder(new PostPicTextView(getMContext()));
                } else if (viewType == 5) {
                    return new MViewHolder(new PostVoteView(getMContext()));
                } else if (viewType == 6) {
                    return new MViewHolder(new PostPicShowView(getMContext()));
                }
                return new MViewHolder(new PostPicTextView(getMContext()));
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<PostBean> adapter) {
                // Counts only posts; the parallax header set below is handled by the adapter
                // itself.
                return user_feed == null ? 0 : user_feed.size();
            }
        };
        myAdapter.setParallaxHeader(headerView, rv_content, false);
        rv_content.setAdapter(myAdapter);
        // The first load shows a blocking dialog, unlike later refreshes, which use the swipe
        // spinner.
        initNetData(true, 0, true);
    }

    /**
     * Configures the widget for the post at position by its type string: "0" and unknown types get
     * the text layout with no option list, "1" gets voting with vote and answer listeners, "2"
     * gets all options and score listeners. The cast assumes the holder's view was created for the
     * same type, or it throws ClassCastException.
     */
    public void mBindViewHolderImpl(MViewHolder holder, int position) {
        if (holder == null || holder.mBasePostView == null) {
            return;
        }
        PostBean temp = user_feed.get(position);
        if (temp.type.equals("0")) {
//            文章
            PostPicTextView pptv = (PostPicTextView) holder.mBasePostView;
            pptv.setTopStyle(EntryPoint.USERCENTER);
            pptv.setBottomStyle(PostOptionType.NOOPTLIST);
            pptv.setData(temp);
            pptv.setOnPostItemClickListener(this);
        } else if (temp.type.equals("1")) {
//            投票
            PostVoteView pvv = (PostVoteView) holder.mBasePostView;
            pvv.setTopStyle(EntryPoint.USERCENTER);
            pvv.setBottomStyle(PostOptionType.VOTE);
            pvv.setData(temp);
            pvv.setOnPostItemClickListener(this);
            pvv.setOnPostVoteClickListener(this);
            pvv.setOnPostOtherAnswerClickListener(this);
        } else if (temp.type.equals("2")) {
//            有图
            PostPicShowView ppsv = (PostPicShowView) holder.mBasePostView;
            ppsv.setTopStyle(EntryPoint.USERCENTER);
            ppsv.setBottomStyle(PostOptionType.ALLOPT);
            ppsv.setData(temp);
            ppsv.setOnPostItemClickListener(this);
            ppsv.setOnPostScoreClickListener(this);
        } else {
            PostPicTextView pptv = (PostPicTextView) holder.mBasePostView;
            pptv.setTopStyle(EntryPoint.USERCENTER);
            pptv.setBottomStyle(PostOptionType.NOOPTLIST);
            pptv.setData(temp);
            pptv.setOnPostItemClickListener(this);
        }


    }

    /**
     * Posts one page request for seeId starting at break_count. A refresh (isRefresh true)
     * replaces the list in updataPage, while a load-more appends to it. isShowDialog only controls
     * the blocking dialog, and onFinish ends whichever indicator is active.
     */
    private void initNetData(final boolean isRefresh, int break_count, boolean isShowDialog) {

        if (isShowDialog) {
            showMDialog();
        }
        Map<String, String> map = new HashMap<>();
        map.put("seeid", seeId);
        map.put("break_count", String.valueOf(break_count));
        map.put("pagesize", ApiUrls.pageSize);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.userHomeV120Url, map, new BaseRequestCallback() {
            @Override
            public void onSuccess(String data) {
                UserPageResponseModel responseModel = onMFromJson(UserPageResponseModel.class, data);
                // The response is applied only when the base class's header check passes;
                // otherwise the list and header stay unchanged.
                if (onMHasDateFromHeader(responseModel)) {
                    updataPage(responseModel, isRefresh);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Whichever indicator is active gets closed: the dialog if it is showing,
                // otherwise the swipe layout's refresh or load-more animation.
                if (isLoadDialogShow()) {
                    dissmissMDialog();
                } else {
                    UiHelper.stopLoading(swipe_load);
                }
            }
        });
    }

    /**
     * Applies one response to paging state, the post list and the header. Paging state only
     * changes when the response carries a user_feed list, so a missing list leaves the next offset
     * as it was. A refresh clears the list before appending, while a load-more appends; for
     * example, 30 stored posts plus 30 new ones leave 60.
     */
    final void updataPage(UserPageResponseModel responseModel, boolean isRefresh) {

        if (responseModel == null || responseModel.res == null) {
            return;
        }
        if (isRefresh) {
//            第一次请求无数据时，给个提示
            if (responseModel.res.user_feed != null) {
                mNetRequestStateBean.hasData = responseModel.res.user_feed.size() > 0;
                mNetRequestStateBean.requestCount = 0;
            }
        } else {
            if (responseModel.res.user_feed != null) {
                mNetRequestStateBean.hasData = responseModel.res.user_feed.size() > 0;
                mNetRequestStateBean.requestCount = mNetRequestStateBean.requestCount + 1;
            }
        }
        // The sex icon uses its selected state: selected when the server sends "0".
        iv_my_sex.setSelected("0".equals(responseModel.res.sex));

        if (isRefresh) {
            user_feed.clear();
        }

        if (responseModel.res.user_feed != null) {
            user_feed.addAll(responseModel.res.user_feed);
        }
        // An empty list after a refresh shows the empty view and turns off both refresh and
        // load-more; an empty load-more result changes nothing here.
        if (user_feed.size() == 0) {
            if (isRefresh) {
                myAdapter.notifyDataSetChanged();
                tv_no_dynamics.setVisibility(View.VISIBLE);
                swipe_load.setRefreshEnabled(false);
                swipe_load.setLoadMoreEnabled(false);
            }
        } else {
            swipe_load.setRefreshEnabled(true);
            swipe_load.setLoadMoreEnabled(true);
            myAdapter.notifyDataSetChanged();
        }

        // Only the first university entry is shown; with none, the school line is made INVISIBLE
        // so it keeps its space in the header.
        if (!AppUtils.isEmpty(responseModel.res.university) && responseModel.res.university.get(0) != null) {
            tvSchool.setText(responseModel.res.university.get(0).name);
            tvSchool.setVisibility(View.VISIBLE);
        } else {
            tvSchool.setVisibility(View.INVISIBLE);
        }

        // Follow state comes from is_focus, where "1" means the current user already follows this
        // user.
        if (tvAttention != null) {
            setAttendState("1".equals(responseModel.res.is_focus));
        }
        // The scroll listener is attached only once a response has filled the name it will show.
        asyncState();
        tvName.setText(UiHelper.truncateTitle(responseModel.res.nickname));
        name = UiHelper.truncateTitle(UiHelper.truncateTitle(responseModel.res.nickname));
        ImageLoader2.getInstance().loadRounded(this, riv_user_icon, responseModel.res.avatar,
                R.mipmap.user_default);
        // Counters are copied as strings from the first stat entry; with no stat entries the
        // previous text stays.
        if (!AppUtils.isEmpty(responseModel.res.stat)) {
            tvFance.setText(responseModel.res.stat.get(0).fans_num);
            tvGood.setText(responseModel.res.stat.get(0).good_total);
            tvVisitor.setText(responseModel.res.stat.get(0).home_view_total);
        }
    }

    /**
     * Adds, at most once, a scroll listener that switches the title bar by vertical scroll offset.
     * Up to 255 pixels, with the header still the first child, the title is cleared and given its
     * transparent background. Past 256 pixels, on the first crossing (mY still at most 255), the
     * solid background and the user's name appear. For example, scrolling from 200 to 300 shows
     * the name once, and further scrolling to 400 leaves it untouched.
     */
    private void asyncState() {
        if (!hasAddListener) {
            hasAddListener = true;
            rv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {

                public boolean isMost;
                private int beforeAlpha;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    /**
                     * 判断当前页面到顶部的滑动Y距离，再判断标题栏*/
                    final int verticalOffset = rv_content.computeVerticalScrollOffset();

                    if (verticalOffset >= 0 && verticalOffset <= 255) {
                        if (myAdapter != null && rv_content.getLayoutManager().getChildAt(0) == myAdapter.getHeader()) {
                            mActionBars.getTitleView().setBackgroundResource(R.drawable.rounded_rectangle_titiebg_trans);
                            mActionBars.setTitle("");
                        }
                        mY = verticalOffset;

                    } else if (verticalOffset > 256) {
                        if (mY <= 255) {
                            mActionBars.getTitleView().setBackgroundResource(R.drawable.rounded_rectangle_titiebg);
                            mActionBars.setTitle(name);
                        }

                        mY = verticalOffset;
                    } else {
                        backGround.setAlpha(0);
                        mY = 0;
                    }
                }
            });
        }
    }

    /**
     * Last vertical offset seen by the scroll listener; onMSwipe reads it to decide whether the
     * title should stay solid during a refresh.
     */
    int mY = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image: {
                onBackPressed();
                break;
            }
            case R.id.llChat: {
                // Chat opens only after the login check passes, passing the viewed user's id and
                // the name currently shown in the header.
                if (AppUtils.checkLogin()) {
                    Intent intent = new Intent(getMContext(), ChatActivity.class);
                    intent.putExtra("userId", seeId);
                    intent.putExtra("nickname", tvName.getText().toString());
                    startActivity(intent);
                }
                break;
            }
            case R.id.llAttention:
            case R.id.tvAttention: {
                // The button's selected state, set by setAttendState, decides whether an unfollow
                // or a follow request is sent. In both callbacks a toast reports the result and
                // the button is switched to the new state whatever the result.
                if (tvAttention.isSelected()) {
                    ApiRequests.unfollowUser(seeId, new BooleanCallback() {
                        @Override
                        public void onBoolean(boolean res) {
                            UiHelper.showSuccessToast(res ? "取消成功" : "取消失败");
                            setAttendState(false);
                        }
                    });
                } else {
                    ApiRequests.followUser(seeId, new BooleanCallback() {
                        @Override
                        public void onBoolean(boolean res) {
                            UiHelper.showSuccessToast(res ? "保存成功" : "保存失败");
                            setAttendState(true);
                        }
                    });
                }
                break;
            }
            case R.id.ll_zans: {
                MobclickAgent.onEvent(this, "good_list");

                // All three counter areas open UserFansActivity for seeId and differ only in type:
                // 0 for ll_fans, 1 for ll_zans, 2 for ll_fangkes. Each also logs its own analytics
                // event.
                startActivity(new Intent(this, UserFansActivity.class).putExtra("type", 1).putExtra("see_id", seeId));
                break;
            }
            case R.id.ll_fangkes: {
                MobclickAgent.onEvent(this, "visit_list");
                startActivity(new Intent(UserPageActivity.this, UserFansActivity.class).putExtra("type", 2).putExtra("see_id", seeId));
                break;
            }
            case R.id.ll_fans: {
                MobclickAgent.onEvent(this, "fans_list");

                startActivity(new Intent(UserPageActivity.this, UserFansActivity.class).putExtra("type", 0).putExtra("see_id", seeId));
                break;
            }
            case R.id.tvDynamic: {
                // Switches back to the single-column post list, with a freshly inflated header
                // that keeps the shown profile data, and reattaches the same adapter and
                // user_feed.
                rv_content.setLayoutManager(new LinearLayoutManager(UserPageActivity.this));
                rv_content.setItemAnimator(new DefaultItemAnimator());
                rv_content.setHasFixedSize(true);
                headerView = getLayoutInflater().inflate(R.layout.view_header_userpage, rv_content, false);
                initViewsKeepingData(headerView);
                initListener();
                myAdapter.setParallaxHeader(headerView, rv_content, false);
                rv_content.setAdapter(myAdapter);
                break;
            }
            case R.id.tvPicList: {
                // Switches to a three-column grid with a new header and a HeaderNumberedAdapter of
                // 50 cells. Each tap on this button adds another MarginDecoration to the
                // RecyclerView.
                rv_content.addItemDecoration(new MarginDecoration(UserPageActivity.this));
                rv_content.setHasFixedSize(true);
                final GridLayoutManager manager = new GridLayoutManager(this, 3);
                rv_content.setLayoutManager(manager);
                headerView = getLayoutInflater().inflate(R.layout.view_header_userpage, rv_content, false);
                initViewsKeepingData(headerView);
                initListener();
                HeaderNumberedAdapter adapter = new HeaderNumberedAdapter(headerView, 50);
                rv_content.setAdapter(adapter);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // A header position spans all 3 columns, so it gets a full row; every
                        // other cell takes one column.
                        return myAdapter.isHeader(position) ? manager.getSpanCount() : 1;
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPostItemShare(PostBean data) {
        sharePost(data);
    }

    @Override
    public void onPostItemGood(View animView, BasePostView basePostView, PostBean data) {
        // The post's author id is taken from the first entry of its user list.
        praisePost(animView, basePostView, data.id, data.user.get(0).id, 0);
    }

    @Override
    public void onPostItemChat(PostBean data) {
        chatPost(data);
    }

    @Override
    public void onPostItemOptList(PostBean data) {
        changeOptList(data);
    }

    @Override
    public void onPostItemOpt(View view, PostBean data) {
        showSheetDialog(data);
    }

    @Override
    public void onPostScoreClick(PostBean data, GiveScoreView giveScoreView, int score) {
//        刷新当前列表
        int index_post = getIndexFromList(data.id);
        user_feed.set(index_post, data);
    }

    /**
     * 点赞
     *
     * @param animView   点赞动画view
     * @param postView   点赞的动态view
     * @param post_id    点赞的动态id
     * @param postUserId 点赞的动态的用户id
     */
    private void praisePost(final View animView, final BasePostView postView, final String post_id, final String postUserId, int whichTag) {
        ApiRequests.likePost(post_id, postUserId, new BooleanCallback() {
            @Override
            public void onBoolean(boolean res) {
                if (res) {
                    int post_index = getIndexFromList(post_id);
                    if (user_feed != null && -1 != post_index && post_index < user_feed.size() &&
                            user_feed.get(post_index) != null) {
//                        点赞列表
                        if (user_feed.get(post_index).praise_user == null) {
                            List<UserBean> tempList = new ArrayList<>();
                            tempList.add(0, UserManager.getInstance().getUserBean());
                            user_feed.get(post_index).praise_user = tempList;
                        } else {
                            if (!hasCurrentUser(user_feed.get(post_index).praise_user)) {
                                user_feed.get(post_index).praise_user.add(0, UserManager.getInstance().getUserBean());
                            }
                        }
//                        点赞数量加一
                        if (TextUtils.isEmpty(user_feed.get(post_index).praise_num)) {
                            user_feed.get(post_index).praise_num = "1";
                        } else {
                            int currentNum = 0;
                            try {
                                currentNum = Integer.parseInt(user_feed.get(post_index).praise_num);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            currentNum++;
                            user_feed.get(post_index).praise_num = String.valueOf(currentNum);
                        }
                        postView.setGoodDate(user_feed.get(post_index));

                    }
                }
            }
        });

        try {
            int[] location = new int[2];
            // Hearts start from the liked view's position in the window; any failure here is only
            // logged, so the like request still goes ahead.
            animView.getLocationInWindow(location);
            UiHelper.addHearts(mPeriscopeLayout, location, AppUtils.dpToPx(0.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True when the current user's id matches the id of any entry in the list; a null or empty
     * list gives false.
     */
    final boolean hasCurrentUser(List<UserBean> userBeanList) {
        boolean res = false;
        if (!AppUtils.isEmpty(userBeanList)) {
            final String my_id = UserManager.getInstance().getUserId();
            for (UserBean userBean : userBeanList
                    ) {
                if (my_id.equals(userBean.id)) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Returns the index of the first post whose id equals post_id, or -1 when the list is null,
     * the id is empty, or nothing matches.
     */
    final int getIndexFromList(String post_id) {//从集合中得到当前下标
        int position = -1;
        if (user_feed != null && !TextUtils.isEmpty(post_id)) {
            for (int i = 0; i < user_feed.size(); i++) {
                PostBean temp = user_feed.get(i);
                if (temp != null && post_id.equals(temp.id)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public void onPostVoteClick(PostBean data, String vote_sele) {
        //        刷新当前列表
        int index_post = getIndexFromList(data.id);
        // Unlike the score handler, this one checks for -1, so a post missing from the list is
        // ignored.
        if (index_post != -1) {
            user_feed.set(index_post, data);
        }
    }

    @Override
    public void onPostOtherAnswerClick(PostBean data) {
        chatPost(data);
    }

    /**
     * Drives the action bar during a pull on the refresh header. While loading, the solid titled
     * bar is restored if the page was scrolled past 255, and otherwise the bar is just made
     * visible. Once a pull reaches its maximum range the bar is shown again with an empty title
     * and transparent background, and the tag is set to true. A shorter pull hides the bar and
     * sets the tag to false; the tag check means this runs once per hide rather than on every
     * progress event.
     */
    @Override
    public void onMSwipe(int progress, int max, boolean isMaxRange, boolean isLoading) {

        if (isLoading) {
//            正在刷新数据
            if (mY > 255) {
                if (mActionBars != null) {
                    mActionBars.getTitleView().setBackgroundResource(R.drawable.rounded_rectangle_titiebg);
                    mActionBars.setTitle(name);
                }
            } else {
                mActionBars.setVisibility(View.VISIBLE);
            }
        } else {
//            未刷新数据
            if (isMaxRange) {
//                若能刷新数据
                if (mActionBars != null) {
                    mActionBars.setVisibility(View.VISIBLE);
                    mActionBars.setTitle(name);
                    mActionBars.setTag(true);
                    mActionBars.getTitleView().setBackgroundResource(R.drawable.rounded_rectangle_titiebg_trans);
                    mActionBars.setTitle("");
                }
            } else {
                if (getActionBars() != null && (boolean) mActionBars.getTag()) {
                    mActionBars.setTitle("");
                    mActionBars.setVisibility(View.GONE);
                    mActionBars.setTag(false);
                }
            }
        }
    }

    /**
     * Keeps the button's text and selected state in step; onClick relies on the selected state to
     * choose between following and unfollowing.
     */
    final void setAttendState(boolean isAttended) {
        tvAttention.setText(isAttended ? "删除联系人" : "保存联系人");
        tvAttention.setSelected(isAttended);
    }

    @Override
    protected void reFreshList() {
        // Base-class hook for reloading: fetches the first page again as a refresh, without the
        // blocking dialog.
        initNetData(true, 0, false);
    }

    /**
     * Holds one post widget; every view made in onCreateViewHolderImpl is a BasePostView subclass,
     * so the cast in the constructor holds for this adapter.
     */
    class MViewHolder extends RecyclerView.ViewHolder {

        public BasePostView mBasePostView;

        public MViewHolder(View itemView) {
            super(itemView);
            mBasePostView = (BasePostView) itemView;
        }
    }
}
