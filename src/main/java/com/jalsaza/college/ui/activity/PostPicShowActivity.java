/*
 * Shows one topic's detail screen: a header with the topic's description and image above a paged
 * list of posts, loaded from the topic detail endpoint. initNetData builds each request from
 * topicId, the current filter (screen_id) and a break offset, and updatePage merges the reply into
 * post_info, the single list the adapter reads. The header filter tabs, pull-to-refresh, load-more
 * and the send service's callback all go back through initNetData, each choosing whether to
 * refresh, show the dialog and reset the adapter. Likes and scores edit entries of post_info in
 * place, found by post id.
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
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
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
import com.jalsaza.college.callback.PostItemListener;
import com.jalsaza.college.callback.PostScoreClickListener;
import com.jalsaza.college.callback.SendPostCallback;
import com.jalsaza.college.library.imageselect.SelectPhotoActivity;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.model.apimodel.TopicDetailResponseModel;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.service.SendService;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.base.BaseActivity;
import com.jalsaza.college.ui.base.PostBaseActivity;
import com.jalsaza.college.ui.widget.GiveScoreView;
import com.jalsaza.college.ui.widget.PeriscopeLayout;
import com.jalsaza.college.ui.widget.PostPicShowView;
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

/**
 * onMCreate's order matters: initValues must create myHandler and read topicId before initData
 * sends the first request, and initViews must inflate headerView before initData attaches it to
 * the adapter.
 */
