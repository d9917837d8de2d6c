/*
 * Group application screen with a message field and a "提交" button in the action bar. initValues
 * reads "groupId" from the intent bundle. initViews sets up the action bar and finds the message
 * field. Taps on the back image call onBackPressed.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.ui.base.CollegeBaseActivity;

/**
 * 申请验证页面
 */
public class ApplyActivity extends CollegeBaseActivity implements View.OnClickListener {

    private EditText etMsg;
    private String groupId;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_apply;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // initValues runs first so that groupId is known before the views and data are set up.
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        Bundle bundle = AppUtils.getIntentBundle(this);
        if (bundle != null) {
            // Falls back to "" when the key is missing. groupId stays null when there is no bundle
            // at all.
            groupId = bundle.getString("groupId", "");
        }
    }

    @Override
    public void initViews() {
        getActionBars().setTitle("申请验证");
        getActionBars().getRightButton().setText("提交");
        getActionBars().getRightButton().setVisibility(View.VISIBLE);
        // The submit button shares this activity's onClick, which matches only left_image.
        getActionBars().getRightButton().setOnClickListener(this);
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));

        // Holds the applicant's message. Its text is not read anywhere in this class.
        etMsg = (EditText) findViewById(R.id.etMsg);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
        }
    }
}
