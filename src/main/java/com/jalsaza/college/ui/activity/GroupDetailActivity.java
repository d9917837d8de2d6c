/*
 * Shows one chat group's details for the hxGroupId passed in the intent extra "groupId", and lets
 * the user change local message and avatar switches, share or report the group, open member and
 * settings screens, or leave. On create it reads the id, binds views, seeds both toggles from
 * ChatManager, builds the title popup, and then posts the id to the group info endpoint; onResume
 * posts it again. updataePage fills the page and stores groupId, group_master and res, which the
 * click and menu handlers read later. Leaving runs in order: ChatManager.leaveGroup first, then
 * ApiRequests.leaveGroup only if that succeeded.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.jalsaza.college.database.TopChatDao;
import com.jalsaza.college.model.apimodel.GroupInfoModel;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.model.commonmodel.HeaderListModel;
import com.jalsaza.college.model.eventmodel.GroupListEvent;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.college.ui.widget.TitlePopup;
import com.jalsaza.college.ui.widget.ViewHeaderList2;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组详情
 */
public class GroupDetailActivity extends CollegeBaseActivity implements View.OnClickListener, ViewHeaderList2.OnMHeaderClickListener {

    private ToggleButton mTogBtnMsg;//消息设置
    private ToggleButton mTogBtnPic;//头像设置
    private TitlePopup titlePopup;
    /**
     * Two different ids: hxGroupId comes from the intent, while groupId is filled only from res.id
     * in updataePage, so it stays null until the first successful response and any bundle built
     * before then carries null.
     */
    String hxGroupId; //环信id
    String groupId;   //群id

    private RoundedImageView mRoundedImageView;
    private TextView tvGroupName;   //群组姓名
    private TextView tvGroupID;     //群组id
    private TextView tvGroupNum;    //群组人数
    private RelativeLayout rlGroupManager;  //群管理
    private TextView tvQuit;        //退出
    private List<UserBean> group_master;  //群主
    private ViewHeaderList2 mViewHeaderList;     //群成员
    private ActionBars mActionBars;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public void initValues() {
        hxGroupId = getIntent().getStringExtra("groupId"); //获取群id
    }

