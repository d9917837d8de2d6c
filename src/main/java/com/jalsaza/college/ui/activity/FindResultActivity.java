/*
 * Static result screen whose only action besides back is tvKeep. That button opens ChatActivity
 * with a fixed userId extra, and only when AppUtils reports the IM session as logged in. Otherwise
 * the tap does nothing.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.ui.base.CollegeBaseActivity;

public class FindResultActivity extends CollegeBaseActivity implements View.OnClickListener {
    private TextView tvKeep;


    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_findresult;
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

    }

    @Override
    public void initViews() {
        getActionBars().setTitle("结果");
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));


        tvKeep = (TextView) findViewById(R.id.tvKeep);

    }

    @Override
    public void initListener() {
        tvKeep.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // left_image comes here because setLeftImgBack was given this activity as its listener.
        switch (view.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.tvKeep:
                // The chat is opened only for a logged-in IM session; there is no feedback when
                // this check fails.
                if (AppUtils.isImLoggedIn()) {
                    Intent intent = new Intent(getMContext(), ChatActivity.class);
                    // The chat partner id is a fixed literal, not taken from any search result.
                    intent.putExtra("userId", "20101");
                    startActivity(intent);
                }
                break;
        }
    }
}
