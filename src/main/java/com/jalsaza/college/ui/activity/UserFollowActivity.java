/*
 * Two-tab screen of what the user follows: a ViewPager holds a friends pager at index 0 and a
 * topics pager at index 1 through HomePageAdapter. The two header labels jump to their tab, and
 * each page selection calls initData on the pager shown. A new intent reloads only the friends
 * tab. When the screen was opened from a push, back goes to MainActivity instead of the previous
 * screen.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.ui.adapter.HomePageAdapter;
import com.jalsaza.college.ui.base.BasePager;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.fragment.AttenFrdsPager;
import com.jalsaza.college.ui.fragment.AttenTopicsPager;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.college.ui.widget.MyProgressDialog;

import java.util.ArrayList;

public class UserFollowActivity extends CollegeBaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private ViewPager vp_content;
    private TextView tv_att_frds;
    private TextView tv_att_topics;
    private int currentPage;
    private int beforePosition;
    private ImageView iv_mark;
    private ArrayList<BasePager> basePagers;
    private MyProgressDialog dialog;


    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_user_follow;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // Views must be found first, since initListener attaches click handlers to the labels.
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initValues() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads only the friends pager at index 0.
        basePagers.get(0).initData();
    }

    @Override
    public void initViews() {
        ActionBars actionBars = getActionBars();
        actionBars.setTitle("我关注的");
        actionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
        actionBars.setLeftImgBack(this);

        tv_att_frds = (TextView) findViewById(R.id.tv_att_frds);
        tv_att_topics = (TextView) findViewById(R.id.tv_att_topics);
        iv_mark = (ImageView) findViewById(R.id.iv_mark);
        ViewGroup.LayoutParams params = iv_mark.getLayoutParams();
        iv_mark.setLayoutParams(params);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        //准备数据
        basePagers = new ArrayList<>();

        //关注的朋友列表
        AttenFrdsPager attenFrdsPager = new AttenFrdsPager(this, vp_content);
        // Order of adding fixes the indexes that onClick, onNewIntent and onPageSelected rely on:
        // friends at 0, topics at 1.
        basePagers.add(attenFrdsPager);
        //关注的话题列表
        basePagers.add(new AttenTopicsPager(this, vp_content));
        vp_content.setAdapter(new HomePageAdapter(basePagers));
        vp_content.addOnPageChangeListener(this);
        vp_content.setCurrentItem(0);
    }

    @Override
    public void initListener() {
        tv_att_frds.setOnClickListener(this);
        tv_att_topics.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.tv_att_frds:
                // Each label selects its tab; the page change then triggers onPageSelected, which
                // loads that pager.
                vp_content.setCurrentItem(0);
                break;
            case R.id.tv_att_topics:
                vp_content.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A push-opened screen returns to MainActivity and finishes instead of the normal back.
        if (getIntent().getBooleanExtra("isPush", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each pager loads only while it is the current page, so it is asked again once shown.
        basePagers.get(position).initData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