    @Override
    public void initViews() {
        mActionBars = getActionBars();
        mActionBars.getRightImage().setImageResource(R.mipmap.icon_whit_threepoint);
        mActionBars.getRightImage().setVisibility(View.VISIBLE);
        mActionBars.getRightImage().setOnClickListener(this);
        mActionBars.setLeftImgBack(this);
        mActionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
        mRoundedImageView = (RoundedImageView) findViewById(R.id.mRoundedImageView);
        tvGroupName = (TextView) findViewById(R.id.tvGroupName);
        tvGroupID = (TextView) findViewById(R.id.tvGroupID);
        tvGroupNum = (TextView) findViewById(R.id.tvGroupNum);
        tvQuit = (TextView) findViewById(R.id.tvQuit);
        rlGroupManager = (RelativeLayout) findViewById(R.id.rlGroupManager);
        mViewHeaderList = (ViewHeaderList2) findViewById(R.id.mViewHeaderList);
        mTogBtnMsg = (ToggleButton) findViewById(R.id.mTogBtnMsg);
        mTogBtnPic = (ToggleButton) findViewById(R.id.mTogBtnPic);

        //消息设置
        boolean isMsgEnabled = ChatManager.getInstance().hasLocalKey(hxGroupId);
        // The toggles are seeded here, before initListener attaches their listeners, so these
        // setChecked calls do not run the add/remove calls back into ChatManager.
        mTogBtnMsg.setChecked(isMsgEnabled);
        //头像是否显示
        boolean hasTag = ChatManager.getInstance().hasLocalTag(hxGroupId);
        mTogBtnPic.setChecked(hasTag);

        initPopupView();

    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // Order matters: initViews reads hxGroupId set by initValues, and initListener must run
        // after initViews so that seeding the toggles fires no listener.
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initListener() {
        rlGroupManager.setOnClickListener(this);
        findViewById(R.id.tvQuit).setOnClickListener(this);
        findViewById(R.id.llGroupMember).setOnClickListener(this);
        //消息设置
        mTogBtnMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEvent(getMContext(), "group_msg_set");
                // Each user change is logged to analytics and then mirrored at once into
                // ChatManager's local key set for this group; nothing is sent to the server.
                if (isChecked) {
                    ChatManager.getInstance().addLocalKey(hxGroupId);
                } else {
                    ChatManager.getInstance().removeLocalKey(hxGroupId);
                }
            }
        });
        //头像设置
        mTogBtnPic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ChatManager.getInstance().addLocalTag(hxGroupId);
                } else {
                    ChatManager.getInstance().removeLocalTag(hxGroupId);
                }
            }
        });
    }

    @Override
    public int setContentView() {
        return R.layout.activity_groupdetail;
    }


    @Override
    public void initData() {
        initNetData();
    }

    /**
     * 获取网络数据
     */
    private void initNetData() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("hx_group_id", hxGroupId);
        // Only onSuccess is overridden here, so the page keeps its previous content unless a
        // response arrives and parses.
        HttpRequestManager.getInstance().postWithUser(ApiUrls.groupHxInfoUrl, paramsMap, new BaseRequestCallback() {
            @Override
            public void onSuccess(String result) {
                GroupInfoModel resultModel = onMFromJson(GroupInfoModel.class, result);
                // When onMHasDateFromHeader rejects the parsed model, the page and the stored
                // fields are left unchanged.
                if (onMHasDateFromHeader(resultModel)) {
                    updataePage(resultModel);
                }
            }
        });
    }

    /**
     * Full response body kept for the share menu; while it is null, the share item shows nothing.
     */
    GroupInfoModel.ResBean res;

    /**
     * Stores the ids and owner list first, because isGroupOwner and the click handlers depend on
     * them. An empty avatar is replaced by groupAvatarUrl formatted with hx_group_id. Either URL
     * passes through UiHelper.appendTimestamp and loads as a circle, with icon_group_default_120
     * as the placeholder.
     */
    final void updataePage(GroupInfoModel resultModel) {
        groupId = resultModel.res.id;
        group_master = resultModel.res.group_master;
        res = resultModel.res;
        if (TextUtils.isEmpty(resultModel.res.avatar)) {
            ImageLoader2.getInstance().loadShapedBordered(this,
                    mRoundedImageView, UiHelper.appendTimestamp(
                            String.format(ApiUrls.groupAvatarUrl, resultModel.res.hx_group_id)),
                    ImageShape.CIRCLE, -1,
                    0, 0, R.mipmap.icon_group_default_120);
        } else {
            ImageLoader2.getInstance().loadShapedBordered(this, mRoundedImageView,
                    UiHelper.appendTimestamp(resultModel.res.avatar), ImageShape.CIRCLE, -1, 0, 0, R.mipmap.icon_group_default_120);
        }

        //群主不显示退出按钮

        if (isGroupOwner()) {
            tvQuit.setVisibility(View.GONE);
        } else {
            tvQuit.setVisibility(View.VISIBLE);
        }

        tvGroupName.setText(UiHelper.toEmojiSpannable(getMContext(), resultModel.res.name, true));
        tvGroupID.setText("群组号：" + resultModel.res.id);
        tvGroupNum.setText(resultModel.res.join_num + "人");
        mActionBars.setTitle(UiHelper.toEmojiSpannable(getMContext(), resultModel.res.name, true));
        //群成员头像
        if (!AppUtils.isCollectionEmpty(resultModel.res.users)) {
            List<HeaderListModel> mList = new ArrayList<>();
            for (int i = 0; i < resultModel.res.users.size(); i++) {
                UserBean mUserBean = resultModel.res.users.get(i);
                HeaderListModel mHeaderListModel = new HeaderListModel();
                mHeaderListModel.user_id = mUserBean.id;
                mHeaderListModel.avatar = mUserBean.avatar;
                mList.add(mHeaderListModel);
            }
            mViewHeaderList.setData(mList, 0);
            mViewHeaderList.setOnClickListener(this);
            mViewHeaderList.setOnMHeaderClickListener(this);
        }

    }


    /**
     * 是否是群主
     */
    private boolean isGroupOwner() {
        // The owner is taken as the first group_master entry. An empty list, a null first entry or
        // an empty id each short-circuit to false before the current user id is compared.
        return !AppUtils.isCollectionEmpty(group_master) && group_master.get(0) != null &&
                !TextUtils.isEmpty(group_master.get(0).id) && UserManager.getInstance().getUserId().equals(group_master.get(0).id);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_image:
                if (titlePopup != null) {
                    // 显示窗口
                    titlePopup.showAsDropDown(v, -AppUtils.dpToPx(85.0F), -AppUtils.dpToPx(15.0F));
                }
                break;
            case R.id.tvQuit://退出
                quitGroup();
                break;
            case R.id.llGroupMember://群成员
            // Both the member row and the avatar strip open GroupMemberActivity; groupOwnerId is
            // added only when the first owner entry has a non-empty id.
            case R.id.mViewHeaderList://群成员头像
                MobclickAgent.onEvent(getMContext(), "group_member");
                Bundle mBundle = new Bundle();
                mBundle.putString("groupId", groupId);
                mBundle.putString("hxgroupId", hxGroupId);
                if (!AppUtils.isCollectionEmpty(group_master) && group_master.get(0) != null && !TextUtils.isEmpty(group_master.get(0).id)) {//群主ID
                    mBundle.putString("groupOwnerId", group_master.get(0).id);
                }
                AppUtils.startActivityWithBundle(getMContext(), GroupMemberActivity.class, mBundle);


                break;
            case R.id.rlGroupManager://群管理
                // Same owner test as isGroupOwner, without the empty-id check; non-owners get a
                // toast instead of GroupSettingActivity.
                if (!AppUtils.isCollectionEmpty(group_master) && group_master.get(0) != null && UserManager.getInstance().getUserId().equals(group_master.get(0).id)) {
                    Bundle settingsBundle = new Bundle();
                    settingsBundle.putString("groupId", groupId);
                    AppUtils.startActivityWithBundle(getMContext(), GroupSettingActivity.class, settingsBundle);//跳转群设置
                } else {
                    UiHelper.showToast("只有群主才能设置群！");
                }

                break;
            case R.id.left_image:
                onBackPressed();
                break;
        }
    }

    //初始化图标右侧的弹框
    private void initPopupView() {
        // 实例化标题栏弹窗
        titlePopup = new TitlePopup(this);
        // Action ids 1 and 2 are the values matched in onItemClick below.
        titlePopup.addAction(new TitlePopup.ActionItem(this, 1, UiHelper.getStringRes(R.string.post_right_menu01), R.mipmap.icon_pop_share));
        titlePopup.addAction(new TitlePopup.ActionItem(this, 2, UiHelper.getStringRes(R.string.post_right_menu03), R.mipmap.icon_pop_report));

        titlePopup.setOnItemClickListener(new TitlePopup.OnItemClickListener() {
            @Override
            public void onItemClick(TitlePopup.ActionItem item, int position) {
                switch (item.mActionId) {
                    case 1://分享
                        if (res != null) {
                            // Shares the avatar with "?" plus the current millis appended, the
                            // name plus a suffix, a URL built from hxGroupId, and the description
                            // cut by setShareTextTruncated at 26, or a single space when it is
                            // empty.
                            ShareDialog.getInstance(GroupDetailActivity.this)
                                    .setImageUrl(res.avatar + "?" + System.currentTimeMillis())
                                    .setShareTitle(res.name + "「示例应用」")
                                    .setShareUrl(String.format(ApiUrls.shareGroupUrl, hxGroupId))
                                    .setShareTextTruncated(TextUtils.isEmpty(res.desc) ? " " : res.desc, 26)
                                    .show();
                        }
                        // The analytics event is logged even when res is null and no dialog opens.
                        MobclickAgent.onEvent(getMContext(), "group_menu");
                        break;
                    case 2://举报群
                        Bundle reportBundle = new Bundle();
                        // Reports the group with type 1 and an empty reported user; groupId is
                        // null if no response has arrived yet.
                        reportBundle.putInt("type", 1);
                        reportBundle.putString("groupId", groupId);
                        reportBundle.putString("reported_user_id", "");
                        AppUtils.startActivityWithBundle(getMContext(), ReportActivity.class, reportBundle);
                        break;
                }
            }
        });
    }



    //退群
    private void quitGroup() {
        // The progress dialog stays up across both calls and is dismissed in every end branch:
        // chat leave failure, server success and server failure.
        showMDialog();
        ChatManager.getInstance().leaveGroup(hxGroupId, new BooleanCallback() {
            @Override
            public void onBoolean(boolean result) {
                if (result) {
                    /**
                     * 服务端退出群
                     */
                    ApiRequests.leaveGroup(groupId, new BooleanCallback() {
                        @Override
                        public void onBoolean(boolean result) {
                            dissmissMDialog();
                            if (result) {
                                // On success this removes the group's entry from TopChatDao, posts
                                // a type 0 GroupListEvent on the default EventBus for subscribers,
                                // returns result code 200 with "type" = "quitGroup", and closes
                                // through onBackPressed.
                                TopChatDao.getInstance().removeChatById(hxGroupId);
                                GroupListEvent mGroupListEvent = new GroupListEvent();
                                mGroupListEvent.type = 0;
                                EventBus.getDefault().post(mGroupListEvent);

                                UiHelper.showToast("退出成功！");
                                Intent intent = new Intent();
                                intent.putExtra("type", "quitGroup");
                                setResult(200, intent);
                                onBackPressed();
                            } else {
                                UiHelper.showToast("退出失败");
                            }
                        }
                    });
                } else {
                    dissmissMDialog();
                    UiHelper.showToast("退出失败");
                }
            }
        });
    }


    /**
     * 群头像点击事件
     * 添加群成员
     *
     * @param type
     * @param name
     */
    @Override
    public void onMHeaderClick(int type, String name) {
        // Only type 100 is handled, and it only shows a toast; every other type is ignored.
        switch (type) {
            case 100://添加群成员
                UiHelper.showToast("添加群成员");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the group again on every resume, so changes made on screens opened from here
        // show up on return.
        initNetData();
    }

}
