/*
 * Menu screen for finding people; every tap either goes back or opens another screen. Three
 * entries open FindListActivity with the type that selects its query (1 hometown, 2 university, 3
 * the other hometown variant) and log an analytics event. The others open the contacts screen or
 * GroupSearchActivity.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class FindPersonActivity extends CollegeBaseActivity implements View.OnClickListener {
    private TextView tvSearch;
    private LinearLayout llLaoxiang;
    private LinearLayout llxiaoyou;
    private LinearLayout lltclx;
    private LinearLayout llLianxiren;


    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_findperson;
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
        setSwipeBackEnable(true);
        getActionBars().setTitle("找人");
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
        llLaoxiang = (LinearLayout) findViewById(R.id.llLaoxiang);
        llxiaoyou = (LinearLayout) findViewById(R.id.llxiaoyou);
        lltclx = (LinearLayout) findViewById(R.id.lltclx);
        llLianxiren = (LinearLayout) findViewById(R.id.llLianxiren);
        tvSearch = (TextView) findViewById(R.id.tvSearch);

    }

    @Override
    public void initListener() {
        llLaoxiang.setOnClickListener(this);
        llxiaoyou.setOnClickListener(this);
        lltclx.setOnClickListener(this);
        llLianxiren.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // left_image is handled here because setLeftImgBack received this activity as its click
        // listener.
        switch (view.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.llLaoxiang:
                Bundle bd1 = new Bundle();
                // Type 1 makes FindListActivity query the hometown endpoint with its type
                // parameter set to "1".
                bd1.putInt("type", 1);
                AppUtils.startActivityWithBundle(getMContext(), FindListActivity.class, bd1);
                MobclickAgent.onEvent(getMContext(),"tongchenglaoxiang");
                break;
            case R.id.llxiaoyou:
                // The alumni list is opened only when the user has a university with a non-empty
                // id, because FindListActivity sends that id as universityid; otherwise the tap
                // does nothing.
                if (UserManager.getInstance().getUniversity() != null && !TextUtils.isEmpty(UserManager.getInstance().getUniversity().id)) {
                    Bundle bd2 = new Bundle();
                    bd2.putInt("type", 2);
                    AppUtils.startActivityWithBundle(getMContext(), FindListActivity.class, bd2);
                    MobclickAgent.onEvent(getMContext(),"xiaoyou");
                }
                break;
            case R.id.lltclx:
                Bundle bd3 = new Bundle();
                // Type 3 uses the same hometown endpoint as type 1 but sends type "0".
                bd3.putInt("type", 3);
                AppUtils.startActivityWithBundle(getMContext(), FindListActivity.class, bd3);
                MobclickAgent.onEvent(getMContext(),"tongxiaolaoxiang");
                break;
            case R.id.llLianxiren:
                AppUtils.startActivity(getMContext(), MBContactsActivity.class);
                break;
            case R.id.tvSearch:
                Bundle bd = new Bundle();
                // The extra "type" here is read by GroupSearchActivity, not by FindListActivity.
                bd.putInt("type", 1);
                AppUtils.startActivityWithBundle(getMContext(), GroupSearchActivity.class, bd);
                break;

        }
    }
}
