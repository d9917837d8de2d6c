/*
 * Shows one user's profile page: a header plus a paged feed of that user's posts, with
 * pull-to-refresh, load-more, follow/unfollow, chat and post actions. onMCreate reads seeId from
 * the intent, builds the views, makes an empty user_feed list shared with UserCenterAdapter, then
 * sends the first request. Each request sends seeid, an offset (break_count) and a page size. A
 * successful reply goes to updataPage, which updates mNetRequestStateBean, the header and
 * user_feed, then notifies the adapter. Post callbacks find entries in user_feed by id and change
 * them in place, so the same list objects the adapter draws must be kept.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.callback.PostAnswerClickListener;
import com.jalsaza.college.callback.PostItemListener;
import com.jalsaza.college.callback.PostScoreClickListener;
import com.jalsaza.college.callback.PostVoteClickListener;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.model.apimodel.UserPageResponseModel;
import com.jalsaza.college.ui.adapter.UserCenterAdapter;
import com.jalsaza.college.ui.base.PostBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.college.ui.widget.GiveScoreView;
import com.jalsaza.college.ui.widget.PeriscopeLayout;
import com.jalsaza.college.ui.widget.base.BasePostView;
import com.jalsaza.refreshlibrary.ClassicHeaderView;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPageActivity2 extends PostBaseActivity implements View.OnClickListener,
        PostItemListener, PostAnswerClickListener, PostScoreClickListener, PostVoteClickListener, ClassicHeaderView.OnSwipeListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Id of the user being shown; falls back to the logged-in user's id in initViews when the
     * intent gives none.
     */
    private String seeId;
    /**
     * Set only from a refresh reply; passed to ChatActivity, so it stays null until the first page
     * arrives.
     */
    private String nickname;

    private LinearLayout llAttention;//保存联系人布局
    private TextView tvAttention;
    private PeriscopeLayout mPeriscopeLayout;

    private UserCenterAdapter myAdapter;
    /**
     * Empty-state view, shown only when a refresh returns no posts.
     */
    private View tv_no_dynamics;


    @Override
    protected void onBeforeMCreate() {
        // The action bar overlays the content, which is why the scroll listener fades its
        // background in instead of leaving it solid.
        setOverLayActionBar(true);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_user_page;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // Order matters: initViews reads seeId set here, initData needs rv_content from initViews,
        // and initListener needs swipe_load and rv_content.
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        // If the "intentBundle" extra is missing, seeId stays null and initViews treats the page
        // as the current user's own.
        Bundle bundle = this.getIntent().getBundleExtra("intentBundle");
        if (bundle != null) {
            seeId = bundle.getString("seeId");
        }
    }

    /**
     * Kept as a field because the scroll listener and updataPage both change its background and
     * title after setup.
     */
    ActionBars mActionBars;

    @Override
    public void initViews() {
        setSwipeBackEnable(true);

        mActionBars = getActionBars();
        mActionBars.setLeftImgBack(this);
        mActionBars.setTag(true);
        // Starts fully transparent; the scroll listener raises its alpha as the list scrolls.
        mActionBars.setBackground(0);
        mActionBars.setTitleColor(UiHelper.getColorRes(R.color.color_511F06));

        swipe_load = (SwipeToLoadLayout) findViewById(R.id.swipe_load);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        tv_no_dynamics = findViewById(R.id.tv_no_dynamics);

        mPeriscopeLayout = (PeriscopeLayout) findViewById(R.id.mPeriscopeLayout);

        rv_content.setLayoutManager(new LinearLayoutManager(this));
        rv_content.setItemAnimator(new DefaultItemAnimator());
        rv_content.setHasFixedSize(true);

        tvAttention = (TextView) findViewById(R.id.tvAttention);
        RelativeLayout rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        llAttention = (LinearLayout) findViewById(R.id.llAttention);
        View viewCenterLine = findViewById(R.id.viewCenterLine);

        // The bottom bar (chat and follow) is shown only when the page is someone else's.
        String myUid = UserManager.getInstance().getUserId();

        if (TextUtils.isEmpty(seeId)) {
            seeId = myUid;
            rlBottom.setVisibility(View.GONE);
        }
        if (!seeId.equals(myUid)) {
            rlBottom.setVisibility(View.VISIBLE);

            // For seeId "10000" only chat is offered: the follow button and its divider are
            // hidden.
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

    @Override
    public void initListener() {
        llAttention.setOnClickListener(this);
        findViewById(R.id.llChat).setOnClickListener(this);

        tvAttention.setOnClickListener(this);

        swipe_load.setOnRefreshListener(this);
        swipe_load.setOnLoadMoreListener(this);

        ClassicHeaderView classicHeaderView = swipe_load.getClassicHeaderView();
        if (classicHeaderView != null) {
            classicHeaderView.setOnMSwipeListener(this);
        }

        // Fades the action bar background in as the list scrolls
        rv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Stops the solid colour from being set again on every scroll event once the offset is
            // past the fade range.
            boolean hasSetMax;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // 255 matches the alpha range, so one pixel of scroll adds one step of opacity.
                final int mExtent = 255;

                int computeVerticalScrollOffset = rv_content.computeVerticalScrollOffset();

                // Example: offset 100 gives argb(100, 255, 216, 2), a partly see-through bar;
                // offset 0 is fully transparent.
                if (computeVerticalScrollOffset >= 0 && computeVerticalScrollOffset <= mExtent) {
                    // Cleared so that scrolling back past the range sets the solid colour again.
                    hasSetMax = false;
                    mActionBars.setBackground(Color.argb(
                            computeVerticalScrollOffset,
                            255, 216, 2
                    ));
                } else if (computeVerticalScrollOffset > mExtent + 1) {
                    // Past 256 pixels the bar becomes fully opaque, once, until the offset drops
                    // back into the fade range.
                    if (!hasSetMax) {
                        mActionBars.setBackground(Color.rgb(255, 216, 2));
                        hasSetMax = true;
                    }
                } else {
                    if (!hasSetMax) {
                        mActionBars.setBackground(0);
                        hasSetMax = true;
                    }
                }
            }
        });
    }


    /**
     * Assigned in initViews; used by the refresh, load-more and finish callbacks.
     */
    SwipeToLoadLayout swipe_load;
    RecyclerView rv_content;

    @Override
    public void onRefresh() {
        // With no network the request is skipped and the spinner is stopped at once, so the layout
        // does not stay in refreshing state.
        if (AppUtils.isNetworkAvailable()) {
            initNetData(true, 0, false);
        } else {
            swipe_load.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {

        // The offset grows by 30 for each page already loaded. After a refresh requestCount is 0,
        // so the offset is 30; after one load-more it is 60. It stays -1 when the last reply had
        // no posts, which ends paging.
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
        // The adapter holds this same list object; later code uses clear and addAll, never
        // reassignment, so the adapter keeps seeing the data.
        user_feed = new ArrayList<>();
        myAdapter = new UserCenterAdapter(this, user_feed);
        rv_content.setAdapter(myAdapter);

        // Only the first load shows the blocking dialog; later refreshes rely on the swipe
        // layout's indicator.
        initNetData(true, 0, true);
    }

    /**
     * Posts now displayed, in order; shared with myAdapter and looked up by id through
     * getIndexFromList.
     */
    List<PostBean> user_feed;

    /**
     * @param isRefresh true 表示刷新 reset 页码，false 加载更多 requestCount++
     */
    private void initNetData(final boolean isRefresh, int break_count, boolean showLoadDialog) {
        // onFinish checks whether this dialog is showing to decide whether to dismiss it or stop
        // the swipe indicator.
        if (showLoadDialog) {
            showMDialog();
        }
        Map<String, String> pamas = new HashMap<>();
        pamas.put("seeid", seeId);
        pamas.put("break_count", String.valueOf(break_count));
        pamas.put("pagesize", ApiUrls.pageSize);

        String cachePath = ApiUrls.userHomeV120Url;

        HttpRequestManager.getInstance()
                .postWithUser(cachePath, pamas, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(String decode) {
                        UserPageResponseModel userPage = onMFromJson(UserPageResponseModel.class, decode);
                        // updataPage runs only when onMHasDateFromHeader accepts the parsed model;
                        // otherwise the list and state stay as they were.
                        if (onMHasDateFromHeader(userPage)) {
                            updataPage(userPage, isRefresh);
                        }
                    }

                    // A dialog shown by the first load is dismissed; otherwise the swipe layout's
                    // refresh or load-more state is ended by UiHelper.stopLoading.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (isLoadDialogShow()) {
                            dissmissMDialog();
                        } else {
                            UiHelper.stopLoading(swipe_load);
                        }
                    }
                });
    }

    @Override
    public void onMSwipe(int cumulated, int totalSpace, boolean isRefreshing, boolean isPullMode) {

    }

    final void updataPage(UserPageResponseModel userPage, boolean isRefresh) {

        if (userPage != null && userPage.res != null) {

            // hasData tracks whether this reply had posts; onLoadMore reads it to decide whether
            // another page may be asked for.
            mNetRequestStateBean.hasData = !AppUtils.isCollectionEmpty(userPage.res.user_feed);
            mNetRequestStateBean.requestCount = isRefresh ? 0 : mNetRequestStateBean.requestCount + 1;

            // Header data, nickname and clearing happen only on refresh, so a load-more that
            // returns nothing keeps the posts already shown.
            if (isRefresh) {
                myAdapter.setHeadData(userPage.res, seeId);
                nickname = userPage.res.nickname;
                user_feed.clear();
            }

            if (mNetRequestStateBean.hasData) {
                user_feed.addAll(userPage.res.user_feed);
            }

            int itemCount = user_feed.size();


            if (isRefresh) {
                // An empty refresh turns off both swipe gestures, so only reFreshList can reload
                // the page after that.
                if (itemCount == 0) {
                    myAdapter.notifyDataSetChanged();
                    tv_no_dynamics.setVisibility(View.VISIBLE);
                    swipe_load.setRefreshEnabled(false);
                    swipe_load.setLoadMoreEnabled(false);
                } else {
                    tv_no_dynamics.setVisibility(View.GONE);
                    swipe_load.setRefreshEnabled(true);
                    swipe_load.setLoadMoreEnabled(true);
                    myAdapter.notifyDataSetChanged();
                }
            } else if (mNetRequestStateBean.hasData) {
                int newLoad = userPage.res.user_feed.size();
                // Example: 30 items shown and 30 more loaded gives itemCount 60, so insertion
                // starts at 31 for 30 items, one above the new items' list start of 30.
                myAdapter.notifyItemRangeInserted(itemCount + 1 - newLoad, newLoad);
            }

            mActionBars.setTitle("个人主页");

            if (tvAttention != null) {
                // An is_focus of "1" marks the shown user as followed; any other value, null
                // included, shows the follow label.
                setAttendState("1".equals(userPage.res.is_focus));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left_image:
                onBackPressed();
                break;

            // Chat opens only when AppUtils.checkLogin() returns true, with the shown user's nickname.
            case R.id.llChat: {
                if (AppUtils.checkLogin()) {
                    Intent i = new Intent(getMContext(), ChatActivity.class);
                    i.putExtra("userId", seeId);
                    i.putExtra("nickname", nickname);
                    startActivity(i);
                }
            }
            break;


            case R.id.llAttention:
            case R.id.tvAttention: {
                // The selected state set by setAttendState says whether the user is followed, so
                // the same tap unfollows or follows.
                if (tvAttention.isSelected()) {
                    ApiRequests.unfollowUser(seeId, new BooleanCallback() {
                        @Override
                        public void onBoolean(boolean success) {

                            UiHelper.showSuccessToast(success ? "取消成功" : "取消失败");
                            setAttendState(false);
                        }
                    });
                } else {
                    ApiRequests.followUser(seeId, new BooleanCallback() {
                        @Override
                        public void onBoolean(boolean success) {
                            UiHelper.showSuccessToast(success ? "保存成功" : "保存失败");
                            setAttendState(true);
                        }
                    });
                }
            }
            break;


        }
    }

    /**
     * Label and selected flag are set together; onClick reads the flag to choose follow or
     * unfollow.
     */
    final void setAttendState(boolean isSelect) {
        tvAttention.setText(isSelect ? "删除联系人" : "保存联系人");
        tvAttention.setSelected(isSelect);
    }

    @Override
    public void onPostItemShare(PostBean postBean) {
        sharePost(postBean);
    }


    @Override
    public void onPostItemGood(View view, BasePostView baseView, PostBean postBean) {
        // The first entry of postBean.user supplies the author id sent with the like request.
        praisePost(view, baseView, postBean.id, postBean.user.get(0).id);
    }

    @Override
    public void onPostItemChat(PostBean postBean) {
        chatPost(postBean);
    }

    @Override
    public void onPostItemOptList(PostBean mPostBean) {
        changeOptList(mPostBean);
    }

    @Override
    public void onPostItemOpt(View view, PostBean postBean) {
        showSheetDialog(postBean);
    }

    @Override
    public void onPostScoreClick(PostBean mPostBean, GiveScoreView giveScoreView, int score) {
        // Replaces the stored entry with the bean carrying the new score, so the adapter draws the
        // updated post.
        final int position = getIndexFromList(mPostBean.id);
        user_feed.set(position, mPostBean);
    }

    private void praisePost(View view, final BasePostView baseView, final String mPostId, String chatUserId) {

        ApiRequests.likePost(mPostId, chatUserId, new BooleanCallback() {
            @Override
            public void onBoolean(boolean success) {
                if (success) {
                    // The index is looked up again in the reply because user_feed may have been
                    // cleared or refilled while the request was pending.
                    int tempPostion = getIndexFromList(mPostId);

                    if (user_feed == null || -1 == tempPostion || tempPostion >= user_feed.size()) {
                        return;
                    }

                    if (user_feed.get(tempPostion) == null) {
                        return;
                    }

                    // The current user goes at the front of praise_user, and only if not already
                    // there, so repeated likes add no duplicates.
                    if (user_feed.get(tempPostion).praise_user == null) {
                        List<UserBean> userBeans = new ArrayList<>();
                        userBeans.add(0, UserManager.getInstance().getUserBean());
                        user_feed.get(tempPostion).praise_user = userBeans;
                    } else if (!hasCurrentUser(user_feed.get(tempPostion).praise_user)) {
                        user_feed.get(tempPostion).praise_user.add(0, UserManager.getInstance().getUserBean());
                    }


                    // Empty count becomes "1". A number such as "4" becomes "5". A count that
                    // fails to parse falls back to 0, so it also becomes "1".
                    if (TextUtils.isEmpty(user_feed.get(tempPostion).praise_num)) {
                        user_feed.get(tempPostion).praise_num = "1";
                    } else {
                        int num = 0;
                        try {
                            num = Integer.parseInt(user_feed.get(tempPostion).praise_num);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        num++;
                        user_feed.get(tempPostion).praise_num = String.valueOf(num);
                    }

                    // Redraws only the tapped post view rather than notifying the adapter.
                    baseView.setGoodDate(user_feed.get(tempPostion));
                }
            }
        });

        // 点赞动画效果，需要确定对应控件当前的位置
        try {
            // The heart animation starts right after the request is sent, whatever its result,
            // from the tapped view's window position.
            int[] location = new int[2];
            view.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
            UiHelper.addHearts(mPeriscopeLayout, location, AppUtils.dpToPx(0.0F));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 此人是否赞过这条
     *
     * @param praise_user
     * @return
     */
    final boolean hasCurrentUser(List<UserBean> praise_user) {

        // A null or empty list gives false; otherwise each id is compared with the logged-in
        // user's id.
        if (!AppUtils.isCollectionEmpty(praise_user)) {
            String uidString = UserManager.getInstance().getUserId();
            for (UserBean i : praise_user) {
                if (uidString.equals(i.id)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Linear search returning the first matching index. It returns -1 for a null list, an empty
     * id, or no match; null entries are skipped.
     */
    final int getIndexFromList(String mPostId) {
        if (user_feed == null || TextUtils.isEmpty(mPostId)) {
            return -1;
        }

        for (int i = 0; i < user_feed.size(); i++) {
            PostBean postBean = user_feed.get(i);
            if (postBean != null && mPostId.equals(postBean.id)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void reFreshList() {
        // Reloads from offset 0 without the dialog; a non-empty reply turns the swipe gestures
        // back on.
        initNetData(true, 0, false);
    }

    @Override
    public void onPostVoteClick(PostBean mPostBean, String optionText) {
        // A post no longer in user_feed is left alone.
        final int position = getIndexFromList(mPostBean.id);
        if (position != -1) {
            user_feed.set(position, mPostBean);
        }
    }

    @Override
    public void onPostOtherAnswerClick(PostBean postBean) {
        chatPost(postBean);
    }
}
