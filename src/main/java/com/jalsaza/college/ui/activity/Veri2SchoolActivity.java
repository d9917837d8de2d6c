/*
 * Second step of school verification: it shows the school name passed in the intent and offers
 * five share buttons, each posting a fixed invitation that includes the school name. Every share
 * uses the same title, text and download-page link, with no image, and each button calls a
 * different platform method on ShareDialog. onActivityResult forwards results to the Umeng share
 * API so the share callbacks can finish.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ShareDialog;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.umeng.socialize.UMShareAPI;

/**
 *一级：学校名字     分享
 2、分享到QQ/微信/微信朋友圈/微博/等其他
 分享标题：XX(学校名) 迎新小组开工，新生速来报到。
 分享内容：「面包校园」分享
 */
public class Veri2SchoolActivity extends CollegeBaseActivity implements View.OnClickListener {
    private TextView tv_school_name;

    /**
     * Read from the intent; if the extra is missing it stays null, and the share title then begins
     * with the text "null".
     */
    private String schoolName;
    private String schoolId;

    @Override
    protected void onBeforeMCreate() {
        // Read in onBeforeMCreate, so the value is ready before onMCreate sets the text.
        schoolName = getIntent().getStringExtra("schoolName");
    }

    @Override
    public int setContentView() {
        return R.layout.activity_verischool2;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        ActionBars actionBars = getActionBars();
        actionBars.setLeftImgBack(this);
        actionBars.setTitle("学校认证");
        actionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));

        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        tv_school_name.setText(schoolName);

        // The five share icons all route to this activity's onClick.
        findViewById(R.id.iv_share01).setOnClickListener(this);
        findViewById(R.id.iv_share02).setOnClickListener(this);
        findViewById(R.id.iv_share03).setOnClickListener(this);
        findViewById(R.id.iv_share04).setOnClickListener(this);
        findViewById(R.id.iv_share05).setOnClickListener(this);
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

    }

    @Override
    public void onClick(View v) {
        // Mapping: 01 QQ, 02 WeChat, 03 Sina Weibo, 04 WeChat Moments, 05 QZone.
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.iv_share01:
                ShareDialog.getInstance(this).setShareTitle(schoolName + " 迎新小组开工，新生速来报到。").setShareText("「面包校园」分享").setImageUrl(null).setShareUrl(ApiUrls.shareDownPageUrl).shareToQQ();
                break;
            case R.id.iv_share04:
                ShareDialog.getInstance(this).setShareTitle(schoolName + " 迎新小组开工，新生速来报到。").setShareText("「面包校园」分享").setImageUrl(null).setShareUrl(ApiUrls.shareDownPageUrl).shareToWeChatCircle();
                break;

            case R.id.iv_share02:
                ShareDialog.getInstance(this).setShareTitle(schoolName + " 迎新小组开工，新生速来报到。").setShareText("「面包校园」分享").setImageUrl(null).setShareUrl(ApiUrls.shareDownPageUrl).shareToWeChat();
                break;
            case R.id.iv_share05:
                ShareDialog.getInstance(this).setShareTitle(schoolName + " 迎新小组开工，新生速来报到。").setShareText("「面包校园」分享").setImageUrl(null).setShareUrl(ApiUrls.shareDownPageUrl).shareToQZone();
                break;
            case R.id.iv_share03:
                ShareDialog.getInstance(this).setShareTitle(schoolName + " 迎新小组开工，新生速来报到。").setShareText("「面包校园」分享").setImageUrl(null).setShareUrl(ApiUrls.shareDownPageUrl).shareToSina();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass runs first, then the Umeng share API receives the same request and result
        // codes so it can handle the return from the platform app.
        UMShareAPI.get(Veri2SchoolActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
