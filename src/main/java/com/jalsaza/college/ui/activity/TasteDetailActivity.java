/*
 * Shows one guide article: the topic id and list position come from the launch bundle, and the id
 * is posted to the news detail endpoint. The reply fills the title, the cover image, the HTML body
 * in a WebView and the collect star. The share icon opens a share dialog with the title, the cover
 * and a URL built from the topic id. The star toggles collection on the server. Going back returns
 * RESULT_OK with the position if the star ended in a different state than it was loaded in; when
 * opened from a push, back goes to MainActivity instead.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.ShareDialog;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.PageFinishedCallback;
import com.jalsaza.college.model.apimodel.StringResResponseModel;
import com.jalsaza.college.model.apimodel.TasteDetailModel;
import com.jalsaza.college.ui.base.BaseBrowserActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

/**
 * 攻略详情
 */
public class TasteDetailActivity extends BaseBrowserActivity implements
		View.OnClickListener {

	private WebView webView;
	private String topicId;
	private ImageView iv_detail_head;
	private ImageView ivEmptyLayout;
	private TextView tvTitle;
	private String headImg;
	private ActionBars actionBars;
	private ImageView collectButton;
	/**
	 * -1 means no list position was passed, and onBackPressed then sets no result.
	 */
	private int index = -1;
	/**
	 * Star state as it came from the server; onBackPressed compares the current star against it.
	 */
	private boolean initState;

	@Override
	protected void onBeforeMCreate() {
		Bundle intentBundle = AppUtils.getIntentBundle(this);
		if (intentBundle != null) {
			topicId = intentBundle.getString("topicId");
			// Bundle.getInt returns 0 when the key is absent, so a bundle without "index" sets 0
			// rather than keeping -1.
			index = intentBundle.getInt("index");
		}
	}

	@Override
	public int setContentView() {
		return R.layout.activity_taste_detail;
	}

	@Override
	public void onMCreate(Bundle savedInstanceState) {
		initViews();
		initNetData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent becomes this activity's, so AppUtils reads its bundle.
		setIntent(intent);
		Bundle intentBundle = AppUtils.getIntentBundle(this);
		if (intentBundle != null) {
			topicId = intentBundle.getString("topicId");
			index = intentBundle.getInt("index");
			// Reloads for the new topic; the title, star and initState are all re-derived from the
			// new reply.
			initNetData();
		}
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initViews() {
		// 启用侧滑返回
		setSwipeBackEnable(true);
		actionBars = getActionBars();
		actionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
		actionBars.setTitle("攻略详情");
		actionBars.setLeftImgBack(this);
		ImageView image = actionBars.getRightImage();
		image.setImageResource(R.drawable.ic_share);
		image.setVisibility(View.VISIBLE);
		image.setOnClickListener(this);
		collectButton = actionBars.addRightImage(R.drawable.ic_star_select);
		collectButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
		iv_detail_head = (ImageView) findViewById(R.id.iv_detail_head);
		ivEmptyLayout = (ImageView) findViewById(R.id.ivEmptyLayout);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		configWebView(webView, new PageFinishedCallback() {

			@Override
			public void onPageFinished(String url) {
			}
		});
		// Without this registration a long press on the page never reaches onCreateContextMenu.
		registerForContextMenu(webView);
	}

	private void initNetData() {
		showMDialog();
		Map<String, String> params = new ArrayMap<>();
		// topicId stays null if the launch bundle lacked it or was null, and it is sent as is.
		params.put("nid", topicId);
		params.put("getintro", "1");
		HttpRequestManager.getInstance().postWithUser(ApiUrls.newsDetailUrl,
				params, new BaseRequestCallback() {

					@Override
					public void onSuccess(String response) {
						setResponse(response);
					}

					@Override
					public void onError(String response) {
						super.onError(response);
						// On a failed request only the placeholder image is shown; the progress
						// dialog is closed in onFinish either way.
						setEmptyLayoutState(true);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dissmissMDialog();
					}
				});
	}

	final void setResponse(String response) {
		TasteDetailModel model = JsonParser.getInstance().fromJson(response,
				TasteDetailModel.class);
		if (model != null && model.res != null) {
			setEmptyLayoutState(false);
			tvTitle.setText(model.res.title);
			// Only the string "1" selects the star; any other value, including null, leaves it
			// unselected.
			collectButton.setSelected("1".equals(model.res.is_collect));
			initState = collectButton.isSelected();
			// loadDataWithBaseURL takes the content as plain HTML text, not as a data URL.
			webView.loadDataWithBaseURL(null, model.res.content, "text/html", "UTF-8", null);
			// Kept for the share dialog, which sends it as the image URL.
			headImg = model.res.cover;
			ImageLoader2.getInstance().loadImage(iv_detail_head, headImg);
		} else {
			UiHelper.showErrorToastRes(R.string.info_json_error);
			setEmptyLayoutState(true);
		}
	}

	final void setEmptyLayoutState(boolean isShow) {
		ivEmptyLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Set on each long press of an image and read later when the menu item is tapped.
	 */
	String imgurl = null;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v instanceof WebView) {
			WebView.HitTestResult result = ((WebView) v).getHitTestResult();
			if (result != null) {
				int type = result.getType();
				// Only plain images and linked images get the save item; other hits leave the menu
				// empty.
				if (type == WebView.HitTestResult.IMAGE_TYPE
						|| type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					imgurl = result.getExtra();
					menu.setHeaderTitle("面包校园提示");
					menu.add(0, v.getId(), 0, "保存图片到手机")
							.setOnMenuItemClickListener(
									new MenuItem.OnMenuItemClickListener() {
										@Override
										public boolean onMenuItemClick(
												MenuItem item) {
											downloadImg(imgurl);
											return true;
										}
									});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tag_first:
			MobclickAgent.onEvent(this, "collect_news");
			doCollect(v);
			break;
		case R.id.left_image:
			onBackPressed();
			break;
		case R.id.right_image:
			MobclickAgent.onEvent(this, "share_news");
			ShareDialog.getInstance(this)
					.setShareTitle(tvTitle.getText().toString())
					.setShareText("「面包校园」分享").setImageUrl(headImg)
					.setShareUrl(ApiUrls.shareNewsUrl + topicId).show();
			break;
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void onBackPressed() {
		// Read from the current intent, which onNewIntent replaces.
		boolean isPush = getIntent().getBooleanExtra("isPush", false);
		if (isPush) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			if (index != -1) {
				if (null != collectButton
						&& initState != collectButton.isSelected()) {
					Intent intent = new Intent();
					intent.putExtra("index", index);
					setResult(RESULT_OK, intent);
				}
			}
			super.onBackPressed();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroy webview
		if (null != webView) {
			// After super.onDestroy the WebView is taken out of its parent and its cache and
			// history cleared, and it is destroyed before the reference is dropped.
			webView.reload();
			// The WebView's parent layout, looked up so the view can be detached before it is
			// destroyed.
			ViewGroup llWebViewRoot = (ViewGroup) findViewById(R.id.llWebViewRoot);
			llWebViewRoot.removeView(webView);
			webView.removeAllViews();
			webView.clearCache(true);
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
	}

	private void doCollect(final View v) {
		// Disabled until onFinish so a second tap cannot start a request while one is in flight.
		v.setEnabled(false);
		// A selected star means the item is collected, so the tap asks to uncollect.
		String url = v.isSelected() ? ApiUrls.uncollectNewsUrl
				: ApiUrls.collectNewsUrl;
		ArrayMap<String, String> params = new ArrayMap<>();
		params.put("newsid", topicId);
		HttpRequestManager.getInstance().postWithUser(url, params,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(String response) {
						StringResResponseModel model = JsonParser
								.getInstance().fromJson(response,
										StringResResponseModel.class);
						if (model == null) {
							UiHelper.showErrorToastRes(R.string.info_json_error);
							return;
						}
						// The star flips only when errcode is "0" and state is "1"; any other
						// reply leaves it unchanged and shows nothing.
						if ("0".equals(model.errcode)
								&& "1".equals(model.state)) {
							UiHelper.showSuccessToast(model.res);
							v.setSelected(!v.isSelected());
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						v.setEnabled(true);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the Umeng share SDK so share flows that return through an
		// activity result can finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
