/*
 * Shows one vote topic: a header with the topic's description and image sits above a list of vote
 * posts, loaded page by page from the topic detail endpoint. initNetData sends the topic id, a
 * filter (screen_id), an offset (break_count) and the page size, and updatePage merges the reply
 * into post_info, which the adapter reads directly. Pull-to-refresh, the header filter bar,
 * reFreshList and the send service's completion callback all reload the first page, while
 * load-more asks for the next offset. While the activity is resumed it is bound to SendService, so
 * a finished post send reaches handlerMessage through myHandler.
 */
package com.jalsaza.college.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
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
import com.jalsaza.college.callback.PostVoteClickListener;
import com.jalsaza.college.callback.SendPostCallback;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.model.apimodel.TopicDetailResponseModel;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.service.SendService;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.base.BaseActivity;
import com.jalsaza.college.ui.base.PostBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.college.ui.widget.PeriscopeLayout;
import com.jalsaza.college.ui.widget.PostVoteView;
import com.jalsaza.college.ui.widget.ViewPostTopOpt;
import com.jalsaza.college.ui.widget.base.BasePostView;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostVoteActivity  extends PostBaseActivity
        implements View.OnClickListener,PostItemListener,PostAnswerClickListener,PostVoteClickListener,OnRefreshListener, OnLoadMoreListener {
    SwipeToLoadLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private BaseRecyclerAdapter<PostBean> myAdapter = null;
    private ViewPostTopOpt mViewPostTopOpt;
    private PeriscopeLayout mPeriscopeLayout;
    /**
     * The one list shared by the adapter, updatePage, praisePost and onPostVoteClick; the adapter
     * is built on this instance, so it is changed in place and never replaced.
     */
    List<PostBean> post_info;

    private TextView tvVote;
    private LinearLayout llBottom;
    private ImageView ivVote;
    private String topicId;

    private View headerView;
    private TextView tvTopicDesc;
    private RoundedImageView mRoundedImageView;

    private ActionBars mActionBars;

    SendService msgService;
    /**
     * Created in initValues; the SendService listener posts what 0 messages to it, and
     * handlerMessage handles them.
     */
    BaseActivity.MyHandler myHandler;
    @Override
    protected void handlerMessage(Message msg) {
        super.handlerMessage(msg);
        switch (msg.what) {
            case 0:
                dissmissMDialog();
                initNetData(true, false, true, 0, screen_id);
                if(mViewPostTopOpt != null){
                    mViewPostTopOpt.setOptState(0,0);
                }
                break;
        }
    }

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_post_vote;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // Order matters: initValues reads topicId and creates the handler before initData's first
        // request, initViews builds headerView and mRecyclerView that initData attaches, and
        // initListener needs mViewPostTopOpt from the header.
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        myHandler = new MyHandler(this);
        // If there is no bundle, topicId stays null and is sent as is under topic_id.
        Bundle bundle = AppUtils.getIntentBundle(this);
        if (bundle != null) {
            topicId = bundle.getString("topicId");
        }

    }

    @Override
    public void initViews() {
        mActionBars = getActionBars();
        mActionBars.setLeftImgBack(this);
        ImageView rightIamgeView = mActionBars.getRightImage();
        rightIamgeView.setImageResource(R.mipmap.icon_share_top_120);
        rightIamgeView.setOnClickListener(this);
        rightIamgeView.setVisibility(View.VISIBLE);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));


        tvVote = (TextView) findViewById(R.id.tvVote);
        ivVote = (ImageView)findViewById(R.id.ivVote);
        llBottom = (LinearLayout)findViewById(R.id.llBottom);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mPeriscopeLayout = (PeriscopeLayout) findViewById(R.id.mPeriscopeLayout);


        // Inflated without a parent; its child views are looked up in initViews(View), and it is
        // installed later through setParallaxHeader in initData.
        headerView = LayoutInflater.from(getMContext()).inflate(R.layout.header_pic_show, null);
        initViews(headerView);

    }
    private void initViews(View view){
        mViewPostTopOpt = (ViewPostTopOpt) view.findViewById(R.id.mViewPostTopOpt);
        tvTopicDesc = (TextView)view.findViewById(R.id.tvTopicDesc);
        mRoundedImageView = (RoundedImageView)view.findViewById(R.id.mRoundedImageView);
    }


    @Override
    public void initListener() {
        tvVote.setOnClickListener(this);
        ivVote.setOnClickListener(this);
        llBottom.setOnClickListener(this);

        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);

        // Maps the filter option to a screen_id and reloads from offset 0 with a dialog: opt 1
        // gives 0, opt 2 gives 1, opt 3 gives 2 when optState is 1 and 3 otherwise, so opt 3 with
        // optState 0 requests screen_id 3.
        mViewPostTopOpt.setOnOptSelectedClickListener(new ViewPostTopOpt.OnOptSelectedClickListener() {

            @Override
            public void OnOptSelectedClick(int opt, int optState) {
                switch (opt){
                    case 1:
                        initNetData(true, true, true, 0, 0);
                        break;
                    case 2:
                        initNetData(true, true, true, 0, 1);
                        break;
                    case 3:
                        initNetData(true, true, true, 0, optState==1?2:3);
                        break;
                }
            }
        });



    }


    @Override
    public void initData() {

        post_info = new ArrayList<PostBean>();
        // Rows come from post_info; getItemCountImpl counts only posts, and the header is left to
        // BaseRecyclerAdapter.
        myAdapter = new BaseRecyclerAdapter<PostBean>(post_info) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<PostBean> mAdapter, int position) {
                MViewHolder  mViewHolder = (MViewHolder)holder;
                mBindViewHolderImpl(mViewHolder,position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<PostBean> mAdapter, int position) {
                return new MViewHolder(new PostVoteView(getMContext()));
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<PostBean> mAdapter) {
                return post_info == null ? 0 : post_info.size();
            }
        };

        myAdapter.setParallaxHeader(headerView, mRecyclerView,false);

        mRecyclerView.setAdapter(myAdapter);

        // First load: refresh, with dialog, no second setAdapter since it was just set, offset 0
        // and filter 0.
        initNetData(true, true, false, 0, 0);

    }

    private int screen_id;
    /**
     * isRefresh decides whether post_info is cleared and the page counter reset;
     * is_need_setAdapter re-sets the adapter instead of notifying it. _screen_id is saved in
     * screen_id so refresh, load-more and reFreshList reuse the last chosen filter.
     */
    final void initNetData(final boolean isRefresh, boolean isShowDialog, final boolean is_need_setAdapter, int break_count, final int _screen_id) {
        screen_id = _screen_id;
        if(isShowDialog){
            showMDialog();
        }
        Map<String, String> map = new LinkedHashMap<String, String>();

        map.put("topic_id", topicId);
        map.put("screen_id", String.valueOf( _screen_id));
        map.put("break_count", String.valueOf( break_count));
        map.put("pagesize", ApiUrls.pageSize);

        HttpRequestManager.getInstance().postWithUser(ApiUrls.topicDetailV120Url, map, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                TopicDetailResponseModel responseModel = onMFromJson(TopicDetailResponseModel.class, response);
                // updatePage runs only when onMHasDateFromHeader accepts the parsed model;
                // onFinish clears both the refresh and load-more indicators and the dialog,
                // whichever one started the request.
                if (onMHasDateFromHeader(responseModel)) {
                    updatePage(isRefresh, is_need_setAdapter, responseModel);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                mRefreshLayout.setLoadingMore(false);
                mRefreshLayout.setRefreshing(false);
                dissmissMDialog();
            }
        });


    }

    /**
     * Keeps the paging state onLoadMore reads: a refresh sets requestCount to 0, a load-more adds
     * 1, and hasData is true when the page held any posts. If the reply has no post_info, paging
     * state and the list stay as they were.
     */
    final void updatePage(boolean isRefresh, boolean is_need_setAdapter, TopicDetailResponseModel responseModel) {
        if (responseModel == null || responseModel.res == null) {
            return;
        }

        if (isRefresh) {
            if (responseModel.res.post_info != null) {
                this.mNetRequestStateBean.hasData = responseModel.res.post_info.size() > 0;
                this.mNetRequestStateBean.requestCount = 0;
            }
        } else {
            if (responseModel.res.post_info != null) {
                this.mNetRequestStateBean.hasData = responseModel.res.post_info.size() > 0;
                this.mNetRequestStateBean.requestCount += 1;
            }
        }

        //刷新标题，
        if (isRefresh && !AppUtils.isCollectionEmpty(responseModel.res.topic_info)) {
            // The title changes only on refresh, while topicInfo is replaced by any non-empty
            // topic_info and otherwise kept from an earlier reply.
            if (responseModel.res.topic_info.get(0) != null) {
                getActionBars().setTitle(responseModel.res.topic_info.get(0).title);
            }
        }
        if (!AppUtils.isCollectionEmpty(responseModel.res.topic_info)) {
            this.topicInfo = responseModel.res.topic_info.get(0);
        }
        if (this.topicInfo != null) {
            tvTopicDesc.setText(this.topicInfo.desc);
            ImageLoader2.getInstance().loadRounded(getMContext(),mRoundedImageView, AppUtils.toAbsoluteUrl(this.topicInfo.img));
        }

        if (responseModel.res.post_info != null) {

            // On refresh the list is cleared first, so the new first page replaces the old one; an
            // empty load-more page adds nothing and sets hasData false, which stops the next
            // onLoadMore.
            if (isRefresh) {
                this.post_info.clear();
            }

            this.post_info.addAll(responseModel.res.post_info);

            // Re-setting the adapter rebinds every row, while notifyDataSetChanged reuses the
            // attached adapter.
            if (is_need_setAdapter) {
                mRecyclerView.setAdapter(myAdapter);
            } else {
                myAdapter.notifyDataSetChanged();
            }
        }


    }

    @Override
    public void onPostItemShare(PostBean post) {
        sharePost(post);

    }

    @Override
    public void onPostItemGood(View position, BasePostView mPostView,PostBean post) {
        // The first entry of post.user is sent as the author id of the like request.
        praisePost(position,mPostView,post.id, post.user.get(0).id, 0);

    }

    @Override
    public void onPostItemChat(PostBean post) {
        //跳转至聊天界面
        chatPost(post);
    }

    @Override
    public void onPostItemOptList(PostBean post) {
        changeOptList(post);
    }

    @Override
    public void onPostItemOpt(View position, PostBean post) {
        showSheetDialog(post);
    }

    /**
     * Sends the like; on success it finds the post again by id, because the list may have been
     * refreshed while the request ran. It puts the current user first in praise_user unless they
     * are already there, raises praise_num and redraws the row through mPostView. The heart
     * animation below starts at once and does not wait for the result.
     */
    private void praisePost(final View position,final BasePostView mPostView,final String postId, String userId, final int fragmentPosition) {
        ApiRequests.likePost(postId, userId, new BooleanCallback() {
            @Override
            public void onBoolean(boolean result) {
                if (result) {
                    int index = getIndexFromList(postId);
                    if (post_info != null && -1 != index && index < post_info.size() && post_info.get(index) != null) {
                        if (post_info.get(index).praise_user == null) {
                            List<UserBean> cuurent = new ArrayList<UserBean>();
                            cuurent.add(0, UserManager.getInstance().getUser());
                            post_info.get(index).praise_user = cuurent;
                        } else {
                            if (!hasCurrentUser(post_info.get(index).praise_user)) {//自己不在点赞列表中才加上
                                post_info.get(index).praise_user.add(0, UserManager.getInstance().getUser());
                            }

                        }
                        // praise_num is text: empty becomes "1", text that does not parse counts
                        // as 0 and so also becomes "1", and "7" becomes "8".
                        if(TextUtils.isEmpty(post_info.get(index).praise_num)){
                            post_info.get(index).praise_num = "1";
                        }else {
                            int praise = 0;
                            try {
                                praise = Integer.parseInt(post_info.get(index).praise_num);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            praise ++;
                            post_info.get(index).praise_num = String.valueOf(praise);
                        }
                        mPostView.setGoodDate(post_info.get(index));

                    }
                }
            }
        });
        try {
            int[] location = new int[2];
            // The hearts start from the tapped view's window position; any exception is caught, so
            // a failed animation does not affect the like request.
            position.getLocationInWindow(location);
            UiHelper.addHearts(mPeriscopeLayout, location, AppUtils.pxToDp(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the current user's id with each user's id; a null or empty list gives false.
     */
    final boolean hasCurrentUser(List<UserBean> userBeans) {
        if (!AppUtils.isCollectionEmpty(userBeans)) {
            String userId = UserManager.getInstance().getUserId();

            for (UserBean userBean : userBeans) {
                if (userId.equals(userBean.id)) {
                    return true;
                }
            }

        }
        return false;
    }



    /**
     * Linear search returning the first post whose id matches, or -1 for a null list, an empty id
     * or no match.
     */
    final int getIndexFromList(String id) {
        int index = -1;
        if (post_info == null || TextUtils.isEmpty(id)) {
            return index;
        }

        for (int i = 0; i < post_info.size(); i++) {
            PostBean postBean = post_info.get(i);
            if (postBean != null && id.equals(postBean.id)) {
                return i;
            }
        }

        return index;
    }
    @Override
    public void onPostVoteClick(PostBean post,String options) {
        int index = getIndexFromList(post.id);
        if (index != -1) {
            post_info.set(index, post);//投票更新返回Post、
        }
    }

    @Override
    public void onPostOtherAnswerClick(PostBean post) {
        chatPost(post);
    }

    /**
     * Every row view is a PostVoteView made in onCreateViewHolderImpl, so the cast holds.
     */
    class MViewHolder extends RecyclerView.ViewHolder{
        public PostVoteView mViewPost;
        public MViewHolder(View itemView) {
            super(itemView);
            mViewPost = (PostVoteView)itemView;
        }
    }


    /**
     * Listeners and styles are set on every bind because recycled holders show different posts.
     */
    public void mBindViewHolderImpl(MViewHolder mViewHolder, int position){

        mViewHolder.mViewPost.setTopStyle(EntryPoint.LIST);
        mViewHolder.mViewPost.setBottomStyle(PostOptionType.VOTE);
        mViewHolder.mViewPost.setData(post_info.get(position));
        mViewHolder.mViewPost.setOnPostItemClickListener(this);
        mViewHolder.mViewPost.setOnPostVoteClickListener(this);
        mViewHolder.mViewPost.setOnPostOtherAnswerClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // left_image and right_image are the action bar's views set up in initViews; the three
        // bottom views all open BuildVoteActivity with request code 200, passing topicId under the
        // "postId" key.
        switch (v.getId()){
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.right_image:
                //分享话题
                shareTopic();
                break;
            case R.id.llBottom:
            case R.id.ivVote:
            case R.id.tvVote:
                //新增投票
                MobclickAgent.onEvent(this, "create_toupiao");
                startActivityForResult(new Intent(this, BuildVoteActivity.class).putExtra("postId", topicId), 200);
                break;
            default:
                break;
        }

    }




    @Override
    public void onLoadMore() {
        // The offset is (requestCount + 1) * 30: after a refresh requestCount is 0, giving 30, and
        // after one load-more it is 1, giving 60. When the last page was empty, only the loading
        // indicator is stopped and no request is sent.
        int break_count = -1;
        if (this.mNetRequestStateBean.hasData) {
            break_count = (this.mNetRequestStateBean.requestCount + 1) * 30;
        }

        if (this.post_info != null && break_count != -1) {
            initNetData(false, false, false, break_count,screen_id);
        } else {
            mRefreshLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the first page with the current filter and no dialog; the indicator is cleared
        // in onFinish.
        initNetData(true, false, false, 0, screen_id);
    }
    @Override
    protected void onResume() {
        // Binding here and unbinding in onPause means service callbacks reach the handler only
        // while the activity is resumed.
        super.onResume();
        bindService();
    }

    @Override
    public void onBackPressed() {
        // When opened with the "isPush" extra, back opens MainActivity and finishes instead of
        // returning to whatever lies beneath.
        boolean isPush = getIntent().getBooleanExtra("isPush", false);
        if(isPush){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else{
            super.onBackPressed();
        }

    }
    @Override
    protected void onPause() {
        unBindleService();
        super.onPause();
    }
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for a binder handed out by SendService in this process; the
            // listener is set again on every connection.
            msgService = ((SendService.SendBinder)service).getService();
            if(msgService != null){
                msgService.setListener(new SendPostCallback() {
                    @Override
                    public void onSendPost(boolean isOk,String postId) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        // handlerMessage acts only on what, so postId is not read there.
                        msg.obj = postId;//传postId
                        myHandler.sendMessage(msg);
                    }
                });
            }
        }
    };
    private void bindService() {
        try {
            Intent serviceIntent = new Intent(this,SendService.class);
            // Limits the intent to this app's package.
            serviceIntent.setPackage("com.jalsaza.college");
            if(conn != null){
                // Starting the service as well as binding keeps it running after onPause unbinds,
                // and BIND_AUTO_CREATE creates it if needed.
                startService(serviceIntent);
            }
            bindService(serviceIntent, conn,Context.BIND_AUTO_CREATE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void unBindleService(){
        try {
            if(conn != null ){
                // unbindService throws if the activity is not bound, for example after a failed
                // bind; the exception is caught and printed.
                unbindService(conn);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void reFreshList() {
        initNetData(true,false,false,0,screen_id);
    }



}
