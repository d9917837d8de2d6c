/*
 * Shows a web page in the browser layout under a coloured title bar, with a loading dialog until
 * the page finishes. The back button walks the page history before it closes the screen.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.callback.PageFinishedCallback;
import com.jalsaza.college.ui.base.BaseBrowserActivity;

/**
 * The credit mall: the page at extra "url", under a bar of extra colours "navColor" (background)
 * and "titleColor" (title), both colour resource ids.
 */
public class CreditActivity extends BaseBrowserActivity {
    private String url;
    private int navColor;
    private int titleColor;
    private WebView mWebView;

    @Override
    protected void onBeforeMCreate() {
    }

    @Override
    public int setContentView() {
        return R.layout.activity_browser;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // The order matters: initViews uses the colours read by initValues, and initData needs the
        // WebView found in initViews.
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        url = getIntent().getStringExtra("url");
        // Both colours fall back to app colour resources when the extras are missing.
        navColor = getIntent().getIntExtra("navColor", R.color.app_main_color);
        titleColor = getIntent().getIntExtra("titleColor", R.color.title_text_center_color);
    }

    @Override
    public void initViews() {
        setSwipeBackEnable(true);
        getActionBars().setBackground(UiHelper.getColorRes(navColor));
        getActionBars().setTitleColor(UiHelper.getColorRes(titleColor));
        getActionBars().setTitle("面包商城");
        mWebView = (WebView) findViewById(R.id.mWebView);
        configWebView(mWebView, new PageFinishedCallback() {
            @Override
            public void onPageFinished(String url) {
                // Closes the loading dialog opened in initData once a page has finished.
                dissmissMDialog();
            }
        });
    }

    @Override
    public void initData() {
        mWebView.loadUrl(url);
        // loadUrl returns at once, so the dialog shows while the page is still loading.
        showMDialog();
    }

    @Override
    public void initListener() {
        getActionBars().setLeftImgBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the pages visited inside the WebView, and finishes the
                // activity only at the first page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }
}
