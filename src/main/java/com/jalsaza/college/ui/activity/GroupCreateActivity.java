/*
 * Creates a group in two steps: first the chat-service group, off the main thread, then a server
 * group record that carries its id. The name and description come from the form, and the category
 * id and name arrive in the launch bundle. A loading dialog spans both steps and closes on a chat
 * failure or when the server request finishes. On success, the group lists are told to reload and
 * the result screen opens with the new group's id, name and avatar.
 */
package com.jalsaza.college.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ChatManager;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.CreateGroupModel;
import com.jalsaza.college.model.eventmodel.GroupListEvent;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 建群：群名称、群介绍（群分类在GroupClassActivity里选好）
 */
public class GroupCreateActivity extends CollegeBaseActivity implements View.OnClickListener {

    private ActionBars mActionBars;
    private TextView tvClass;
    private EditText etName;
    private EditText etDesc;
    private String selectedClassId;   //群分类id
    private String selectedClassName; //群分类名字

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_group_create;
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
        // Without a bundle, both values stay null: the category label shows empty, and an empty
        // type is sent to the server.
        if (bundle != null) {
            selectedClassId = bundle.getString("selectedClassId");
            selectedClassName = bundle.getString("selectedClassName");
        }
    }

    @Override
    public void initViews() {
        mActionBars = getActionBars();
        mActionBars.setTitle("创建群组");
        // The left image and the right button both route to onClick, which tells them apart by
        // view id.
        mActionBars.setLeftImgBack(this);
        mActionBars.getRightButton().setText("创建");
        mActionBars.getRightButton().setVisibility(View.VISIBLE);
        mActionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
        tvClass = (TextView) findViewById(R.id.tvClass);
        etName = (EditText) findViewById(R.id.etName);
        etDesc = (EditText) findViewById(R.id.etDesc);
    }

    @Override
    public void initListener() {
        mActionBars.getRightButton().setOnClickListener(this);
    }

    @Override
    public void initData() {
        tvClass.setText(selectedClassName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.right_button:
                createGroup();
                break;
        }
    }

    /**
     * The chat group first (the server keeps its id as hx_group_id), then the server's group.
     */
    private void createGroup() {
        final String name = etName.getText().toString().trim();
        final String desc = etDesc.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            UiHelper.showToast("请输入群名称");
            return;
        }
        // When chat is not logged in, the click is ignored with no message and no dialog.
        if (!AppUtils.isImLoggedIn()) {
            return;
        }
        showMDialog();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The group starts with no invited members, and the last argument is the
                // invitation text built from the user's nickname and the group name.
                return ChatManager.getInstance().createGroup(name, desc, new String[0],
                        UserManager.getInstance().getNickName() + "邀请你加入群：" + name);
            }

            @Override
            protected void onPostExecute(String hxGroupId) {
                // "" or "-1": the chat server refused
                if (TextUtils.isEmpty(hxGroupId) || "-1".equals(hxGroupId)) {
                    // The dialog is closed here only on failure; on success it stays up through
                    // the server request.
                    dissmissMDialog();
                    UiHelper.showToast("创建群失败，请稍后再试");
                    return;
                }
                addGroupWithServer(name, desc, hxGroupId);
            }
        }.execute();
    }

    private void addGroupWithServer(String name, String desc, String hxGroupId) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("desc", desc);
        // A missing category is sent as an empty string rather than left out.
        params.put("type", selectedClassId == null ? "" : selectedClassId);
        params.put("hx_group_id", hxGroupId);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.addGroupUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                CreateGroupModel model = onMFromJson(CreateGroupModel.class, response);
                // Both checks must pass; any other response leaves the screen open with the form
                // intact.
                if (onMHasDateFromHeader(model) && model.res != null) {
                    GroupListEvent event = new GroupListEvent();
                    // Type 0 tells listeners a group was created, while GroupChangeReceiver uses 1
                    // for removal.
                    event.type = 0;
                    EventBus.getDefault().post(event);
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", model.res.id);
                    bundle.putString("groupName", model.res.name);
                    bundle.putString("groupPic", model.res.avatar);
                    AppUtils.startActivityWithBundle(getMContext(), CreateResultActivity.class, bundle);
                    // Finishing here keeps back from the result screen from landing on a form for
                    // a group that now exists.
                    finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The dialog is dismissed in onFinish, not onSuccess, so a response without data
                // also closes it.
                dissmissMDialog();
            }
        });
    }
}
