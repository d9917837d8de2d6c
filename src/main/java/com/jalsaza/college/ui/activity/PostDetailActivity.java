/*
 * Loads one post by the id passed in the launching intent and shows it in a RecyclerView whose row
 * view depends on the post's type. onMCreate reads the intent values, builds the views and
 * adapter, sends the request and then attaches the click listener. A successful response goes
 * through updatePage, which replaces post_info with the single returned post and rebinds the list.
 * Row views call back into the like, share, chat, vote and score handlers, which update the
 * matching PostBean in post_info by id. The back button opens MainActivity when the screen was
 * launched with isPush set.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.HttpRequestManager;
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
import com.jalsaza.college.model.apimodel.PostDetailResponseModel;
import com.jalsaza.college.model.apimodel.TopicInfoBean;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.base.PostBaseActivity;
import com.jalsaza.college.ui.widget.GiveScoreView;
import com.jalsaza.college.ui.widget.PeriscopeLayout;
import com.jalsaza.college.ui.widget.PostPicShowView;
import com.jalsaza.college.ui.widget.PostPicTextView;
import com.jalsaza.college.ui.widget.PostVoteView;
import com.jalsaza.college.ui.widget.base.BasePostView;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子详情
 * @see PostBaseActivity
 */
public class PostDetailActivity extends PostBaseActivity implements View.OnClickListener, PostItemListener, PostAnswerClickListener, PostScoreClickListener, PostVoteClickListener {
    private RecyclerView mRecyclerView;
    private TextView tv_no_dynamics;
    SwipeToLoadLayout mRefreshLayout;
    /**
     * Wraps post_info; built once in initData and attached again on every updatePage.
     */
    private BaseRecyclerAdapter<PostBean> mAdapter = null;
    private PeriscopeLayout mPeriscopeLayout;
    /**
     * Set from the "isPush" extra; when true, onBackPressed starts MainActivity and finishes
     * instead of the normal back behaviour.
     */
    private boolean isPush;

    private LinearLayout llBottom;

    /**
     * Only initNetData(true, ...) is ever called, so each successful load clears this list first
     * and then adds one post; it holds zero or one entry.
     */
    List<PostBean> post_info;
    private String postId;

    @Override
    protected void onBeforeMCreate() {
    }

    @Override
    public int setContentView() {
        return R.layout.activity_postdetail;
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
        // All extras are read from a nested bundle under "intentBundle"; if it is absent, postId
        // stays null and isPush stays false.
        Bundle intentBundle = getIntent().getBundleExtra("intentBundle");
        if (null != intentBundle) {
            postId = intentBundle.getString("postId");
            isPush = intentBundle.getBoolean("isPush", false);
        }
    }

