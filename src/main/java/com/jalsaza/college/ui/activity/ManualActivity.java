/*
 * Shows a school's new-student handbook. It reads the school id and name from the launch bundle
 * and posts the id to the guide endpoint. On success it renders the returned HTML in a WebView,
 * loads the cover image and sets the star from the collect flag. The response also stores the news
 * id and map entries that later clicks depend on: the star collects or uncollects by news id, the
 * map icon opens the first entry's panorama after network checks, and share opens a share dialog.
 * Long-pressing an image in the page offers to save it, and back from a push-opened screen leads
 * to MainActivity.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.jalsaza.college.model.apimodel.ManualResponseModel;
import com.jalsaza.college.model.apimodel.StringResResponseModel;
import com.jalsaza.college.ui.base.BaseBrowserActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.college.ui.widget.dialog.NoticeDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 新生入学手册
 */
public class ManualActivity extends BaseBrowserActivity implements View.OnClickListener, NoticeDialog.OnNoticeClickListener {

    /**
     * Sent as university_id in initNetData; it stays null when the activity starts without a
     * bundle.
     */
    private String schoolId;
    private String schoolName;
    private TextView tvTitle;
    private WebView webView;
    private ImageView iv_detail_head;
    private RelativeLayout rlMapIcon;
    private ImageView ivEmptyLayout;
    /**
     * When true, back opens MainActivity before the screen closes.
     */
    private boolean isPush;
    private ImageView collectButton;
    /**
     * Id of the loaded handbook, set by setResponse; until it is filled, tapping the star does
     * nothing.
     */
    private String newsid;
    /**
     * Map entries from the response; only the first entry's pano is ever used.
     */
    private List<ManualResponseModel.ResBean.MapInfoBean> map_info;
    private int type;
    /**
     * 长按webView中图片时记录的图片地址
     */
    String imgurl;

    @Override
    protected void onBeforeMCreate() {
    }

    @Override
    public int setContentView() {
        return R.layout.activity_manual;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // The order matters: initValues fills schoolId and schoolName, which initData then reads,
        // and initViews creates collectButton before initListener attaches a click listener to it.
        initValues();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initValues() {
        Bundle bundle = AppUtils.getIntentBundle(this);
        if (bundle != null) {
            schoolId = bundle.getString("schoolId");
            schoolName = bundle.getString("schoolName");
            isPush = bundle.getBoolean("isPush", false);
            type = bundle.getInt("type");
        }
    }

    @Override
    public void initViews() {
        setSwipeBackEnable(true);
        ActionBars actionBars = getActionBars();
        actionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
        actionBars.getTitleView().setPadding(0, 0, AppUtils.dpToPx(50.0F), 0);
        actionBars.setTitle("新生入学手册");
        actionBars.setLeftImgBack(this);

        ImageView rightImage = actionBars.getRightImage();
        rightImage.setImageResource(R.drawable.ic_share);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);

        // The star starts with no selected state; setResponse sets it from the server's collect
        // flag.
        collectButton = actionBars.addRightImage(R.drawable.ic_star_select);

        webView = (WebView) findViewById(R.id.webView);
        iv_detail_head = (ImageView) findViewById(R.id.iv_detail_head);
        rlMapIcon = (RelativeLayout) findViewById(R.id.rlMapIcon);
        ivEmptyLayout = (ImageView) findViewById(R.id.ivEmptyLayout);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        configWebView(webView);
        // Makes long presses in the page reach onCreateContextMenu.
        registerForContextMenu(webView);
    }

    @Override
    public void initListener() {
        rlMapIcon.setOnClickListener(this);

        collectButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tvTitle.setText(schoolName);
        initNetData();
    }

