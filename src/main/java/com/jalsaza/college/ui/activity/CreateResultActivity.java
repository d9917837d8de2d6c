/*
 * Shown after a group is created. It reads groupId, groupName and groupPic from the intent bundle,
 * shows the name at once, and then fetches group info by groupId. A successful response fills res
 * and hxGroupId and updates the avatar and name. Sharing builds a ShareDialog from res and
 * hxGroupId. Adding members opens AddMemberActivity with request 120, invites the returned ids
 * through ChatManager, then posts to the server. Sharing is ignored until the response has
 * arrived.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ChatManager;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.ShareDialog;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.model.apimodel.GroupInfoModel;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 创群结果（群分享页面）
 */
public class CreateResultActivity extends CollegeBaseActivity implements View.OnClickListener {

    private RoundedImageView mRoundedImageView;
    private TextView tvGroupName, tvShare, tvAddMember;
    /**
     * Read from the intent bundle. They stay null when there is no bundle.
     */
    private String groupId, groupName, groupPic;//群ID 群名称 群头像
    //网络返回结果
    private GroupInfoModel.ResBean res;
    private String hxGroupId;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_createresult;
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
        if (bundle != null) {
            groupId = bundle.getString("groupId");
            groupName = bundle.getString("groupName");
            groupPic = bundle.getString("groupPic");
        }
    }

    @Override
    public void initViews() {
        ActionBars actionBars = getActionBars();
        actionBars.setTitle("创建成功");
        ImageView mImageView = actionBars.getRightImage();
        mImageView.setImageResource(R.mipmap.icon_ok);
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setOnClickListener(this);
        actionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));

        tvShare = (TextView) findViewById(R.id.tvShare);
        tvAddMember = (TextView) findViewById(R.id.tvAddMember);
        tvGroupName = (TextView) findViewById(R.id.tvGroupName);
        mRoundedImageView = (RoundedImageView) findViewById(R.id.mRoundedImageView);
    }

    @Override
    public void initListener() {
        tvShare.setOnClickListener(this);
        tvAddMember.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The name from the intent is shown right away and replaced once the server response
        // arrives.
        tvGroupName.setText(groupName);
        initNetData();
    }

    private void initNetData() {
        // The dialog is dismissed in onFinish, which runs after both success and failure.
        showMDialog();
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.groupInfoUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                GroupInfoModel model = onMFromJson(GroupInfoModel.class, response);
                if (onMHasDateFromHeader(model)) {
                    updataePage(model);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dissmissMDialog();
            }
        });
    }

    /**
     * 更新页面
     */
    final void updataePage(GroupInfoModel model) {
        if (model != null) {
            res = model.res;

            // hx_group_id is needed to build the share link and to invite members. It is kept
            // separate from groupId, which is used for the server request.
            hxGroupId = model.res.hx_group_id;

            // The avatar is loaded as a circle only when the URL is non-empty. Otherwise the view
            // keeps whatever image the layout gives it.
            if (!TextUtils.isEmpty(model.res.avatar)) {
                ImageLoader2.getInstance().loadShapedBordered(getMContext(), mRoundedImageView,
                        UiHelper.appendTimestamp(model.res.avatar), ImageShape.CIRCLE, -1, 0, 0, R.mipmap.icon_group_default_120);
            }
            tvGroupName.setText(UiHelper.toEmojiSpannable(getMContext(), model.res.name, true));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddMember:
                Intent itAddMember = new Intent(getMContext(), AddMemberActivity.class);
                // Request code 120 is matched in onActivityResult to pick up the chosen member
                // ids.
                startActivityForResult(itAddMember, 120);
                break;
            case R.id.tvShare:
                if (res == null) {
                    return;
                }
                // The image URL gets "?" plus the current millis appended. An empty description
                // becomes a single space before truncation to 26, and the share link is formatted
                // with hxGroupId.
                ShareDialog.getInstance(this)
                        .setImageUrl(res.avatar + "?" + System.currentTimeMillis())
                        .setShareTitle(res.name + "「面包校园」")
                        .setShareUrl(String.format(ApiUrls.shareGroupUrl, hxGroupId))
                        .setShareTextTruncated(TextUtils.isEmpty(res.desc) ? " " : res.desc, 26)
                        .show();
                break;
            case R.id.right_image:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 120:
                // The returned member list is counted in a toast and passed to addMember.
                if (data != null) {
                    ArrayList<String> members = data.getStringArrayListExtra("newmembers");
                    if (members != null) {
                        UiHelper.showToast("长度"+members.size());
                        addMember(members);
                    }
                }
                break;
        }
    }

    /**
     * 发送群邀请
     */
    private void addMember(ArrayList<String> newMemberIds) {
        if (newMemberIds != null) {
            // ChatManager takes an array, so the list is copied into one of the same size.
            String[] inviteArray = newMemberIds.toArray(new String[newMemberIds.size()]);
            ChatManager.getInstance().addGroupMembersWithCallback(hxGroupId, inviteArray, new BooleanCallback() {
                @Override
                public void onBoolean(boolean bool) {
                    // Runs whatever the boolean result is, and passes an empty string to
                    // addMemService.
                    String newmemberids = "";
                    addMemService(newmemberids);
                }
            });
        }
    }


    /**
     * 添加群成员 服务器通知
     */
    final void addMemService(String newmemberids) {
        HashMap<String, String> param = new HashMap<>();
        // The server response is not used; onSuccess does nothing.
        HttpRequestManager.getInstance().postWithUser("", param, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {

            }
        });
    }

}
