/*
 * Lets the user report a post or a group by tapping one of six preset reasons, and sends the
 * tapped label's trimmed text as the report content. The ids and the report type come from the
 * intent bundle in initValues. Type 0 sends the post id through reportReply, and type 1 sends the
 * group id and reported user id through reportGroup; any other type sends nothing. A loading
 * dialog covers the request and is dismissed in its callback; on success a toast is shown and the
 * screen closes.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.callback.BooleanStringCallback;
import com.jalsaza.college.ui.base.CollegeBaseActivity;

/**
 * 举报
 */
public class ReportActivity extends CollegeBaseActivity implements View.OnClickListener {

    private TextView tvReport001;
    private TextView tvReport002;
    private TextView tvReport003;
    private TextView tvReport004;
    private TextView tvReport005;
    private TextView tvReport006;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_report;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        initValues();
        initViews();
        initData();
        initListener();
    }

    /**
     * These fields are filled only if the intent carries a bundle. A missing bundle or "type" key
     * leaves type at 0, which takes the post report path.
     */
    private String postId;
    private int type; // type:0== 用postId举报帖子    type:1== 用groupId举报群
    private String groupId;
    private String reported_user_id;

    @Override
    public void initValues() {
        Bundle bundle = CommonUtils.getIntentBundle(this);
        if (bundle != null) {
            postId = bundle.getString("postId");
            groupId = bundle.getString("groupId");
            reported_user_id = bundle.getString("reported_user_id");
            type = bundle.getInt("type");
        }
    }

    @Override
    public void initViews() {
        getActionBars().setLeftImgBack(this);
        getActionBars().setTitle("举报");
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));

        tvReport001 = (TextView) findViewById(R.id.tvReport001);
        tvReport002 = (TextView) findViewById(R.id.tvReport002);
        tvReport003 = (TextView) findViewById(R.id.tvReport003);
        tvReport004 = (TextView) findViewById(R.id.tvReport004);
        tvReport005 = (TextView) findViewById(R.id.tvReport005);
        tvReport006 = (TextView) findViewById(R.id.tvReport006);
    }

    @Override
    public void initListener() {
        tvReport001.setOnClickListener(this);
        tvReport002.setOnClickListener(this);
        tvReport003.setOnClickListener(this);
        tvReport004.setOnClickListener(this);
        tvReport005.setOnClickListener(this);
        tvReport006.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Content stays empty for the back arrow or any unlisted view, so no request is sent in
        // those cases.
        String content = "";
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;

            case R.id.tvReport001:
                content = tvReport001.getText().toString().trim();
                break;

            case R.id.tvReport002:
                content = tvReport002.getText().toString().trim();
                break;

            case R.id.tvReport003:
                content = tvReport003.getText().toString().trim();
                break;

            case R.id.tvReport004:
                content = tvReport004.getText().toString().trim();
                break;

            case R.id.tvReport005:
                content = tvReport005.getText().toString().trim();
                break;

            case R.id.tvReport006:
                content = tvReport006.getText().toString().trim();
                break;
        }

        if (!TextUtils.isEmpty(content)) {
            if (type == 0) {// 帖子举报
                showMDialog();
                ApiRequests.reportReply(postId, "", content, new BooleanCallback() {
                    @Override
                    public void onBoolean(boolean isSuccess) {
                        dissmissMDialog();
                        // On failure the dialog is closed and the screen stays open so another
                        // reason can be tapped; no toast is shown here.
                        if (isSuccess) {
                            UiHelper.showToast("举报成功！！");
                            onBackPressed();
                        }
                    }
                });

            } else if (type == 1) {// 群举报
                showMDialog();
                // The callback's description is not used; only the success flag decides whether
                // the screen closes.
                ApiRequests.reportGroup(groupId, reported_user_id, content, new BooleanStringCallback() {
                    @Override
                    public void onBoolean(boolean isSuccess, String desc) {
                        dissmissMDialog();
                        if (isSuccess) {
                            UiHelper.showToast("举报成功！");
                            onBackPressed();
                        }
                    }
                });
            }
        }

    }
}