    private void initNetData() {
        showMDialog();
        Map<String, String> map = new LinkedHashMap<>();
        map.put("university_id", schoolId);
        map.put("getintro", "1");

        // The loading dialog is shown just before this request, and onFinish hides it.
        HttpRequestManager.getInstance().postWithUser(ApiUrls.newsGuideUrl, map, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                ManualResponseModel ResModel = onMFromJson(ManualResponseModel.class, response);
                // When the base-class check on the parsed model fails, the empty image is shown
                // instead of the content.
                if (onMHasDateFromHeader(ResModel)) {
                    setResponse(ResModel);
                } else {
                    setEmptyLayoutState(true);
                }
            }

            @Override
            public void onError(String code) {
                super.onError(code);
                setEmptyLayoutState(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dissmissMDialog();
            }
        });
    }

    final void setResponse(ManualResponseModel ResModel) {
        // A missing res body counts as no data, so it shows the empty image rather than a blank
        // page.
        if (ResModel == null || ResModel.res == null) {
            setEmptyLayoutState(true);
            return;
        }
        setEmptyLayoutState(false);
        newsid = ResModel.res.id;
        map_info = ResModel.res.map_info;
        //webView页面
        webView.loadDataWithBaseURL(null, ResModel.res.content, "text/html", "UTF-8", null);
        //头图
        ImageLoader2.getInstance().loadImage(iv_detail_head, ResModel.res.cover);
        //是否已收藏

        collectButton.setSelected("1".equals(ResModel.res.is_collect));

    }

    /**
     * true shows the empty-state image, false hides it; the WebView itself is never hidden here.
     */
    final void setEmptyLayoutState(boolean state) {
        ivEmptyLayout.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_first:
                //收藏
                if (!TextUtils.isEmpty(newsid)) {
                    MobclickAgent.onEvent(this, "collect_book");
                    doCollect(v, newsid);
                }
                break;
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.rlMapIcon:
                //实景地图
                if (map_info == null || AppUtils.isCollectionEmpty(map_info) || map_info.get(0) == null || TextUtils.isEmpty(map_info.get(0).pano)) {
                    return;
                }
                if (AppUtils.isNetworkAvailable()) {
                    //网络可用
                    if (!AppUtils.isWifiConnected()) {
                        //移动数据
                        NoticeDialog cancelLiveDialog = new NoticeDialog(this, R.style.mydialog_dialog);
                        cancelLiveDialog.setOnNoticeClickListener(this);
                        cancelLiveDialog.setTitle("提示");
                        cancelLiveDialog.setMessage("您处于非wifi网络下，实景地图耗费流量较高");
                        cancelLiveDialog.setCancelText("生活费不多");
                        cancelLiveDialog.setSureText("钱多任性");
                        cancelLiveDialog.setStyle(0);
                        cancelLiveDialog.show();
                        return;
                    }
                    MobclickAgent.onEvent(this, "map");
                    Bundle bundle = new Bundle();
                    bundle.putString("pano", map_info.get(0).pano);
                    AppUtils.startActivityWithBundle(this, TencentMapActivity.class, bundle);
                    return;
                }
                //网络不可用
                NoticeDialog CancelDialog = new NoticeDialog(this, R.style.mydialog_dialog);
                CancelDialog.setTitle("提示");
                CancelDialog.setMessage("当前网络不可用，请检查网络！");
                CancelDialog.setCancelText("取消");
                CancelDialog.setSureText("确定");
                CancelDialog.setStyle(1);
                CancelDialog.show();
                break;
            case R.id.right_image:
                //分享
                MobclickAgent.onEvent(this, "share_book");
                // The title is the school name plus a fixed suffix, and the shared link is the
                // fixed download page, not this handbook.
                ShareDialog.getInstance(this).setShareTitle(schoolName + " 入学经验，超实用!")
                        .setShareText("「面包校园」分享").setImageUrl(null)
                        .setShareUrl(ApiUrls.shareDownPageUrl).show();
                break;
        }
    }

    /**
     * Collects or uncollects the handbook by its news id, as the star's selected state says; the
     * star flips when the server accepts.
     */
    private void doCollect(final View v, String newsid) {
        // Disabled until onFinish so a second tap cannot send another request while this one is
        // pending.
        v.setEnabled(false);
        // The current state picks the call: a selected star sends uncollect, an unselected one
        // sends collect.
        String url = v.isSelected() ? ApiUrls.uncollectNewsUrl : ApiUrls.collectNewsUrl;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("newsid", newsid);
        HttpRequestManager.getInstance().postWithUser(url, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                StringResResponseModel model = JsonParser.getInstance().fromJson(response, StringResResponseModel.class);
                // An unparseable response shows the JSON error toast and leaves the star
                // unchanged.
                if (model == null) {
                    UiHelper.showErrorToastRes(R.string.info_json_error);
                    return;
                }
                // The star flips only when errcode is "0" and state is "1"; any other reply leaves
                // it as it was, with no toast from this code.
                if ("0".equals(model.errcode) && "1".equals(model.state)) {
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
    public void onNoticeClick(int id, String tab) {
        switch (id) {
            case 1:
                Bundle bundle = new Bundle();
                bundle.putString("pano", map_info.get(0).pano);
                AppUtils.startActivityWithBundle(this, TencentMapActivity.class, bundle);
                break;
        }
    }

    /**
     * 分支菜单 （当用户点击长按时会触发该事件）
     *
     * @param menu     菜单
     * @param v        点击的View
     * @param menuInfo 菜单信息
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Entries are added only for image hits; for any other hit type this method adds nothing
        // to the menu.
        super.onCreateContextMenu(menu, v, menuInfo);

        if (v instanceof WebView) {
            WebView.HitTestResult htr = ((WebView) v).getHitTestResult();//获取webView被点击的点击点元素
            if (htr != null) {
                switch (htr.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:             // 如果是图片
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:  // 如果是某张带链接的图片
                        // Kept in a field because the menu item's click handler runs later and
                        // reads it from there.
                        imgurl = htr.getExtra();//最终获取图片地址
                        //长按弹出对话框
                        menu.setHeaderTitle("面包校园提示");//设置菜单标题
                        // The item reuses the WebView's id as its item id.
                        MenuItem menuItem = menu.add(0, v.getId(), 0, "保存图片到手机");//分支菜单1
                        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(MenuItem arg0) {
                                downloadImg(imgurl);
                                return true;
                            }
                        });
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The main screen is started before normal back handling, so leaving a push-opened
        // handbook leads there.
        if (isPush) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is detached from llWebViewRoot, its cache and history are cleared and it is destroyed.
        // Setting the field to null makes later checks skip this cleanup.
        if (webView != null) {
            webView.reload();
            ((ViewGroup) findViewById(R.id.llWebViewRoot)).removeView(webView);
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

}
