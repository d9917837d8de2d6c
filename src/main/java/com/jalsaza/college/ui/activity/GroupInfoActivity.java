/*
 * Shows one group's details, fetched by the group id passed in the launching bundle, and lets the
 * user join the group or open its chat. onMCreate reads the id, builds the views and the popup
 * menu, starts the request, then wires the listeners. The response fills the page in updataePage
 * and stores res, hxGroupId and groupName, which the click handlers and the popup read later. The
 * join button's tag records whether the user is already a member and decides its click path. A
 * successful join posts a GroupListEvent so the group list reloads, then opens the group chat and
 * closes this screen.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.ChatManager;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.ShareDialog;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.model.apimodel.GroupInfoModel;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.model.commonmodel.HeaderListModel;
import com.jalsaza.college.model.eventmodel.GroupListEvent;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.TitlePopup;
import com.jalsaza.college.ui.widget.ViewHeaderList2;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 群信息
 */

public class GroupInfoActivity extends CollegeBaseActivity implements View.OnClickListener {

    private TextView tvApply;
    private TextView tvName;
    private TextView tvOwner;
    private TextView tvGroupNum;
    private TextView tvGroupDesc;
    private ViewHeaderList2 mViewHeaderList;
    private RoundedImageView mRoundedImageView;
    /**
     * Server-side group id from the intent. It stays null when the activity was started without a
     * bundle. It is sent as group_id and passed on to the member and report screens.
     */
    String groupId;
    /**
     * Last loaded group payload. It is null until the first accepted response, so the share action
     * does nothing before then.
     */
    GroupInfoModel.ResBean res;
    String groupName;
    /**
     * Chat group id used to open the chat, to join and to build the share link. It stays empty
     * until the page has loaded, and while it is empty the join button is blocked.
     */
    String hxGroupId;
    private TitlePopup titlePopup;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_groupinfo;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // Order matters: groupId must be read before initData sends it, and the views must exist
        // before the response callback writes into them.
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        Bundle mBundle = AppUtils.getIntentBundle(this);
        if (mBundle != null){
            // A missing key yields an empty string rather than null.
            groupId = mBundle.getString("groupId","");
        }
    }

    @Override
    public void initViews() {
        getActionBars().setTitle("群信息");
        // The right icon opens the share/report popup built in initPopupView; onClick routes it by
        // the right_image id.
        getActionBars().getRightImage().setImageResource(R.mipmap.icon_whit_threepoint);
        getActionBars().getRightImage().setVisibility(View.VISIBLE);
        getActionBars().getRightImage().setOnClickListener(this);
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
        tvApply = (TextView) findViewById(R.id.tvApply);
        tvName = (TextView) findViewById(R.id.tvName);
        tvOwner = (TextView) findViewById(R.id.tvOwner);
        tvGroupNum = (TextView) findViewById(R.id.tvGroupNum);
        tvGroupDesc = (TextView) findViewById(R.id.tvGroupDesc);
        mViewHeaderList = (ViewHeaderList2) findViewById(R.id.mViewHeaderList);
        mRoundedImageView = (RoundedImageView) findViewById(R.id.mRoundedImageView);
        initPopupView();
    }

    @Override
    public void initListener() {
        tvApply.setOnClickListener(this);
        findViewById(R.id.llGroupMember).setOnClickListener(this);
    }

    @Override
    public void initData() {
        initNetData();
    }

    /***********************************************网络请求数据*********************************************************/
    private void initNetData(){
        Map<String,String> params = new HashMap<>();
        params.put("group_id",groupId);
        // The page is filled only when onMHasDateFromHeader accepts the parsed model; otherwise
        // the screen keeps its empty views.
        HttpRequestManager.getInstance().postWithUser(ApiUrls.groupInfoUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                GroupInfoModel model = onMFromJson(GroupInfoModel.class,response);
                if (onMHasDateFromHeader(model)){
                    updataePage(model);
                }
            }
        });
    }

    /**
     * Copies the response into the fields the click handlers depend on, then fills the views. A
     * null model or null res leaves both the page and the fields unchanged.
     */
    final void updataePage(GroupInfoModel model){
        if (model != null && model.res != null){
            res = model.res;
            hxGroupId = model.res.hx_group_id;
            groupName = model.res.name;
            // An is_join of "1" means the user is already a member, and tag 1 makes the button
            // open the chat. Any other value, including null, sets tag 0, which makes the button
            // send a join request.
            if ("1".equals(model.res.is_join)){
                tvApply.setText("进入群聊");
                tvApply.setTag(R.id.tag_first,1);
            } else {
                tvApply.setText("加入群组");
                tvApply.setTag(R.id.tag_first,0);
            }
            // With no avatar URL, the image is requested from groupAvatarUrl formatted with the
            // chat group id. Both branches use the default group icon as the placeholder.
            if (TextUtils.isEmpty(model.res.avatar)) {
                ImageLoader2.getInstance().loadShapedBordered(this, mRoundedImageView,
                        UiHelper.appendTimestamp(String.format(ApiUrls.groupAvatarUrl,model.res.hx_group_id)), ImageShape.CIRCLE,
                        -1, 0, 0, R.mipmap.icon_group_default_120);
            } else {
                ImageLoader2.getInstance().loadShapedBordered(this, mRoundedImageView,
                        UiHelper.appendTimestamp(model.res.avatar), ImageShape.CIRCLE, -1, 0, 0,
                        R.mipmap.icon_group_default_120);
            }
            tvName.setText(model.res.name);
            tvGroupDesc.setText(UiHelper.toEmojiSpannable(getMContext(),model.res.desc,false));
            // Only the first entry of group_master is shown as owner. An empty or missing list
            // leaves the owner text untouched.
            if (!AppUtils.isCollectionEmpty(model.res.group_master)){
                tvOwner.setText("群主："+model.res.group_master.get(0).nickname);
            }
            tvGroupNum.setText(model.res.join_num+"人");
            // Each member becomes a HeaderListModel carrying only an id and an avatar, so three
            // users give a three-entry strip. The strip's click listener is attached only here, so
            // with no users only llGroupMember opens the member list.
            if (!AppUtils.isCollectionEmpty(model.res.users)){
                List<HeaderListModel> mHeaderListModels = new ArrayList<>();
                for (int i = 0;i<model.res.users.size();i++){
                    UserBean userBean = model.res.users.get(i);
                    HeaderListModel headerListModel = new HeaderListModel();
                    headerListModel.user_id = userBean.id;
                    headerListModel.avatar = userBean.avatar;
                    mHeaderListModels.add(headerListModel);
                }
                mViewHeaderList.setData(mHeaderListModels,0);
                mViewHeaderList.setOnClickListener(this);
            }
        }
    }

    /**
     * Builds a two-item menu. The action ids 1 (share) and 2 (report) are the values onItemClick
     * switches on, so the two places must match.
     */
    private void initPopupView(){
        titlePopup = new TitlePopup(this);
        titlePopup.addAction(new TitlePopup.ActionItem(this, 1,
                UiHelper.getStringRes(R.string.post_right_menu01), R.mipmap.icon_pop_share));
        titlePopup.addAction(new TitlePopup.ActionItem(this, 2,
                UiHelper.getStringRes(R.string.post_right_menu03), R.mipmap.icon_pop_report));
        titlePopup.setOnItemClickListener(new TitlePopup.OnItemClickListener() {
            @Override
            public void onItemClick(TitlePopup.ActionItem item, int position) {
                switch (item.mActionId) {
                    case 1:// 分享
                        // Sharing needs the loaded payload. The current time in milliseconds is
                        // appended as a query to the avatar URL, so each share uses a distinct
                        // image URL. An empty description is replaced by a single space before
                        // being truncated to 26.
                        if (res != null){
                            ShareDialog.getInstance(GroupInfoActivity.this)
                                    .setImageUrl(res.avatar + "?" + System.currentTimeMillis())
                                    .setShareTitle(res.name + "「面包校园」")
                                    .setShareUrl(String.format(ApiUrls.shareGroupUrl, hxGroupId))
                                    .setShareTextTruncated(TextUtils.isEmpty(res.desc)?" ":res.desc, 26)
                                    .show();
                        }

                        // The analytics event is logged even when res is null and nothing is
                        // shared.
                        MobclickAgent.onEvent(getMContext(), "group_menu");
                        break;
                    case 2:
                        // The report screen gets type 1, this group id and an empty reported user
                        // id.
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("type",1);
                        mBundle.putString("groupId", groupId);
                        mBundle.putString("reported_user_id", "");
                        AppUtils.startActivityWithBundle(getMContext(), ReportActivity.class, mBundle);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.right_image:
                if (titlePopup != null){
                    // Drops the menu down from the icon, shifted 85dp left and 15dp up.
                    titlePopup.showAsDropDown(v,-AppUtils.dpToPx(85.0f),-AppUtils.dpToPx(15.0f));
                }
                break;
            case R.id.tvApply:
                // hxGroupId is set only by updataePage, so a tap before the page loads shows a
                // toast and stops here.
                if (TextUtils.isEmpty(hxGroupId)){
                    UiHelper.showToast("群聊id不能为空！");
                    return;
                }
                // While the chat service is not logged in, the tap does nothing.
                if (AppUtils.isImLoggedIn()) {
                    // Tag 0 starts a two-step join. First a group invite goes through ChatManager,
                    // with a message built from the user id and the chat group id. Only if that
                    // succeeds is the server join call made. The loading dialog is dismissed on
                    // each of the three outcomes.
                    if ((int) tvApply.getTag(R.id.tag_first) == 0) {//加入群组
                        showMDialog();
                        ChatManager.getInstance().sendGroupInvite(hxGroupId, UserManager.getInstance().getUserId() + "申请加入" + hxGroupId, new BooleanCallback() {
                            @Override
                            public void onBoolean(boolean isSuccess) {
                                if (isSuccess){
                                    ApiRequests.joinGroup(groupId, new BooleanCallback() {
                                        @Override
                                        public void onBoolean(boolean isSuccess) {
                                            dissmissMDialog();
                                            if (isSuccess){
                                                // Type 0 is one of the event types that
                                                // GroupListActivity.onEvent answers by reloading its
                                                // list, which refreshes its is_join flags.
                                                GroupListEvent event = new GroupListEvent();
                                                event.type = 0;
                                                EventBus.getDefault().post(event);
                                                UiHelper.showToast("申请加入群成功！进入聊天吧");
                                                Intent intent = new Intent(getMContext(), ChatActivity.class);
                                                intent.putExtra("nickname", groupName);
                                                intent.putExtra("userId", hxGroupId);
                                                intent.putExtra("chatType", 2);
                                                // Marks the chat as the first visit after joining;
                                                // only this path sets the flag.
                                                intent.putExtra("isUserFirstAddGroup", true);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                UiHelper.showToast("申请加入群失败！");
                                            }
                                        }
                                    });
                                }else{
                                    UiHelper.showToast("申请加入群失败！");
                                    dissmissMDialog();
                                }
                            }
                        });
                        // Leaves the switch, so the direct-chat code below runs only for an
                        // existing member (tag 1).
                        break;
                    }
                    Intent intent = new Intent(getMContext(), ChatActivity.class);
                    intent.putExtra("nickname", groupName);
                    intent.putExtra("userId", hxGroupId);
                    intent.putExtra("chatType", 2);
                    startActivity(intent);
                    finish();
                }
                break;
            // The member row and the avatar strip share one handler, which opens the member list
            // by server group id.
            case R.id.llGroupMember:
            case R.id.mViewHeaderList:
                MobclickAgent.onEvent(getMContext(), "group_member");
                Bundle mBundle = new Bundle();
                mBundle.putString("groupId", groupId);
                AppUtils.startActivityWithBundle(getMContext(), GroupMemberActivity.class, mBundle);
                break;
        }
    }
}
