/*
 * Shows either a web page or a block of HTML text in a WebView, chosen by values in the intent
 * bundle. onMCreate reads the bundle, sets up the action bar and the WebView, starts the load and
 * shows a loading dialog. That dialog is closed when the page finishes loading or when a title
 * arrives. onNewIntent reads the bundle again and reloads in the same instance. Back first walks
 * the WebView history; when that is empty and the page came from a push, it opens MainActivity
 * instead of the previous screen. A long press on an image offers to save it.
 */
package com.jalsaza.college.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.callback.PageFinishedCallback;
import com.jalsaza.college.ui.base.BaseBrowserActivity;
import com.jalsaza.college.ui.widget.ActionBars;

/**
 * 通用webview  <br/>
 */
@SuppressLint("SetJavaScriptEnabled")
public class BrowserActivity extends BaseBrowserActivity implements View.OnClickListener {

    /**
     * Holds a URL or HTML text, depending on mWebType, after appendUserParams has been applied to
     * it.
     */
    private String mWebUrl;
    /**
     * When true, back with no WebView history starts MainActivity and finishes this screen.
     */
    private boolean isPush;

    /**
     * webtype 0:url  else:txt
     */
    private int mWebType;

    private WebView mWebView;

    @Override
    public int setContentView() {
        return R.layout.activity_browser;
    }

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // Order matters: initValues fills mWebUrl before initData loads it, and initViews creates
        // mWebView before initListener attaches the chrome client to it.
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        Bundle bundle = AppUtils.getIntentBundle(this);
        if (bundle != null) {
            mWebUrl = bundle.getString("mWebUrl");
            mWebType = bundle.getInt("mWebType", 0);
            isPush = bundle.getBoolean("isPush", false);
        }
        // Runs even when no bundle was found, so it gets a null URL in that case. The toast only
        // warns; initData still loads whatever came back.
        mWebUrl = AppUtils.appendUserParams(mWebUrl);
        if (TextUtils.isEmpty(mWebUrl)) {
            UiHelper.showToast("H5地址不能为空！");
        }
    }

    @Override
    public void initViews() {
        setSwipeBackEnable(true);
        ActionBars actionBars = getActionBars();
        actionBars.setLeftImgBack(this);
        actionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
        mWebView = (WebView) findViewById(R.id.mWebView);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Closes the loading dialog that initData shows.
        configWebView(mWebView, new PageFinishedCallback() {
            @Override
            public void onPageFinished(String url) {
                dissmissMDialog();
            }
        });

        // Needed so a long press on the WebView reaches onCreateContextMenu.
        registerForContextMenu(mWebView);
    }

    @Override
    public void initListener() {
        mWebView.setWebChromeClient(webChromeClient);
    }

    @Override
    public void initData() {
        if (mWebView != null) {
            // Type 0 loads the string as a URL; any other value passes it to loadData as HTML
            // text.
            if (mWebType == 0) {
                mWebView.loadUrl(mWebUrl);
            } else {
                mWebView.loadData(mWebUrl, "text/html", "utf-8");
            }
            LogUtils.info("h5==>" + mWebUrl);
            showMDialog();
        }
    }


    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's own title becomes the action bar title. Whichever of this and the
            // finished-page callback comes first closes the dialog.
            getActionBars().setTitle(title);
            dissmissMDialog();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // WebView history takes precedence over leaving the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (isPush) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            //清理手机缓存
            mWebView.reload();
            // The WebView is detached from llWebViewRoot, its cache and history cleared, then destroyed.
            ViewGroup root = (ViewGroup) findViewById(R.id.llWebViewRoot);
            // The WebView is taken out of its parent before it is cleared and destroyed.
            root.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes AppUtils.getIntentBundle(this) read the new extras rather
        // than those that first started the activity.
        setIntent(intent);
        Bundle bundle = AppUtils.getIntentBundle(this);
        if (bundle != null) {
            mWebUrl = bundle.getString("mWebUrl");
            mWebType = bundle.getInt("mWebType", 0);
            isPush = bundle.getBoolean("isPush", false);
        }
        mWebUrl = AppUtils.appendUserParams(mWebUrl);
        initData();
    }

    /**
     * The image URL from the last long press, read later by the menu item's click listener.
     */
    String imgurl;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v instanceof WebView) {
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (null == result)
                return;
            int type = result.getType();
            // The menu appears only for images and images inside links; for these hit types
            // getExtra gives the image URL.
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                imgurl = result.getExtra();
                menu.setHeaderTitle("面包校园提示");
                menu.add(0, v.getId(), 0, "保存图片到手机").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        downloadImg(imgurl);
                        return true;
                    }
                });
            }
        }

    }
}