    @Override
    public void initViews() {
        setSwipeBackEnable(true);
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
        tv_no_dynamics = (TextView) findViewById(R.id.tv_no_dynamics);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        mPeriscopeLayout = (PeriscopeLayout) findViewById(R.id.mPeriscopeLayout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        // Pull to refresh and load more are both off, so the only data load is the one started in
        // initData.
        mRefreshLayout.setLoadMoreEnabled(false);
        mRefreshLayout.setRefreshEnabled(false);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
    }

    @Override
    public void initListener() {
        llBottom.setOnClickListener(this);
    }

    @Override
    public void initData() {
        post_info = new ArrayList<>();
        // The adapter is backed by post_info directly, so changes to that list show up after the
        // adapter is set or rebound.
        mAdapter = new BaseRecyclerAdapter<PostBean>(post_info) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<PostBean> parent, int position) {
                onMBindViewHolderImpl((MViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<PostBean> child, int type) {
                // View type 5 gets a PostVoteView, 6 a PostPicShowView, and 4 or any other value a
                // PostPicTextView. These must match the casts in onMBindViewHolderImpl, which
                // choose by postBean.type.
                if (4 == type) {
                    PostPicTextView postPictTextView = new PostPicTextView(getMContext());
                    return new MViewHolder(postPictTextView);
                } else if (5 == type) {
                    PostVoteView postPictTextView = new PostVoteView(getMContext());
                    return new MViewHolder(postPictTextView);
                } else if (6 == type) {
                    PostPicShowView postPictTextView = new PostPicShowView(getMContext());
                    return new MViewHolder(postPictTextView);
                } else {
                    PostPicTextView postPictTextView = new PostPicTextView(getMContext());
                    return new MViewHolder(postPictTextView);
                }
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<PostBean> adapter) {
                // Returns 0 while the list is null.
                return post_info == null ? 0 : post_info.size();
            }
        };

        // An empty header layout is inflated without a parent and installed as the adapter's
        // parallax header before the adapter is attached.
        View blankView = LayoutInflater.from(getMContext()).inflate(R.layout.empty_header, null);
        mAdapter.setParallaxHeader(blankView, mRecyclerView, false);

        mRecyclerView.setAdapter(mAdapter);

        // First load: isHeader true replaces the list contents, and isLoading true shows the
        // progress dialog.
        initNetData(true, true);
    }

    @Override
    public void onPostItemShare(PostBean postBean) {
        sharePost(postBean);
    }

    @Override
    public void onPostItemGood(View goodView, BasePostView post, PostBean postBean) {
        // The author id is the id of the first entry in postBean.user, so that list must be
        // non-empty. Position 0 is passed because the page holds a single post.
        praisePost(goodView, post, postBean.id, postBean.user.get(0).id, 0);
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
    public void onPostItemOpt(View moreView, PostBean postBean) {
        showSheetDialog(postBean);
    }

    @Override
    public void onPostVoteClick(PostBean postBean, String voteId) {
        // Writes the updated bean back at the index found by its id, so later rebinds show the
        // vote. An id not in the list (-1) is ignored.
        int index = getIndexFromList(postBean.id);
        if (index != -1) {
            post_info.set(index, postBean);
        }
    }

    @Override
    public void onPostScoreClick(PostBean postBean, GiveScoreView allOptView, int score) {
        // Stores the scored bean back at the index found by the post id.
        int index = getIndexFromList(postBean.id);
        post_info.set(index, postBean);
    }

    @Override
    protected void reFreshList() {
        // Reacts to a list refresh by leaving the screen, so a screen opened from a push still
        // returns to MainActivity.
        onBackPressed();
    }

    @Override
    public void onPostOtherAnswerClick(PostBean postBean) {
        chatPost(postBean);
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        public BasePostView mBasePostView;

        public MViewHolder(View itemView) {
            super(itemView);
            // Every item view must be a BasePostView; the cast here fails otherwise.
            mBasePostView = (BasePostView) itemView;
        }
    }

    final void onMBindViewHolderImpl(MViewHolder viewHolder, int position) {
        // Skips binding when there is no data or the holder has no post view.
        if (AppUtils.isCollectionEmpty(post_info) || null == viewHolder || null == viewHolder.mBasePostView) {
            return;
        }
        final PostBean postBean = post_info.get(position);
        // postBean.type must be non-null. "0" and unknown types get a PostPicTextView with no
        // option list, "1" gets vote buttons plus vote and other-answer listeners, and "2" gets
        // all options plus a score listener.
        if (postBean.type.equals("0")) {
            PostPicTextView postPictTextView = (PostPicTextView) viewHolder.mBasePostView;
            postPictTextView.setTopStyle(EntryPoint.LIST);
            postPictTextView.setBottomStyle(PostOptionType.NOOPTLIST);
            postPictTextView.setData(postBean);
            postPictTextView.setOnPostItemClickListener(this);
        } else if (postBean.type.equals("1")) {
            PostVoteView postPictTextView = (PostVoteView) viewHolder.mBasePostView;
            postPictTextView.setTopStyle(EntryPoint.LIST);
            postPictTextView.setBottomStyle(PostOptionType.VOTE);
            postPictTextView.setData(postBean);
            postPictTextView.setOnPostItemClickListener(this);
            postPictTextView.setOnPostVoteClickListener(this);
            postPictTextView.setOnPostOtherAnswerClickListener(this);
        } else if (postBean.type.equals("2")) {
            PostPicShowView postPictTextView = (PostPicShowView) viewHolder.mBasePostView;
            postPictTextView.setTopStyle(EntryPoint.LIST);
            postPictTextView.setBottomStyle(PostOptionType.ALLOPT);
            postPictTextView.setData(postBean);
            postPictTextView.setOnPostItemClickListener(this);
            postPictTextView.setOnPostScoreClickListener(this);
        } else {
            PostPicTextView postPictTextView = (PostPicTextView) viewHolder.mBasePostView;
            postPictTextView.setTopStyle(EntryPoint.LIST);
            postPictTextView.setBottomStyle(PostOptionType.NOOPTLIST);
            postPictTextView.setData(postBean);
            postPictTextView.setOnPostItemClickListener(this);
        }
    }

    private void initNetData(final boolean isHeader, boolean isLoading) {
        if (isLoading) {
            showMDialog();
        }

        // The request body carries only "pid". postId is null here if the intent bundle was
        // missing.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("pid", postId);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.postIntroV120Url, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The page is updated only when onMHasDateFromHeader accepts the parsed model.
                PostDetailResponseModel model = onMFromJson(PostDetailResponseModel.class,
                        result);
                if (onMHasDateFromHeader(model)) {
                    updatePage(isHeader, model);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears both refresh indicators and the dialog opened when isLoading was true.
                mRefreshLayout.setLoadingMore(false);
                mRefreshLayout.setRefreshing(false);
                dissmissMDialog();
            }
        });
    }

