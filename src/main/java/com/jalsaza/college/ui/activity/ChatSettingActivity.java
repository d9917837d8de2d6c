/*
 * A settings screen that only sets up an action bar titled "设置" on the app's main color, with a
 * back arrow that returns to the previous screen.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;

public class ChatSettingActivity extends CollegeBaseActivity implements View.OnClickListener {
    private ActionBars mActionBars;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_chatsetting;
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
        mActionBars=getActionBars();
        mActionBars.setTitle("设置");
        // Sends left_image clicks to onClick, which calls onBackPressed.
        mActionBars.setLeftImgBack(this);
        mActionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image:
                onBackPressed();
                break;
        }
    }
}
