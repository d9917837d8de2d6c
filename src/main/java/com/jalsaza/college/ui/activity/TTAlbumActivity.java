/*
 * Shows one user's photo album: a large preview image on top and a horizontal strip of thumbnails
 * below it, with the user id taken from the "seeUid" intent extra. onMCreate runs initValues,
 * initViews, initData and initListener in that order; canEdit must be set before initViews decides
 * whether to show the edit button. initData posts the album request, and its success callback
 * resizes the thumbnails, rebuilds the strip and loads the first photo as the preview. Tapping a
 * thumbnail swaps the preview and moves the underline, and returning from the edit screen fetches
 * the album again.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.ui.base.BaseActivity;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ViewAlbumChild;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAlbumActivity extends CollegeBaseActivity implements View.OnClickListener {

	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout llPicRoot;
	RoundedImageView ivPicPre;

	private LinearLayout llPicContent;

	private String seeUid;
	private boolean canEdit;

	private int screenHeight;
	int screenWidth;
	/**
	 * Pixel edge of one square thumbnail; set in initValues for four columns and recomputed after
	 * each album response.
	 */
	int mGridViewItemSize;

	/**
	 * Always the ArrayList made in initData, which is what lets onClick cast it for
	 * putStringArrayListExtra.
	 */
	List<String> picList;//个人相册图片url

	private BaseActivity.MyHandler myHandler;

	@Override
	protected void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch (msg.what) {
			// Posted 3 seconds after start when no seeUid was passed, so the screen closes itself.
			case 404:
				finish();
				break;
		}
	}

	@Override
	protected void onBeforeMCreate() {

	}

	@Override
	public int setContentView() {
		return R.layout.activity_tt_album;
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
		myHandler = new BaseActivity.MyHandler(this);
		screenHeight = AppUtils.getScreenHeight();
		screenWidth = AppUtils.getScreenWidth();
		// Four columns across the width minus 45dp of margins, e.g. 1080px width with
		// dpToPx(45)=135 gives 945/4 = 236px.
		mGridViewItemSize = (screenWidth - AppUtils.dpToPx(45.0F)) / 4;

		seeUid = getIntent().getStringExtra("seeUid");
		if(TextUtils.isEmpty(seeUid)){
			myHandler.sendEmptyMessageDelayed(404,3000);
			// Leaves canEdit false, so initViews keeps the edit button hidden.
			return;
		}else{
			canEdit = seeUid.equals(UserManager.getInstance().getUserId());
		}
	}

	@Override
	public void initViews() {
		getActionBars().setLeftImgBack(this);
		getActionBars().setTitle("个人相册");
		getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));

		if (canEdit) {
			getActionBars().getRightButton().setVisibility(View.VISIBLE);
			getActionBars().getRightButton().setText("编辑");
			getActionBars().getRightButton().setOnClickListener(this);
		}

		llPicContent = (LinearLayout) findViewById(R.id.llPicContent);
		ivPicPre = (RoundedImageView) findViewById(R.id.ivPicPre);
		llPicRoot = (LinearLayout) findViewById(R.id.llPicRoot);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
	}

	final void reLayout() {
		//下方gallery小图高度变化
		ViewGroup.LayoutParams params = llPicContent.getLayoutParams();
		// Strip height is one thumbnail plus 9dp for the selection underline.
		params.height = mGridViewItemSize + AppUtils.dpToPx(9.0F);
		llPicContent.setLayoutParams(params);

		int bottom = mGridViewItemSize + AppUtils.dpToPx(9.0F);

		//根据屏幕高度判断宽高
		if ((screenWidth - AppUtils.dpToPx(20.0F)) * 5 / 4 + bottom + AppUtils.dpToPx(95.0F) <= screenHeight) {
			LinearLayout.LayoutParams pic_params = (LinearLayout.LayoutParams) llPicRoot.getLayoutParams();
			pic_params.height = (screenWidth - AppUtils.dpToPx(20.0F)) * 5 / 4;
			pic_params.width = screenWidth - AppUtils.dpToPx(20.0F);
			llPicRoot.setLayoutParams(pic_params);
		} else {
			LinearLayout.LayoutParams pic_params = (LinearLayout.LayoutParams) llPicRoot.getLayoutParams();
			pic_params.height = screenHeight - bottom - AppUtils.dpToPx(95.0F);
			pic_params.width = screenWidth - AppUtils.dpToPx(20.0F);
			llPicRoot.setLayoutParams(pic_params);
		}
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		picList = new ArrayList<String>();
		requestNet(true);
	}

	final void setPicList(List<String> list) {
		llPicContent.removeAllViews();
		if (!AppUtils.isCollectionEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				ViewAlbumChild child = new ViewAlbumChild(this);
				// Height is two pixels more than the width.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.mGridViewItemSize, mGridViewItemSize + 2);
				child.setLayoutParams(params);
				if(i == list.size()-1){
					// Only the last thumbnail also gets a right margin; params is already attached
					// to the child, so the margins still apply.
					params.setMargins(AppUtils.dpToPx(5.0F), 0, AppUtils.dpToPx(5.0F), 0);
				}else{
					params.setMargins(AppUtils.dpToPx(5.0F), 0, 0, 0);
				}
				child.setPicUrl(list.get(i));
				child.setOnClickListener(new OnPicClickListener(list.get(i), i));
				llPicContent.addView(child);
			}
			// Underlines the first thumbnail, matching the first photo loaded into the preview.
			selectedChild(0);
		}
	}

	private void requestNet(final boolean isFirst) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("see_uid", seeUid);
		// The loading dialog appears only on the first load; onFinish dismisses it after the
		// request ends.
		if (isFirst) showMDialog();
		HttpRequestManager.getInstance().postWithUser(ApiUrls.ttAlbumUrl, params, new BaseRequestCallback() {
			@Override
			public void onSuccess(String result) {
				UserInfoModel model = onMFromJson(UserInfoModel.class, result);
				if (onMHasDateFromHeader(model)) {
					// If res or photo is missing, the list and views stay as they were.
					if (model.res != null && model.res.photo != null) {
						picList.clear();
						picList.addAll(model.res.photo);

						float column = 4f;
						if (model.res.photo.size() > 4) {
							// With more than four photos the width is split into 4.5 columns so
							// half a thumbnail shows past the edge, e.g. 945/4.5 = 210px instead
							// of 236px.
							column = 4.5f;
						}
						mGridViewItemSize = (int) ((screenWidth - AppUtils.dpToPx(45.0F)) / column);
						// Runs before setPicList so the strip height matches the new thumbnail
						// size.
						reLayout();

						setPicList(picList);

						if (!picList.isEmpty()) {
							loadBigPic(picList.get(0));
						}

						if(!isFirst){
							// Only after a refresh from the edit screen does the strip scroll back
							// to the start, next to the newly selected first photo.
							scollToFirst();
						}
					}
				}
			}

			@Override
			public void onFinish() {
				dissmissMDialog();
			}
		});
	}

	final void scollToFirst(){
		if(mHorizontalScrollView!=null){
			mHorizontalScrollView.scrollTo(0,0);
		}
	}

	/**
	 * Relative urls pass through toAbsoluteUrl before ImageLoader2 loads them into the preview.
	 */
	final void loadBigPic(String res) {
		ImageLoader2.getInstance().loadImage(this, ivPicPre, AppUtils.toAbsoluteUrl(res), new BooleanCallback() {
			@Override
			public void onBoolean(boolean bol) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = ivPicPre;
			}
		});
	}

	private void selectedChild(int pos) {
		// The loop casts every child, so llPicContent must hold only ViewAlbumChild views, which
		// setPicList ensures.
		if (llPicContent != null && llPicContent.getChildCount() > 0) {
			for (int i = 0; i < llPicContent.getChildCount(); i++) {
				((ViewAlbumChild) llPicContent.getChildAt(i)).setBottomLineVisible(pos == i);
			}
		}
	}


	/**
	 * Holds a thumbnail's url and index so a tap can show that photo and underline its thumbnail.
	 */
	private class OnPicClickListener implements View.OnClickListener {
		private String mUrl;
		private int mPosition;

		public OnPicClickListener(String url, int p) {
			mUrl = url;
			mPosition = p;
		}

		@Override
		public void onClick(View v) {
			loadBigPic(mUrl);
			selectedChild(mPosition);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_image:
				onBackPressed();
				break;
			case R.id.right_button:
				MobclickAgent.onEvent(getMContext(),"photo_set");
				// Sends the current urls to the edit screen under request code 602.
				startActivityForResult(new Intent(this, TTAlbumEditActivity.class)
						.putStringArrayListExtra("picList", (ArrayList<String>) picList), 602);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 602:
				// Refetches whatever resultCode is returned, passing false to skip the dialog and
				// scroll back to the first thumbnail.
				requestNet(false);
				break;
		}
	}

}