public class PostPicShowActivity extends PostBaseActivity
		implements View.OnClickListener, PostItemListener, PostScoreClickListener, OnRefreshListener, OnLoadMoreListener {

	private LinearLayout llBottom;
	private ViewPostTopOpt mViewPostTopOpt;
	private View headerView;
	private TextView tvTopicDesc;
	private RoundedImageView mRoundedImageView;
	private TextView tvPicShow;
	private RecyclerView mRecyclerView;
	SwipeToLoadLayout mRefreshLayout;
	private PeriscopeLayout mPeriscopeLayout;
	private String topicId;
	/**
	 * Collects picture paths returned with request code 520; it is created empty in initValues so
	 * addAll never meets null.
	 */
	private List<String> mSelectedPicList;
	private BaseRecyclerAdapter<PostBean> mAdapter = null;
    /**
     * Backing list for mAdapter; updatePage clears and appends to this same object, so the
     * adapter's reference stays valid, and the like and score handlers edit entries by the index
     * getIndexFromList finds.
     */
    List<PostBean> post_info;

	//消息处理类
	BaseActivity.MyHandler myHandler;
	/**
	 * Set once the service binds; onServiceDisconnected leaves it as it was.
	 */
	SendService msgService;
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			SendService.SendBinder binder = (SendService.SendBinder) service;
			msgService = binder.getService();

			if (msgService != null) {
				// The listener may be called off the UI thread, so the result travels as message 0
				// through myHandler, which was created on this activity's thread and hands it to
				// handlerMessage; only the data string is passed on, as the toast text, and the
				// success flag is dropped.
				msgService.setListener(new SendPostCallback() {
					@Override
					public void onSendPost(boolean success, String data) {
						Message message = Message.obtain();
						message.what = 0;
						message.obj = data;
						myHandler.sendMessage(message);
					}
				});
			}
		}
	};
	/**
	 * Current filter sent as screen_id; every initNetData call stores its argument here, so
	 * refresh, load-more and post-send reloads keep the filter last chosen in the header.
	 */
	private int screen_id;

	@Override
	protected void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch (msg.what) {
			case 0:
				UiHelper.showToast((String) msg.obj);//提示
				dissmissMDialog();
				// Reloads from offset 0 with the current filter and no dialog, resetting the
				// adapter so the new post shows.
				initNetData(true, false, true, 0,screen_id);
				if(mViewPostTopOpt != null)
				mViewPostTopOpt.setOptState(0,0);
				break;
		}
	}

	@Override
	protected void onBeforeMCreate() {

	}

	@Override
	public int setContentView() {
		return R.layout.activity_post_picshow;
	}

	@Override
	public void onMCreate(Bundle times) {
		initValues();

		initViews();

		initData();

		initListener();
	}

	@Override
	public void initValues() {
		myHandler = new BaseActivity.MyHandler(this);
		// topicId stays null when the launching intent carries no intentBundle, and that null goes
		// into every request's topic_id.
		Bundle bundle = getIntent().getBundleExtra("intentBundle");
		if (bundle != null) {
			topicId = bundle.getString("topicId");
		}
		mSelectedPicList = new ArrayList<>();
	}

	@Override
	public void initViews() {
		setSwipeBackEnable(true);
		getActionBars().setLeftImgBack(this);
		getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
		ImageView ivRightView = getActionBars().getRightImage();
		ivRightView.setImageResource(R.mipmap.icon_share_top_120);
		ivRightView.setOnClickListener(this);
		ivRightView.setVisibility(View.VISIBLE);
		mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
		mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
		mPeriscopeLayout = (PeriscopeLayout) findViewById(R.id.mPeriscopeLayout);
		tvPicShow = (TextView) findViewById(R.id.tvPicShow);

		mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setHasFixedSize(true);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		// Inflated with no parent so the adapter can place it as its header; initViews(View) runs
		// on it at once so the header's child views are found before initData and initListener use
		// them.
		headerView = LayoutInflater.from(getMContext()).inflate(R.layout.header_pic_show, null);
		initViews(headerView);
	}

	private void initViews(View view) {
		mViewPostTopOpt = (ViewPostTopOpt) view.findViewById(R.id.mViewPostTopOpt);
		tvTopicDesc = (TextView) view.findViewById(R.id.tvTopicDesc);
		mRoundedImageView = (RoundedImageView) view.findViewById(R.id.mRoundedImageView);
	}

	@Override
	public void initListener() {
		mRefreshLayout.setOnLoadMoreListener(this);
		mRefreshLayout.setOnRefreshListener(this);
		llBottom.setOnClickListener(this);
		tvPicShow.setOnClickListener(this);
		findViewById(R.id.ivPicShow).setOnClickListener(this);
		mViewPostTopOpt.setOnOptSelectedClickListener(new ViewPostTopOpt.OnOptSelectedClickListener() {
			@Override
			public void OnOptSelectedClick(int selectedIndex, int recordNum) {
				// Maps tabs to screen_id: tab 1 gives 0, tab 2 gives 1, and tab 3 gives 2 when
				// recordNum is 1 and 3 otherwise, e.g. recordNum 2 gives 3. Each choice reloads
				// from offset 0 with the loading dialog; other indices do nothing.
				switch (selectedIndex) {
					case 1:
						initNetData(true, true, true, 0,0);
						break;
					case 2:
						initNetData(true, true, true, 0,1);
						break;
					case 3:
						// The local shadows the field; initNetData copies it into the field.
						int screen_id = recordNum==1 ? 2 : 3;
						initNetData(true, true, true, 0, screen_id);
						break;
				}
			}
		});
	}

	@Override
	public void initData() {
        post_info = new ArrayList<>();
		mAdapter = new BaseRecyclerAdapter<PostBean>(post_info) {
			@Override
			public int getItemCountImpl(BaseRecyclerAdapter<PostBean> adapter) {
                // Reads the activity's post_info, which is the same object passed to the
                // constructor, since it is only cleared and appended after this point.
                return PostPicShowActivity.this.post_info == null ? 0 : PostPicShowActivity.this.post_info.size();
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<PostBean> adapter, int viewType) {
				return new ViewHolder(new PostPicShowView(getMContext()));
			}

			@Override
			public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<PostBean> adapter, int position) {
				onMBindViewHolderImpl((ViewHolder) holder, position);
			}
		};

		mAdapter.setParallaxHeader(headerView, mRecyclerView,false);
		mRecyclerView.setAdapter(mAdapter);
		// First load: offset 0, filter 0, with the loading dialog; resetAdapter is false, but
		// updatePage still calls setAdapter because isRefresh is true.
		initNetData(true, true, false, 0,0);
	}

	@Override
	public void onPostItemShare(PostBean postBean) {//效果图分享
		sharePost(postBean);
	}

	@Override//点赞
	public void onPostItemGood(View view, BasePostView postView, PostBean data) {
		// Needs data.user to hold at least one entry; the first user's id is sent as user_id.
		praisePost(view, postView, data.id, data.user.get(0).id, 0);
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
	public void onPostScoreClick(PostBean post, GiveScoreView giveScoreView, int position) {
		// Replaces the stored post with the scored copy so later binds show the new score; a post
		// not found (index -1) is ignored and nothing is redrawn here.
		int index = getIndexFromList(post.id);
		if (index != -1) {
			post_info.set(index, post);
		}

	}

	final void onMBindViewHolderImpl(ViewHolder holder, int position) {
		// Each bind sets styles, data and both listeners again, since PostPicShowView rows are
		// reused across positions.
		if (!AppUtils.isCollectionEmpty(post_info)) {
			holder.mViewPost.setTopStyle(EntryPoint.LIST);
			holder.mViewPost.setBottomStyle(PostOptionType.ALLOPT);
			holder.mViewPost.setData(post_info.get(position));
			holder.mViewPost.setOnPostItemClickListener(this);
			holder.mViewPost.setOnPostScoreClickListener(this);
		}
	}

	final void initNetData(final boolean isRefresh, final boolean showLoading, final boolean resetAdapter, int breakCount, int screen_id) {
		// Stored before the request is sent, so the filter persists whatever the reply.
		this.screen_id = screen_id;
		if (showLoading) showMDialog();

		Map<String, String> params = new LinkedHashMap<>();
		// LinkedHashMap keeps these parameters in insertion order.
		params.put("topic_id", topicId);
		params.put("screen_id", String.valueOf(screen_id));
		params.put("break_count", String.valueOf(breakCount));
		params.put("pagesize", ApiUrls.pageSize);
		HttpRequestManager.getInstance().postWithUser(ApiUrls.topicDetailV120Url, params, new BaseRequestCallback() {
			@Override
			public void onSuccess(String json) {
				TopicDetailResponseModel model = onMFromJson(TopicDetailResponseModel.class, json);
				// Only replies that pass onMHasDateFromHeader reach updatePage; otherwise the list
				// stays as it was.
				if (onMHasDateFromHeader(model)) {
					updatePage(isRefresh, resetAdapter, model);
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

	final void updatePage(boolean isRefresh, boolean resetAdapter, TopicDetailResponseModel responseModel) {
		if (responseModel != null && responseModel.res != null) {
			// A refresh resets the page counter to 0 and each load-more bumps it, e.g. after two
			// load-mores requestCount is 2 and onLoadMore's next offset is 90. hasData turns false
			// once a page comes back empty, which stops onLoadMore; a null post_info leaves both
			// as they were.
			if (isRefresh) {
				if(responseModel.res.post_info != null) {
					mNetRequestStateBean.hasData = responseModel.res.post_info.size() > 0;
					mNetRequestStateBean.requestCount = 0;
				}
			} else {
				if(responseModel.res.post_info != null) {
					mNetRequestStateBean.hasData = responseModel.res.post_info.size() > 0;
					mNetRequestStateBean.requestCount++;
				}
			}
			// topicInfo keeps its previous value when the reply has no topic_info, so the header
			// still shows the last known description and image.
			if (!AppUtils.isCollectionEmpty(responseModel.res.topic_info)) {
				topicInfo = responseModel.res.topic_info.get(0);
			}

			if (topicInfo != null) {
				tvTopicDesc.setText(topicInfo.desc);
				String url = AppUtils.toAbsoluteUrl(topicInfo.img);
				ImageLoader2.getInstance().loadRounded(getMContext(), mRoundedImageView, url);
			}
			if (isRefresh && !AppUtils.isCollectionEmpty(responseModel.res.topic_info) && responseModel.res.topic_info.get(0) != null) {
				getActionBars().setTitle(responseModel.res.topic_info.get(0).title);
			}

			if(responseModel.res.post_info != null) {
				if (isRefresh) {
					// Cleared only on refresh; a load-more appends the new page after the rows
					// already shown.
					post_info.clear();
				}
				post_info.addAll(responseModel.res.post_info);

				// In the calls here resetAdapter is only true together with isRefresh, so in
				// practice every refresh re-sets the adapter and only a load-more append uses
				// notifyDataSetChanged.
				if (resetAdapter) {
					mRecyclerView.setAdapter(mAdapter);
				} else {
					if (isRefresh) {
						mRecyclerView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	}

	@Override
	public void onLoadMore() {
		// The offset is (requestCount + 1) * 30: right after a refresh requestCount is 0, so the
		// first load-more sends break_count 30 and the second 60. When the last page was empty,
		// hasData is false, requestCount stays -1 and only the spinner is stopped.
		int requestCount = -1;
		if (mNetRequestStateBean.hasData) {
			requestCount = (mNetRequestStateBean.requestCount + 1) * 30;
		}
		// 只有在存在数据的时候才会进来。
		if (post_info != null && requestCount != -1) {
			initNetData(false, false, false, requestCount,screen_id);
		} else {
			mRefreshLayout.setLoadingMore(false);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh keeps the current filter, shows no dialog and, being a refresh, replaces
		// the list.
		initNetData(true, false, false, 0,screen_id);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.ivPicShow:
			case R.id.tvPicShow:
			case R.id.llBottom:
				// All three entries open the photo picker allowing up to 9 photos with none chosen
				// yet, passing optType 1 and topicId along.
				MobclickAgent.onEvent(this, "create_baozhao");
				startActivity(new Intent(this, SelectPhotoActivity.class)
						.putExtra("totalnums", 9)
						.putExtra("selectednums", 0)
						.putExtra("optType", 1)
						.putExtra("topicId", topicId));//跳转到选择照片
				break;
			case R.id.left_image:
				onBackPressed();
				break;
			case R.id.right_image:
				shareTopic();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// When opened with isPush set, back opens MainActivity and closes this screen instead of
		// the normal back behaviour.
		boolean isPush = getIntent().getBooleanExtra("isPush", false);
		if (isPush) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}

	}

	private void praisePost(View view, final BasePostView postView, final String postId, String user_id, int screen_id) {
		// The heart animation below starts at once, while the request is in flight; local counts
		// change only when the reply is true.
		ApiRequests.likePost(postId,user_id,new BooleanCallback() {
			@Override
			public void onBoolean(boolean response) {
				if (response) {
					int index = getIndexFromList(postId);
					if (post_info != null && -1 != index && index < post_info.size() && post_info.get(index) != null) {
						// The current user goes first in praise_user, which is created when null
						// and gets the user only once, checked by hasCurrentUser.
						if (post_info.get(index).praise_user == null) {
							List<UserBean> _list = new ArrayList<>();
							_list.add(0, UserManager.getInstance().getCurrentUser());
							post_info.get(index).praise_user = _list;
						} else {
							if (!hasCurrentUser(post_info.get(index).praise_user)) {
								post_info.get(index).praise_user.add(0, UserManager.getInstance().getCurrentUser());
							}
						}
						// praise_num is a string: empty becomes "1", otherwise it is parsed and
						// incremented, e.g. "12" becomes "13"; an unparsable value counts as 0 and
						// becomes "1".
						if (TextUtils.isEmpty(post_info.get(index).praise_num)) {
							post_info.get(index).praise_num = "1";
						} else {
							int _num = 0;
							try {
								_num = Integer.parseInt(post_info.get(index).praise_num);
							} catch (Exception e) {
								e.printStackTrace();
							}
							_num = _num + 1;
							post_info.get(index).praise_num = String.valueOf(_num);
						}
						// Redraws only the tapped post view; the adapter is not notified.
						postView.setGoodDate(post_info.get(index));
					}
				}
			}
		});

		// getLocationInWindow fills location with the view's x and y, where the hearts start in
		// mPeriscopeLayout; a failure here is only logged, and the like request already sent is
		// unaffected.
		try {
			int[] location = new int[2];
			view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
			UiHelper.addHearts(mPeriscopeLayout, location, AppUtils.dpToPx(0.0F));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the current user's id equals any id in the list; equals is called on the current
	 * id, so it must not be null. A null or empty list gives false.
	 */
	final boolean hasCurrentUser(List<UserBean> praise_user) {
		if (!AppUtils.isCollectionEmpty(praise_user)) {
			String currentUserId = UserManager.getInstance().getUserId();
			for (UserBean _userBean : praise_user) {
				if (currentUserId.equals(_userBean.id)) return true;
			}
		}
		return false;
	}
	
	/**
	 * Linear search for the first post whose id equals postId, skipping null entries; gives -1 for
	 * a null list, an empty id or no match.
	 */
	final int getIndexFromList(String postId) {
		if (post_info != null && !TextUtils.isEmpty(postId)) {
			for (int i = 0; i < post_info.size(); i++) {
				PostBean postBean = post_info.get(i);
				if (postBean != null && postId.equals(postBean.id))
					return i;
			}
		}
		return -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// 520 is the request code whose result carries tPicList; a list whose first entry is
			// null is dropped whole.
			case 520:
				if (data != null) {
					ArrayList<String> tPicList = data.getStringArrayListExtra("tPicList");
					if (!AppUtils.isCollectionEmpty(tPicList) && tPicList.get(0) != null) {
						mSelectedPicList.addAll(tPicList);
					}
				}
				break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each row's itemView is the PostPicShowView created in onCreateViewHolderImpl, so the cast
	 * holds.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		private PostPicShowView mViewPost;

		public ViewHolder(View itemView) {
			super(itemView);
			mViewPost = (PostPicShowView) itemView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unbind in onPause, so each resume binds once and each pause releases the
		// binding.
		bindService();
	}

	@Override
	protected void onPause() {
		unBindleService();
		super.onPause();
	}

	private void bindService() {
		try {
			Intent intent = new Intent(this, SendService.class);
			intent.setPackage("com.jalsaza.college");
			if (conn != null) {
				// Starting the service as well as binding keeps it running after unbindService,
				// not only while bound.
				startService(intent);
			}
			bindService(intent, conn, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unBindleService() {
		try {
			if (conn != null) {
				// unbindService throws IllegalArgumentException when not bound, e.g. if the bind
				// in onResume failed; the catch only logs it.
				unbindService(conn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override//刷新话题详情界面的Recyclerview
	protected void reFreshList() {
		initNetData(true, false, false, 0,screen_id);
	}
}
