/*
 * Lets the group's owner change a group's name, introduction and category. initData loads the
 * group by groupId, and showGroup fills the three rows and keeps the record in res; row taps do
 * nothing until res is set. Each row opens an editor screen for a result. onActivityResult
 * compares the returned value with res and sends that one field through modifyGroup only when it
 * differs. A name change renames the chat group first and reaches the server only if that
 * succeeds; each successful save redraws the rows from the server's answer and posts a
 * GroupListEvent.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ChatManager;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.model.apimodel.GroupInfoModel;
import com.jalsaza.college.model.eventmodel.GroupListEvent;
import com.jalsaza.college.ui.base.CollegeBaseActivity;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 群设置（群主）：群名称、群介绍、群分类
 */
public class GroupSettingActivity extends CollegeBaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which editor answered.
     */
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_DESC = 2;
    private static final int REQUEST_CLASS = 3;

    private TextView tvName;
    private TextView tvDesc;
    private TextView tvClass;
    String groupId;   //群id
    /**
     * The group as last loaded or saved; it is null until the first info request succeeds, and
     * every edit path checks it first.
     */
    GroupInfoModel.ResBean res;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_group_setting;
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
        // groupId stays null when the intent carried no bundle.
        Bundle bundle = AppUtils.getIntentBundle(this);
        if (bundle != null) {
            groupId = bundle.getString("groupId");
        }
    }

    @Override
    public void initViews() {
        getActionBars().setTitle("群设置");
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
        tvName = (TextView) findViewById(R.id.tvName);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        tvClass = (TextView) findViewById(R.id.tvClass);
    }

    @Override
    public void initListener() {
        findViewById(R.id.rlName).setOnClickListener(this);
        findViewById(R.id.rlDesc).setOnClickListener(this);
        findViewById(R.id.rlClass).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.groupInfoUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                GroupInfoModel model = onMFromJson(GroupInfoModel.class, response);
                // Rows are filled only when the header check passes and the body holds a group;
                // otherwise they keep their layout text.
                if (onMHasDateFromHeader(model) && model.res != null) {
                    showGroup(model.res);
                }
            }
        });
    }

    private void showGroup(GroupInfoModel.ResBean group) {
        res = group;
        // Name and introduction are converted by UiHelper.toEmojiSpannable before display; the
        // category name is shown as it comes.
        tvName.setText(UiHelper.toEmojiSpannable(getMContext(), res.name, true));
        tvDesc.setText(UiHelper.toEmojiSpannable(getMContext(), res.desc, true));
        tvClass.setText(res.type_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.rlName:
                if (res != null) {
                    // Name editor: at most 20 characters on one line.
                    openEditText(1, res.name, 20, 1, REQUEST_NAME);
                }
                break;
            case R.id.rlDesc:
                if (res != null) {
                    // Introduction editor: at most 200 characters over up to 5 lines.
                    openEditText(2, res.desc, 200, 5, REQUEST_DESC);
                }
                break;
            case R.id.rlClass:
                if (res != null) {
                    Bundle bundle = new Bundle();
                    // Type 0 and the current category id go to the category picker, whose answer
                    // is read back as selectedClassId.
                    bundle.putInt("type", 0);
                    bundle.putString("selectedClassId", res.type);
                    Intent intent = new Intent(this, GroupClassActivity.class);
                    intent.putExtra("intentBundle", bundle);
                    startActivityForResult(intent, REQUEST_CLASS);
                }
                break;
        }
    }

    /**
     * GroupEditNameActivity: type 1 name, 2 intro.
     */
    private void openEditText(int type, String text, int maxLength, int maxLine, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // A missing value reaches the editor as an empty string, never null.
        bundle.putString("text", text == null ? "" : text);
        bundle.putInt("maxLength", maxLength);
        bundle.putInt("maxLine", maxLine);
        Intent intent = new Intent(this, GroupEditNameActivity.class);
        intent.putExtra("intentBundle", bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 with data counts as a change; a cancelled editor, or a result that
        // arrives before the group was loaded, is dropped.
        if (resultCode != 200 || data == null || res == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_NAME:
                final String name = data.getStringExtra("newText");
                // A blank or all-space name is refused with a toast; for example "  " trims to
                // empty.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
                    UiHelper.showToast("群名称不能为空！");
                    return;
                }
                // An unchanged name, compared after trimming, sends nothing.
                if (name.trim().equals(res.name)) {
                    return;
                }
                // The chat group's name first, then the server's.
                showMDialog();
                // The dialog stays up across both requests: a failed rename closes it here,
                // otherwise modifyGroup's onFinish closes it.
                ChatManager.getInstance().renameGroup(res.hx_group_id, name.trim(), new BooleanCallback() {
                    @Override
                    public void onBoolean(boolean isSuccess) {
                        if (isSuccess) {
                            modifyGroup("name", name.trim());
                        } else {
                            dissmissMDialog();
                            UiHelper.showToast("修改失败");
                        }
                    }
                });
                break;
            case REQUEST_DESC:
                String desc = data.getStringExtra("newText");
                // A null introduction is skipped, but an empty one is sent when the old one was
                // not empty, so the introduction can be cleared.
                if (desc != null && !desc.trim().equals(res.desc)) {
                    showMDialog();
                    modifyGroup("desc", desc.trim());
                }
                break;
            case REQUEST_CLASS:
                String classId = data.getStringExtra("selectedClassId");
                // An empty selection or the current category sends nothing.
                if (!TextUtils.isEmpty(classId) && !classId.equals(res.type)) {
                    showMDialog();
                    modifyGroup("type", classId);
                }
                break;
        }
    }

    /**
     * /group-modifyGroup with one changed field; the answer is the group as it now is.
     */
    private void modifyGroup(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        // key is name, desc or type, as chosen in onActivityResult.
        params.put(key, value);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.modifyGroupUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                GroupInfoModel model = onMFromJson(GroupInfoModel.class, response);
                if (onMHasDateFromHeader(model) && model.res != null) {
                    // The answer replaces res, so later comparisons use the saved values.
                    showGroup(model.res);
                    UiHelper.showToast("修改成功！");
                    GroupListEvent event = new GroupListEvent();
                    event.type = 1;
                    // Posted only after a successful save, so GroupListEvent listeners hear of the
                    // change once it is stored.
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog whatever the outcome; for a name change it also ends the wait
                // that began before the rename.
                dissmissMDialog();
            }
        });
    }
}
