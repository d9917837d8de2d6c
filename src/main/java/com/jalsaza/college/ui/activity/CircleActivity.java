/*
 * Shows the signed-in user's circle page: a profile header with avatar, school, fan, like and
 * visitor counts, above a paged list of that user's posts. initData wraps post_info in an adapter
 * and starts the first request, and initNetData posts a break_count offset and feeds each reply to
 * updatePage. updatePage rebuilds the list, the paging state, the header and the visitor banner.
 * The scroll listener and onMSwipe share mY and the action bar's Boolean tag to decide when the
 * title bar shows the user's name and when it hides. Post-level clicks such as like, vote and
 * score write their results back into post_info.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.api.PostOptionType;
import com.jalsaza.college.api.EntryPoint;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.callback.PostAnswerClickListener;
import com.jalsaza.college.callback.PostItemListener;
import com.jalsaza.college.callback.PostScoreClickListener;
import com.jalsaza.college.callback.PostVoteClickListener;
import com.jalsaza.college.model.apimodel.CircleResponseModel;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.model.apimodel.StatBean;
import com.jalsaza.college.model.apimodel.UniversityBean;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户圈主页
 */
public class CircleActivity extends PostBaseActivity implements View.OnClickListener, PostItemListener, PostAnswerClickListener,
        PostScoreClickListener, PostVoteClickListener,ClassicHeaderView.OnSwipeListener, OnRefreshListener,OnLoadMoreListener {
    
    /**
     * Serves two roles: the request code for opening the visitor list, and the result code this
     * screen returns to its own caller on back press.
     */
    private static final int CODE_VISITOR = 250;
    SwipeToLoadLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    ActionBars mActionBars;
    /**
     * Backs the adapter directly. It is created in initData, cleared by a refresh and appended to
     * by a load-more, so each change must be followed by notifyDataSetChanged.
     */
    List<PostBean> post_info;
    
    /**
     * The action bar's original drawable. Its alpha is driven to 0 so the bar starts see-through
     * over the header.
     */
    Drawable backGround;
    private RoundedImageView mRoundedImageView;//个人头像
    private TextView tvName;//个人姓名
    private TextView tvSchool;//学校
    private TextView tvGood;//个人被点赞
    private TextView tvFance;//个人粉丝
    private TextView tvVisitor;//个人被访问量
    private View headerView;
    private LinearLayout llFance;//粉丝点击
    private LinearLayout llGood;//点赞点击
    private LinearLayout llVisitor;//访问点击
    
    private LinearLayout llVisitoRoot;//有访客信息时显示
    private RoundedImageView mVisitorHeader;//访问头像；
    private TextView tvVisitorNum;//访客数量
    private ImageView iv_my_sex;
    
    private TextView tvMyPage;//我的个人主页
    
    /**
     * Stays null until initData runs. The scroll listener checks for null before comparing the
     * header against the first child.
     */
    BaseRecyclerAdapter<PostBean> myAdapter = null;
    
    private PeriscopeLayout mPeriscopeLayout;
    private LinearLayout llName;
    
    /**
     * Nickname from the latest user info, shown as the bar title once the list scrolls past 255
     * px. It is null until the first reply arrives.
     */
    String name;
    private TextView tv_no_dynamics;//没有动态时显示的提示
    
    @Override
    protected void onBeforeMCreate() {
        // Lets the action bar overlay the content so the profile header can sit underneath it.
        // This is set in the pre-create hook, before the layout is built.
        setOverLayActionBar(true);
    }
    
    @Override
    public int setContentView() {
        return R.layout.activity_circle;
    }
    
    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // Order matters. initViews inflates headerView, which initData hands to the adapter as its
        // header. initListener attaches to views found in that header.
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
        setSwipeBackEnable(true);
        mActionBars = getActionBars();
        // The drawable is read before the bar's background is replaced with the theme colour. Its
        // alpha is then set to 0 on that earlier drawable object.
        backGround = mActionBars.getBackGround();
        mActionBars.setBackground(backGround);
        mActionBars.setLeftImgBack(this);
        mActionBars.setTitleColor(Color.WHITE);
        
        mActionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
        backGround.setAlpha(0);
        TextView titleView = mActionBars.getTitleView();
        // The title is made to wrap its text with 15 dp side padding, so the rounded title
        // background only spans the name.
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleView.setLayoutParams(layoutParams);
        titleView.setPadding(AppUtils.dpToPx(15), 0, AppUtils.dpToPx(15), 0);
        titleView.setBackgroundResource(R.drawable.rounded_rectangle_titiebg_trans);
        // Marks the bar as shown. onMSwipe unboxes this tag as a Boolean, so it must be set before
        // any swipe arrives.
        mActionBars.setTag(true);
        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mPeriscopeLayout = (PeriscopeLayout) findViewById(R.id.mPeriscopeLayout);
        tv_no_dynamics = (TextView) findViewById(R.id.tv_no_dynamics);
        
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        // Inflated against the RecyclerView so it gets list layout params, but not attached,
        // because the adapter places it as the list header.
        headerView = getLayoutInflater().inflate(R.layout.view_header_circle, mRecyclerView, false);
       
        
        initViews(headerView);
        

    }
    
    /**
     * Looks views up inside the detached header rather than the activity layout. findViewById on
     * the activity would not reach them.
     */
    private void initViews(View headerView) {
        mRoundedImageView = (RoundedImageView) headerView.findViewById(R.id.mRoundedImageView);
        mRoundedImageView.setBorderWidth(3f);
        mRoundedImageView.setBorderColor(Color.DKGRAY);
        tvName = (TextView) headerView.findViewById(R.id.tvName);
        tvSchool = (TextView) headerView.findViewById(R.id.tvSchool);
        tvFance = (TextView) headerView.findViewById(R.id.tvFance);
        tvGood = (TextView) headerView.findViewById(R.id.tvGood);
        tvVisitor = (TextView) headerView.findViewById(R.id.tvVisitor);
        mVisitorHeader = (RoundedImageView) headerView.findViewById(R.id.mVisitorHeader);
        llVisitoRoot = (LinearLayout) headerView.findViewById(R.id.llVisitoRoot);
        tvVisitorNum = (TextView) headerView.findViewById(R.id.tvVisitorNum);
        llFance = (LinearLayout) headerView.findViewById(R.id.llFance);
        llGood = (LinearLayout) headerView.findViewById(R.id.llGood);
        llVisitor = (LinearLayout) headerView.findViewById(R.id.llVisitor);
        iv_my_sex = (ImageView) headerView.findViewById(R.id.iv_my_sex);
        
        tvMyPage = (TextView)headerView.findViewById(R.id.tvMyPage);
        llName = (LinearLayout) headerView.findViewById(R.id.llName);
    }
    
    @Override
    public void initListener() {
        llVisitoRoot.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        llFance.setOnClickListener(this);
        llGood.setOnClickListener(this);
        llVisitor.setOnClickListener(this);
        mRoundedImageView.setOnClickListener(this);
        tvMyPage.setOnClickListener(this);
        llName.setOnClickListener(this);
        tvSchool.setOnClickListener(this);
        // Switches the title styling by total scroll offset. At 0–255 with the header still first
        // on screen, the title is cleared on a transparent background. Above 256 it shows the name
        // on the solid background, but only when crossing from at most 255. Example: offsets 200
        // then 300 set the title once; a further move to 320 changes nothing, since mY is already
        // 300. An offset of exactly 256, or a negative one, takes the last branch instead.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int mDis = mRecyclerView.computeVerticalScrollOffset();
                if (mDis >= 0 && mDis <=255) {
                    // Requires the header to be the first laid-out child, so the title only resets
                    // when the header is actually in view.
                    if(null != myAdapter && mRecyclerView.getLayoutManager().getChildAt(0) == myAdapter.getHeader()){
                        TextView titleView = mActionBars.getTitleView();
                        titleView.setBackgroundResource(R.drawable.rounded_rectangle_titiebg_trans);
                        mActionBars.setTitle("");
                    }
                    // Stores the latest offset so the next scroll and onMSwipe can tell whether
                    // the 255 threshold was crossed.
                    mY = mDis;
                    
                } else if (mDis > 256) {
                    if (mY <= 255) {
                        TextView titleView = mActionBars.getTitleView();
                        titleView.setBackgroundResource(R.drawable.rounded_rectangle_titiebg);
                        mActionBars.setTitle(name);
                    }
                    mY = mDis;
                } else{
                    backGround.setAlpha(0);
                    mY = 0;
                }
            }
        });
        // The classic header can be absent. Swipe callbacks, and with them the title toggling in
        // onMSwipe, only exist when it is present.
        ClassicHeaderView classicHeaderView = mRefreshLayout.getClassicHeaderView();
        if(classicHeaderView != null){
            classicHeaderView.setOnMSwipeListener(this);
        }
        
    }
    
    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads from offset 0 without the blocking dialog. updatePage then
        // clears the list and resets requestCount.
        initNetData(true, 0, false);
    }
    
    @Override
    public void onLoadMore() {
        // Computes the next offset as (requestCount + 1) × 30. After a refresh requestCount is 0,
        // so the request asks from 30; after one successful load-more it is 1, so it asks from 60.
        // When the last reply brought no posts, hasData is false and only the loading indicator is
        // stopped.
        int break_count = -1;
        if (mNetRequestStateBean.hasData) {
            break_count = (mNetRequestStateBean.requestCount + 1) * 30;
        }
        
        if (null != post_info && break_count != -1) {
            initNetData(false, break_count, false);
        } else {
            mRefreshLayout.setLoadingMore(false);
        }
        
    }
    
    @Override
    public void initData() {
        post_info = new ArrayList<>();
        // Maps the base adapter's view types to post views: 4 to picture-text, 5 to vote, 6 to
        // picture show. Any other type falls back to picture-text.
        myAdapter = new BaseRecyclerAdapter<PostBean>(post_info) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<PostBean> adapter, int position) {
                MViewHolder viewHolder = (MViewHolder) holder;
                mBindViewHolderImpl((MViewHolder) viewHolder, position);
            }
            
            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<PostBean> adapter, int viewTypeImpl) {
                if (viewTypeImpl == 4) {
                    return new MViewHolder(new PostPicTextView(getMContext()));
                } else if (viewTypeImpl == 5) {
                    return new MViewHolder(new PostVoteView(getMContext()));
                } else if (viewTypeImpl == 6) {
                    return new MViewHolder(new PostPicShowView(getMContext()));
                }
                return new MViewHolder(new PostPicTextView(getMContext()));
            }
            
            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<PostBean> adapter) {
                // Guards the window before post_info exists, so the count is 0 rather than a null
                // dereference.
                if(post_info==null)
                    return 0;
                return post_info.size();
            }
            
        };
        // The header is registered before the adapter is attached, so the first layout already
        // includes the profile block.
        myAdapter.setParallaxHeader(headerView, mRecyclerView, false);
        mRecyclerView.setAdapter(myAdapter);
        // Only the first load shows the blocking dialog. Refresh and load-more rely on the swipe
        // layout's own indicators instead.
        initNetData(true, 0, true);
    }
    
    /**
     * Configures the holder's view according to postBean.type: "0" is picture-text without
     * options, "1" is a vote with vote and other-answer listeners, and "2" is a picture show with
     * all options and a score listener. Any other type is treated like "0". The casts require the
     * view created for this row to be the class matching the post's type, and type must be
     * non-null. position is used directly as an index into post_info.
     */
    public void mBindViewHolderImpl(MViewHolder holder, int position) {
        if (holder == null || null == holder.mBasePostView) {
            return;
        }
        PostBean postBean = post_info.get(position);
        if (postBean.type.equals("0")) {
            PostPicTextView mPostPicTextView = (PostPicTextView) holder.mBasePostView;
            mPostPicTextView.setTopStyle(EntryPoint.LIST);
            mPostPicTextView.setBottomStyle(PostOptionType.NOOPTLIST);
            mPostPicTextView.setData(postBean);
            mPostPicTextView.setOnPostItemClickListener(this);
            
        } else if (postBean.type.equals("1")) {
            PostVoteView mPostVoteView = (PostVoteView) holder.mBasePostView;
            mPostVoteView.setTopStyle(EntryPoint.LIST);
            mPostVoteView.setBottomStyle(PostOptionType.VOTE);
            mPostVoteView.setData(postBean);
            mPostVoteView.setOnPostItemClickListener(this);
            mPostVoteView.setOnPostVoteClickListener(this);
            mPostVoteView.setOnPostOtherAnswerClickListener(this);
            
        } else if (postBean.type.equals("2")) {
            PostPicShowView mPostPicShowView = (PostPicShowView) holder.mBasePostView;
            mPostPicShowView.setTopStyle(EntryPoint.LIST);
            mPostPicShowView.setBottomStyle(PostOptionType.ALLOPT);
            mPostPicShowView.setData(postBean);
            mPostPicShowView.setOnPostItemClickListener(this);
            mPostPicShowView.setOnPostScoreClickListener(this);
            
        } else {
            PostPicTextView mPostPicTextView = (PostPicTextView) holder.mBasePostView;
            mPostPicTextView.setTopStyle(EntryPoint.LIST);
            mPostPicTextView.setBottomStyle(PostOptionType.NOOPTLIST);
            mPostPicTextView.setData(postBean);
            mPostPicTextView.setOnPostItemClickListener(this);
        }
    }
    /**
     * Holds each row's post view. The constructor casts, so every item view passed in must be a
     * BasePostView.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        
        public BasePostView mBasePostView;
        
        public MViewHolder(View itemView) {
            super(itemView);
            mBasePostView = (BasePostView) itemView;
        }
    }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            
            case R.id.llVisitor://查看访客
            case R.id.llVisitoRoot:
                // Extra type 2 opens the visitor list. It is started for a result so that
                // returning refreshes the page, and the banner is hidden at once because the
                // visitors are now seen.
                Intent intent1 = new Intent(this,UserFansActivity.class).putExtra("type", 2);
                startActivityForResult(intent1,CODE_VISITOR);
                llVisitoRoot.setVisibility(View.GONE);//隐藏访客布局。
                break;
            case R.id.llFance:
                //查看粉丝
                Intent intent0 = new Intent(this,UserFansActivity.class).putExtra("type", 0);
                startActivity(intent0);
                break;
            case R.id.llGood:
                //查看点赞
                Intent intent = new Intent(this,UserFansActivity.class).putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tvMyPage://跳转到个人空间
            case R.id.mRoundedImageView://跳转到个人空间
            case R.id.llName://跳转到个人空间
                // Opens the user's own space only when a user id is present. The id is passed as
                // seeId, and an analytics event is counted first.
                if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {//跳转到个人空间
                    MobclickAgent.onEvent(this,"user_show");//个人空间的点击量
                    Bundle bundle = new Bundle();
                    bundle.putString("seeId", UserManager.getInstance().getUserId());
                    AppUtils.openActivity(getMContext(), UserPageActivity.class, bundle);
                }
                break;
            case R.id.tvSchool://跳转到所在学校的贴吧
                // Reads the topic id stored by setUserInfo. With no university it stays unset, so
                // the click does nothing.
                String topiId = (String) tvSchool.getTag();
                if (!TextUtils.isEmpty(topiId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", topiId);
                    AppUtils.openActivity(getMContext(), CollegeBBSActivity.class, bundle);
                }
                break;
        }
    }
    
    /**
     * Sends the like request and immediately plays the heart animation at the tapped view's window
     * position, whatever the server answers. On success it finds the post again by id, because the
     * list may have been refreshed meanwhile. It then puts the current user first in praise_user
     * if not already listed, bumps praise_num and redraws the like area. Example: "9" becomes
     * "10"; an empty count becomes "1"; a non-numeric count parses as 0 and also becomes "1".
     */
    private void praisePost(final View view, final BasePostView postView, final String postId, final String userId, final int position) {
        ApiRequests.likePost(postId, userId, new BooleanCallback() {
            @Override
            public void onBoolean(boolean booleanF) {
                if (booleanF) {
                    final int index = getIndexFromList(postId);
                    if (null != post_info && -1 != index && index < post_info.size() && post_info.get(index) != null) {
                        if (post_info.get(index).praise_user == null) {
                            List<UserBean> userBeenList = new ArrayList<UserBean>();
                            userBeenList.add(0, UserManager.getInstance().getCurrentUser());
                            post_info.get(index).praise_user = userBeenList;
                        } else if (!hasCurrentUser(post_info.get(index).praise_user)) {
                            post_info.get(index).praise_user.add(0, UserManager.getInstance().getCurrentUser());
                        }
                        if (TextUtils.isEmpty(post_info.get(index).praise_num)) {
                            post_info.get(index).praise_num = "1";
                        } else {
                            int praise_num = 0;
                            try {
                                praise_num = Integer.parseInt(post_info.get(index).praise_num);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            post_info.get(index).praise_num = String.valueOf(++praise_num);
                        }
                        postView.setGoodDate(post_info.get(index));
                    }
                }
            }
        });
        try { // 动画
            int[] location = new int[2];
            view.getLocationInWindow(location);
            UiHelper.addHearts(mPeriscopeLayout, location, AppUtils.dpToPx(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * True when any bean in the list carries the current user's id. A null or empty list gives
     * false.
     */
    final boolean hasCurrentUser(List<UserBean> userBeanList) {
        if (!AppUtils.isCollectionEmpty(userBeanList)) {
            String user_id = UserManager.getInstance().getUserId();
            for (UserBean userBean : userBeanList) {
                if (user_id.equals(userBean.id))
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the first index whose post id equals postId, skipping null entries. It returns -1
     * when the list is null, the id is empty, or nothing matches.
     */
    final int getIndexFromList(String postId) {
        int index = -1;
        if (null != post_info && !TextUtils.isEmpty(postId)) {
            for (int i = 0; i < post_info.size(); i++) {
                PostBean t = post_info.get(i);
                if (null != t && postId.equals(t.id)) {
                    index = i;
                    break;
                }
            }
        } else {
            return index;
        }
        return index;
    }

    /**
     * Last vertical scroll offset, written by the scroll listener and read by onMSwipe to decide
     * whether the name belongs in the title.
     */
    int mY = 0;
    @Override
    public void onMSwipe(int refreshHeight, int refreshDirection, boolean isPullDown, boolean isScrollUp) {
        if(isScrollUp){
            if(mY > 255){ //显示标题
                if(null != mActionBars){
                    TextView titleView = mActionBars.getTitleView();
                    titleView.setBackgroundResource(R.drawable.rounded_rectangle_titiebg);
                    mActionBars.setTitle(name);
                }
            }else{
                mActionBars.setVisibility(View.VISIBLE);
            }
        }else if(isPullDown){
            if(null != mActionBars){
                mActionBars.setVisibility(View.VISIBLE);
                mActionBars.setTitle(name);
                mActionBars.setTag(true);
                TextView titleView = mActionBars.getTitleView();
                titleView.setBackgroundResource(R.drawable.rounded_rectangle_titiebg_trans);
                mActionBars.setTitle("");
            }
            
        }else if (null != getActionBars() && (Boolean)mActionBars.getTag()) {
            mActionBars.setTitle("");
            mActionBars.setVisibility(View.GONE);
            mActionBars.setTag(false);
        }
    }
    
    /**
     * Posts break_count and the page size; the LinkedHashMap keeps the fields in insertion order.
     * A reply reaches updatePage only when onMHasDateFromHeader accepts the parsed model. onFinish
     * stops both the refresh and the load-more indicators and dismisses the dialog, whichever of
     * them started the call.
     */
    private void initNetData(final boolean isRefresh, int break_count, boolean isShowMDialog) {
        Map<String, String> post = new LinkedHashMap<>();
        post.put("break_count", String.valueOf(break_count));
        post.put("pagesize", ApiUrls.pageSize);
        if(isShowMDialog){
            showMDialog();
        }
        
        HttpRequestManager.getInstance().postWithUser(ApiUrls.userDynamicV120Url, post, new BaseRequestCallback() {
            @Override
            public void onSuccess(String result) {
            	LogUtils.info("个人主页=====》"+result);
                CircleResponseModel onMFromJson = onMFromJson(CircleResponseModel.class, result);
                if (onMHasDateFromHeader(onMFromJson))
                    updatePage(isRefresh, onMFromJson);
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
                dissmissMDialog();
            }
        });
    }
    
    /**
     * @param isRefresh 是否为刷新（清空原有列表）
     * @param model 接口返回的数据
     */
    final void updatePage(boolean isRefresh, CircleResponseModel model) {
        // A null model or res leaves the list, header and paging state untouched.
        if (null != model && null != model.res) {
            if (isRefresh) {
                post_info.clear();
            }
            if (null != model.res.dynamic_info) {
                post_info.addAll(model.res.dynamic_info);
            }
            myAdapter.notifyDataSetChanged();
            // The "no posts" hint appears only when a refresh returns an empty or null list. A
            // load-more that brings nothing hides it, since earlier posts remain.
            if(isRefresh&&AppUtils.isCollectionEmpty(model.res.dynamic_info)){
            	tv_no_dynamics.setVisibility(View.VISIBLE);
            }else{
            	tv_no_dynamics.setVisibility(View.GONE);
            }
            // hasData records whether this reply brought any posts, which gates the next
            // load-more. requestCount restarts at 0 on refresh and rises by one per successful
            // load-more. A null dynamic_info leaves both values unchanged.
            if (isRefresh) {
                if (null != model.res.dynamic_info) {
                    mNetRequestStateBean.hasData = model.res.dynamic_info.size() <= 0 ? false : true;
                    mNetRequestStateBean.requestCount = 0;
                }
            } else {
                if (null != model.res.dynamic_info) {
                    mNetRequestStateBean.hasData = model.res.dynamic_info.size() <= 0 ? false : true;
                    mNetRequestStateBean.requestCount++;
                }
            }
            // Only the first user entry fills the header. It is applied on every reply, so the
            // counts refresh with the list.
            List<UserBean> userBeen = model.res.user_info;
            if (!AppUtils.isCollectionEmpty(userBeen)) {
                UserBean userBean = userBeen.get(0);
                setUserInfo(userBean);
            }
            setVisistorInfo(model.res);
        }
        
    }
    /**
     * 设置访客头像，是否可见。
     * @param res 接口返回的数据
     */
    private void setVisistorInfo(CircleResponseModel.ResBean res) {
        // Hides the banner when res is null, guest_info is empty, or its first entry is null.
        // Otherwise it shows the visitor count, plus the first last_user avatar cropped to a
        // circle if that user exists.
        if(res != null){
            
            if( AppUtils.isCollectionEmpty(res.guest_info)){
                llVisitoRoot.setVisibility(View.GONE);
                return;
            }
            CircleResponseModel.ResBean.GuestInfoBean guestInfoBean = res.guest_info.get(0);
            if(guestInfoBean!=null){
                //显示访客布局
                llVisitoRoot.setVisibility(View.VISIBLE);//
                tvVisitorNum.setText(guestInfoBean.num);//设置访客数量
                if(!AppUtils.isCollectionEmpty(guestInfoBean.last_user)&&guestInfoBean.last_user.get(0)!=null){    
                    //头像可见
                    mVisitorHeader.setVisibility(View.VISIBLE);
                    ImageLoader2.getInstance().loadShaped(this, mVisitorHeader, guestInfoBean.last_user.get(0).avatar, ImageShape.CIRCLE,-1, 0);//设置访客头像
                }else{
                    mVisitorHeader.setVisibility(View.GONE);//头像不可见
                }
            }else{
                llVisitoRoot.setVisibility(View.GONE);
            }
            
        }else{
            llVisitoRoot.setVisibility(View.GONE);
        }
    }
    
    /**
     * 1.设置基本信息。 2.设置用户所在大学的ID和名称。 3.绑定数据到头部；
     */
    private void setUserInfo(UserBean userBean) {
        // A null bean leaves the header showing whatever it had before.
        if (userBean != null) {
            ImageLoader2.getInstance().loadRounded(getMContext(), mRoundedImageView, userBean.avatar, R.mipmap.user_default);
            // The truncated nickname is also kept in name, which the scroll and swipe handlers
            // show as the bar title.
            name = UiHelper.truncateTitle(userBean.nickname);
            tvName.setText(name);
            
            // Selected state marks sex "0". Any other value, including null, leaves the icon
            // unselected.
            iv_my_sex.setSelected("0".equals(userBean.sex)?true:false);
            
            if(!AppUtils.isCollectionEmpty(userBean.university)){
                UniversityBean universityBean = userBean.university.get(0);
                if(universityBean != null){
                    tvSchool.setVisibility(View.VISIBLE);
                    // The school's topic id kept in the tag opens its forum when the name is
                    // clicked.
                    tvSchool.setTag(universityBean.topic_id);
                    tvSchool.setText(universityBean.name);
                }else{
                    // INVISIBLE rather than GONE keeps the row's space, so the header layout does
                    // not shift when there is no school.
                    tvSchool.setVisibility(View.INVISIBLE);
                }
            }else{
                tvSchool.setVisibility(View.INVISIBLE);
            }
            if(!AppUtils.isCollectionEmpty(userBean.university)){
                UniversityBean universityBean = userBean.university.get(0);
                tvSchool.setText(universityBean.name);
            }
            // Each count is shortened by UiHelper.abbreviateCount before display. Only the first
            // stat entry is used, and the counts keep their old text if it is null.
            if (!AppUtils.isCollectionEmpty(userBean.stat)) {
                StatBean StatBean = userBean.stat.get(0);
                if (StatBean != null) {
                    tvFance.setText(UiHelper.abbreviateCount(StatBean.fans_num));
                    tvGood.setText(UiHelper.abbreviateCount(StatBean.good_total));
                    tvVisitor.setText(UiHelper.abbreviateCount(StatBean.home_view_total));
                }
            }
            
        }
    }
    
    @Override
    public void onPostItemShare(PostBean postBean) {
        sharePost(postBean);
    }
    
    @Override
    public void onPostItemGood(View view, BasePostView baseView, PostBean postBean) { //点赞
        // Passes the post's first user id, so postBean.user must contain at least one entry.
        praisePost(view, baseView, postBean.id, postBean.user.get(0).id, 0);
    }
    
    @Override
    public void onPostItemChat(PostBean postBean) {
        chatPost(postBean);
    }
    
    @Override
    public void onPostItemOptList(PostBean postBean) {
        changeOptList(postBean);
    }
   
    
    @Override
    public void onPostItemOpt(View view, PostBean postBean) {
        showSheetDialog(postBean);
    }
    
    @Override
    public void onPostScoreClick(PostBean postBean, GiveScoreView view, int position) {
        // Writes the scored bean back into post_info so that rebinding this row keeps the new
        // score.
        int index = getIndexFromList(postBean.id);
        post_info.set(index, postBean);
    }
    
    @Override
    public void onPostVoteClick(PostBean postBean, String nums) {
        int index = getIndexFromList(postBean.id);
        // Only replaces the entry when the post is still in the list, for example after a refresh.
        if (index != -1) {
            post_info.set(index, postBean);
        }
    }
    @Override
    public void onPostOtherAnswerClick(PostBean postBean) {
        chatPost(postBean);
    }
    
    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives
        // CODE_VISITOR.
        setResult(CODE_VISITOR);
        super.onBackPressed();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Any return from the visitor list reloads the first page, which updates the visitor
            // banner and counts in the header.
            case CODE_VISITOR:
                initNetData(true, 0, false);//刷新页面；数据
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void reFreshList() {
        initNetData(true, 0, false);
    }
}
