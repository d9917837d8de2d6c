/*
 * Takes a search key and opens a result screen: GroupSearchResultActivity for groups, or, when the
 * bundle type is 1, FindListActivity in its name-search mode. The type also sets the title and the
 * input hint, and decides whether the key is sent as searchKey or nameKey.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.ui.base.CollegeBaseActivity;

/**
 * 搜索群组：输入关键字，结果在GroupSearchResultActivity里显示. Opened from 找人 with bundle type 1 it
 * searches people by name instead (FindListActivity type 0).
 */
public class GroupSearchActivity extends CollegeBaseActivity implements View.OnClickListener {

    private EditText etSearch;
    private TextView tvSearchGo;
    private int type;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_group_search;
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
        Bundle bundle = AppUtils.getIntentBundle(this);
        // A missing bundle or a missing key both give type 0, the group search.
        type = bundle == null ? 0 : bundle.getInt("type");
    }

    @Override
    public void initViews() {
        getActionBars().setTitle(type == 1 ? "搜索用户" : "搜索群组");
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
        etSearch = (EditText) findViewById(R.id.etSearch);
        tvSearchGo = (TextView) findViewById(R.id.tvSearchGo);
        if (type == 1) {
            // Other types keep the hint from the layout.
            etSearch.setHint("输入昵称或面包ID");
        }
    }

    @Override
    public void initListener() {
        tvSearchGo.setOnClickListener(this);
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
            case R.id.tvSearchGo:
                // The key is trimmed, so spaces alone count as an empty key.
                String searchKey = etSearch.getText().toString().trim();
                // An empty key is refused here, with the result screen's own notice.
                if (TextUtils.isEmpty(searchKey)) {
                    UiHelper.showToast("请输入查询的关键字");
                    return;
                }
                Bundle bundle = new Bundle();
                if (type == 1) {
                    // Type 0 is the FindListActivity mode that searches by nameKey.
                    bundle.putInt("type", 0);
                    bundle.putString("nameKey", searchKey);
                    AppUtils.startActivityWithBundle(getMContext(), FindListActivity.class, bundle);
                    // Leaves the switch so the group result screen below is not opened as well.
                    break;
                }
                // The key goes under searchKey for groups, but under nameKey for people.
                bundle.putString("searchKey", searchKey);
                AppUtils.startActivityWithBundle(getMContext(), GroupSearchResultActivity.class, bundle);
                break;
        }
    }
}