    /**
     * 显示数据
     */
    final void updatePage(boolean isHeader, PostDetailResponseModel model) {
        // A missing model or missing res shows the empty-state text and leaves post_info and the
        // list as they were.
        if (null == model || null == model.res) {
            tv_no_dynamics.setVisibility(View.VISIBLE);
            return;
        }
        tv_no_dynamics.setVisibility(View.GONE);

        // The action bar title comes from the first topic_info entry, and only on a header load.
        if (isHeader && !AppUtils.isCollectionEmpty(model.res.topic_info) && null != model.res.topic_info.get(0)) {
            getActionBars().setTitle(model.res.topic_info.get(0).title);
        }
        // A header load clears the list first, so it never holds more than the single post.
        if (isHeader) {
            post_info.clear();
        }
        post_info.add(model.res);

        // Setting the adapter again makes the RecyclerView rebind every row with the new data,
        // without a notify call.
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.llBottom:
                // Opens the topic of the loaded post and does nothing if no post is loaded yet.
                if (!AppUtils.isCollectionEmpty(post_info) && null != post_info.get(0)) {
                    Bundle args = new Bundle();
                    args.putString("topicId", post_info.get(0).topic_id);
                    args.putString("topicType", post_info.get(0).type);
                    TopicInfoBean infoBean = new TopicInfoBean();
                    // infoBean's type fields are filled only when the post has a non-null first
                    // topic_info entry; otherwise an empty TopicInfoBean is passed along with the
                    // args.
                    if (!AppUtils.isCollectionEmpty(post_info.get(0).topic_info) && null != post_info.get(0).topic_info.get(0)) {
                        infoBean.type = post_info.get(0).topic_info.get(0).type;
                        infoBean.topic_type = post_info.get(0).type;
                    }
                    AppUtils.openTopicDetail(getMContext(), infoBean, args);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isPush) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 点赞
     */
    private void praisePost(final View goodView, final BasePostView postView, final String postId, final String authorId, final int position) {
        // likePost reports its result asynchronously. The heart animation below starts right away,
        // whatever the result.
        ApiRequests.likePost(postId, authorId, new BooleanCallback() {
            @Override
            public void onBoolean(boolean isOk) {
                if (isOk) {
                    //点赞头像+1
                    int pos = getIndexFromList(postId);
                    if (post_info != null && -1 != pos && pos < post_info.size() && post_info.get(pos) != null) {
                        // A null praise list is replaced by a new one holding only the current
                        // user. An existing list gets the user at the front, and only if their id
                        // is not already in it, so avatars do not repeat.
                        if (post_info.get(pos).praise_user == null) {
                            List<UserBean> praise = new ArrayList<>();
                            praise.add(0, UserManager.getInstance().getCurrentUser());
                            post_info.get(pos).praise_user = praise;
                        } else { //判断是否已经点过赞了
                            boolean hasCurrentUser = hasCurrentUser(post_info.get(pos).praise_user);
                            if (!hasCurrentUser) {
                                post_info.get(pos).praise_user.add(0, UserManager.getInstance().getCurrentUser());
                            }
                        }
                        //点赞数+1
                        if (TextUtils.isEmpty(post_info.get(pos).praise_num)) {
                            post_info.get(pos).praise_num = "1";
                        } else {
                            int praise_num = 0;
                            try {
                                praise_num = Integer.parseInt(post_info.get(pos).praise_num);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            praise_num += 1;
                            post_info.get(pos).praise_num = String.valueOf(praise_num);
                        }
                        // Pushes the updated praise users and count to the row view that was
                        // clicked.
                        postView.setGoodDate(post_info.get(pos));
                    }
                }
            }
        });
        //点赞动画
        try {
            // The hearts start from the like button's position in the window; any exception from
            // the animation is only printed.
            int[] location = new int[2];
            goodView.getLocationInWindow(location);
            UiHelper.addHearts(mPeriscopeLayout, location, AppUtils.dpToPx(0.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断该用户是否已点赞
     */
    final boolean hasCurrentUser(List<UserBean> praise_user) {
        // A null or empty list returns false. Otherwise the current user's id, which must be
        // non-null, is compared with each bean's id and the first match returns true.
        if (!AppUtils.isCollectionEmpty(praise_user)) {
            String userId = UserManager.getInstance().getUserId();
            for (UserBean bean : praise_user) {
                if (userId.equals(bean.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据帖子id获取帖子在列表中的位置
     */
    final int getIndexFromList(String postId) {
        // A linear scan that returns the index of the first non-null bean whose id equals postId.
        // It returns -1 for a null list, an empty id, or no match.
        if (post_info != null && !TextUtils.isEmpty(postId)) {
            for (int i = 0; i < post_info.size(); i++) {
                PostBean bean = post_info.get(i);
                if (bean != null && postId.equals(bean.id)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
