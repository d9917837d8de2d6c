/*
 * Shows the app's version name under a titled action bar. Tapping the version text 25 times shows
 * a toast with the UMENG_CHANNEL meta-data value. The tap count lives in the activity instance and
 * restarts after each reveal.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.ui.base.CollegeBaseActivity;

/**
 * 关于页面，显示版本号
 */
public class AboutActivity extends CollegeBaseActivity implements View.OnClickListener {

    @Override
    protected void onBeforeMCreate() {
    }

    @Override
    public int setContentView() {
        return R.layout.activity_about;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // initViews must run first, because initData and initListener use the ll_app_versin view
        // that it looks up. initValues is not called.
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initViews() {
        getActionBars().setTitle("关于");
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
        ll_app_versin = (TextView) findViewById(R.id.ll_app_versin);

        // The back image is routed to this activity's onClick, which handles it as left_image.
        getActionBars().setLeftImgBack(this);
    }

    @Override
    public void initListener() {
        ll_app_versin.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setSwipeBackEnable(true);
        ll_app_versin.setText("版本号:" + AppUtils.getVersionName());
    }

    private TextView ll_app_versin;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.ll_app_versin: // 连续点击25次显示渠道信息
                clickCount++;
                // The count has no time limit. After the 25th tap it returns to 0, so taps 50, 75
                // and so on show the toast again.
                if (clickCount == 25) {
                    showChannelInfo();
                    clickCount = 0;
                }
                break;
        }
    }

    private int clickCount = 0;

    private void showChannelInfo() {
        // Any exception from the meta-data lookup is caught and printed, and no toast appears.
        try {
            UiHelper.showToast(AppUtils.getMetaDataValue(getApplicationContext(), "UMENG_CHANNEL"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
