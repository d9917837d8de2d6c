/*
 * Lists the user's collected items in a RecyclerView with pull to refresh and load more. Items are
 * fetched page by page from the collection endpoint using the user's uid and token. A refresh asks
 * for offset 0 and replaces the rows; load more asks for breakCount + 30 and appends. Tapping a
 * type "0" item opens TasteDetailActivity for a result with its position. On RESULT_OK that row is
 * removed, since the detail screen replies only when the collect state changed. Type "1" opens
 * ManualActivity with the school id and name.
 */
package com.jalsaza.college.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.Utils.ViewAnimator.SlideInRightAnimator;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.CollectRespModel;
import com.jalsaza.college.model.apimodel.CollectRespModel.CollectModel;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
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
 * 我的收藏
 * 
 */
public class UserCollectActivity extends CollegeBaseActivity implements View.OnClickListener,
		RecycleAdapter.OnItemClickListener, OnRefreshListener,
		OnLoadMoreListener {

	private MyAdapter mAdapter;
	List<CollectModel> datas;
	private RecyclerView rv_collects;
	SwipeToLoadLayout swipe_load;
	View tv_not_colls;
	/**
	 * Set from each accepted reply: true when its res list is empty, which stops load more until a
	 * refresh brings rows again.
	 */
	boolean isLoadAll;
	/**
	 * Offset sent as break_count, stepping by 30; it moves forward only once a reply is accepted,
	 * so a failed load more asks for the same page again.
	 */
	private int breakCount;

	@Override
	protected void onBeforeMCreate() {
	}

	@Override
	public int setContentView() {
		return R.layout.activity_user_collect;
	}

	@Override
	public void onMCreate(Bundle savedInstanceState) {
		ActionBars actionBars = getActionBars();
		actionBars.setLeftImgBack(this);
		actionBars.setTitle("我的收藏");
		actionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
		swipe_load = (SwipeToLoadLayout) findViewById(R.id.swipe_load);
		swipe_load.setOnRefreshListener(this);
		swipe_load.setOnLoadMoreListener(this);
		rv_collects = (RecyclerView) findViewById(R.id.rv_collects);
		tv_not_colls = findViewById(R.id.tv_not_colls);
		initData();
	}

	@Override
	public void initValues() {
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		datas = new ArrayList<CollectModel>();
		mAdapter = new MyAdapter(this, datas);
		mAdapter.setOnItemClickListener(this);
		rv_collects.setAdapter(mAdapter);
		rv_collects.setLayoutManager(new MyLinearLayoutManager(this));
		rv_collects.setItemAnimator(new SlideInRightAnimator(500, 500));
		rv_collects.setHasFixedSize(true);
		requestNet(true);
	}

	private void requestNet(final boolean isHeader) {
		// Example: after a refresh breakCount is 0, so load more sends 30; once that reply is
		// accepted breakCount becomes 30 and the next load more sends 60.
		final int offset = isHeader ? 0 : breakCount + 30;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", UserManager.getInstance().getUid());
		params.put("utoken", UserManager.getInstance().getToken());
		params.put("break_count", offset + "");
		params.put("pagesize", ApiUrls.pageSize);
		HttpRequestManager.getInstance().getWithParams(
				ApiUrls.myCollectUrl, params, new BaseRequestCallback() {

					@Override
					public void onSuccess(String str) {
						CollectRespModel respModel = onMFromJson(
								CollectRespModel.class, str);
						// The offset and the list change only when the base helper accepts the
						// parsed model.
						if (onMHasDateFromHeader(respModel)) {
							breakCount = offset;
							isLoadAll = AppUtils
									.isCollectionEmpty(respModel.res);
							if (!isLoadAll) {
								setAdapter(isHeader, respModel.res);
							} else if (datas.size() == 0) {
								tv_not_colls.setVisibility(View.VISIBLE);
								swipe_load.setVisibility(View.GONE);
							}
						}

					}

					@Override
					public void onFinish() {
						// Stops the refresh or load-more spinner whether the request succeeded or
						// failed.
						UiHelper.stopLoading(swipe_load);
					}
				});
	}

	final void setAdapter(boolean isHeader, List<CollectModel> res) {

		// The removal is announced before clear() so its count is the old size.
		if (isHeader && datas.size() > 0) {
			mAdapter.notifyItemRangeRemoved(0, datas.size());
			datas.clear();
		}
		datas.addAll(res);
		// The inserted range starts at the new size minus the added count. Example: 30 rows plus
		// 30 new gives start 30, count 30; after a refresh to 5 rows, start 0, count 5.
		mAdapter.notifyItemRangeInserted(datas.size() - res.size(), res.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		CollectModel item_model = datas.get(position);
		Bundle mBundle = new Bundle();
		// 跳转到不同的详情页面
		if ("0".equals(item_model.type)) {
			mBundle.putString("topicId", item_model.id);
			mBundle.putInt("index", position);
			MobclickAgent.onEvent(getMContext(), "news_detail");
			startActivityForResult(
					new Intent(this, TasteDetailActivity.class).putExtra(
							"intentBundle", mBundle), 22);
		} else if ("1".equals(item_model.type)) {
			mBundle.putString("schoolId", item_model.bind_university_id);
			mBundle.putString("schoolName", item_model.title);
			MobclickAgent.onEvent(this, "book");
			AppUtils.startActivityWithBundle(getMContext(),
					ManualActivity.class, mBundle);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			// Defaults to 0 if the extra is missing. Example: removing row 4 of 10 leaves 9, so
			// rows 4 to 8 (count 5) are rebound to their new positions.
			int index = data.getIntExtra("index", 0);
			datas.remove(index);
			mAdapter.notifyItemRemoved(index);
			mAdapter.notifyItemRangeChanged(index, datas.size() - index);
		}
	}

	static class MyViewHolder extends RecyclerView.ViewHolder {

		private RoundedImageView riv_taste_icon;
		public TextView tv_taste_title;
		public TextView tv_taste_tag01;
		public TextView tv_taste_sees;

		public MyViewHolder(View v) {
			super(v);
			riv_taste_icon = (RoundedImageView) v
					.findViewById(R.id.riv_taste_icon);
			tv_taste_title = (TextView) v.findViewById(R.id.tv_taste_title);
			tv_taste_tag01 = (TextView) v.findViewById(R.id.tv_taste_tag01);
			tv_taste_sees = (TextView) v.findViewById(R.id.tv_taste_sees);

			riv_taste_icon.setCornerRadius(10);
		}
	}

	static class MyAdapter extends
			RecycleAdapter<MyViewHolder, CollectModel> implements
			View.OnClickListener {

		protected MyAdapter(Activity context, List<CollectModel> mDatas) {
			super(context, mDatas);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			// 初始化布局文件
			View view = context.getLayoutInflater().inflate(
					R.layout.item_home2_taste, parent, false);
			return new MyViewHolder(view);
		}

		@Override
		public void onBindViewHolderImpl(MyViewHolder holder, int position) {
			// Positions at or past the data size are left unbound.
			if (position < mDatas.size()) {
				CollectModel collect = mDatas.get(position);
				ImageLoader2.getInstance().loadRounded(holder.riv_taste_icon,
						ImageLoader2.toFullUrl(collect.cover));
				holder.tv_taste_title.setText(collect.title);
				holder.tv_taste_sees.setText(collect.view_num);
				holder.tv_taste_tag01.setText(collect.cate_name);
			}
		}

	}

	// 触发刷新事件
	@Override
	public void onRefresh() {
		// With no network the spinner is stopped at once and no request is made.
		if (AppUtils.isNetworkAvailable()) {
			requestNet(true);
		} else {
			swipe_load.setRefreshing(false);
		}
	}

	@Override
	public void onLoadMore() {
		// Load more also stops at once after an empty reply has set isLoadAll.
		if (AppUtils.isNetworkAvailable() &&! isLoadAll) {
			requestNet(false);
		} else {
			swipe_load.setLoadingMore(false);
		}
	}

}
