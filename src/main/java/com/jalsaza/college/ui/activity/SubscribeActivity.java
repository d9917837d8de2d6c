/*
 * Hosts two tabs in one container, all channels and the user's subscribed channels, and switches
 * fragments through FragmentUtils. The field fragment holds the one showing and is passed back
 * when switching, so FragmentUtils can swap it. While the subscribed-channels tab is showing, back
 * presses, including taps on the header back icon, go to that fragment instead of closing the
 * activity.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.FragmentUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.fragment.MySubChannelsFragment;
import com.jalsaza.college.ui.fragment.SubsChannelFragment;
import com.jalsaza.college.ui.widget.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class SubscribeActivity extends CollegeBaseActivity implements View.OnClickListener{
    /**
     * Fragment currently in fl_content; the tab clicks and onBackPressed test its type.
     */
    private   Fragment fragment;
    private   MyProgressDialog dialog;
    private View tv_subscript_01;
    private View tv_subscript_02;

    @Override
    protected void onBeforeMCreate() {
        setNeedActionBar(true);
        setCustomHeadView(R.layout.item_titlebar_change);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_subscribe;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        findViewById(R.id.fl_cus_head).setBackgroundColor(UiHelper.getColorRes(R.color.app_main_color));
       findViewById(R.id.iv_back).setOnClickListener(this);
      tv_subscript_01 = findViewById(R.id.tv_subscript_01);
        // 默认选择订阅
        tv_subscript_01.setSelected(true);
        tv_subscript_01.setOnClickListener(this);
        tv_subscript_02 = findViewById(R.id.tv_subscript_02);
        tv_subscript_02.setOnClickListener(this);
      // The all-channels tab is shown first, matching tab 01's preset selected state.
      fragment =  FragmentUtils.showFragment(getSupportFragmentManager(),R.id.fl_content,null, SubsChannelFragment.class,null);
        initData();
    }

    /**
     * Creates the progress dialog on first use and returns that same instance afterwards.
     */
    public MyProgressDialog getDialog(){
        if(dialog==null){
            dialog = new MyProgressDialog(this);
        }
        return dialog;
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
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_subscript_01:
                // Tapping the tab that is already selected does nothing, so the fragment is not
                // swapped and no event is logged.
                if(!v.isSelected()){
                    // MySubChannelsFragment has its state reset before the view leaves it.
                    if(fragment instanceof MySubChannelsFragment){
                        ((MySubChannelsFragment)fragment).resetState();
                    }
                    v.setSelected(true);
                    tv_subscript_02.setSelected(false);
                    fragment = FragmentUtils.showFragment(getSupportFragmentManager(),R.id.fl_content,fragment, SubsChannelFragment.class,null);

                    //友盟添加事件："全部订阅"
                    MobclickAgent.onEvent(this,"sub");//正确添加："全部订阅"
                }
                break;
            case R.id.tv_subscript_02:
                //友盟添加事件："按钮：我的订阅"
                if(!v.isSelected()){
                    v.setSelected(true);
                    tv_subscript_01.setSelected(false);
                    fragment = FragmentUtils.showFragment(getSupportFragmentManager(),R.id.fl_content,fragment, MySubChannelsFragment.class,null);
                    MobclickAgent.onEvent(this,"my_sub");//正确添加："按钮：我的订阅"
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Since iv_back also calls onBackPressed, both the header icon and the system back go to
        // MySubChannelsFragment while it is showing.
        if(fragment instanceof MySubChannelsFragment){
            ((MySubChannelsFragment)fragment).onBackPressed();
        }else {
            super.onBackPressed();
        }
    }
}
