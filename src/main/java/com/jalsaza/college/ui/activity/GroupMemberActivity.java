/*
 * Shows the members of a group as a paged list loaded from the server, and lets the group owner
 * remove members one at a time or several at once. Each page of 30 members comes from initNetData,
 * fills userList and redraws the adapter, while pull-to-refresh and load-more ask for the first or
 * the next page. The batchDelete flag, the isCheckedArray selection and the owner check decide how
 * mBindViewHolderImpl draws each row's remove button and checkbox. Every removal is confirmed in a
 * NoticeDialog, then sent through ChatManager with the chat-side group id and, if that reports
 * success, through removeWithServer, which reloads the list.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ChatManager;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.BooleanStringCallback;
import com.jalsaza.college.model.apimodel.GroupMemModel;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.college.ui.widget.dialog.NoticeDialog;
import com.jalsaza.refreshlibrary.OnLoadMoreListener;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the action bar buttons and the per-row remove buttons, and as the
 * confirm callback for its own dialogs.
 */
public class GroupMemberActivity extends CollegeBaseActivity implements View.OnClickListener, NoticeDialog.OnNoticeClickListener, OnRefreshListener, OnLoadMoreListener {


    SwipeToLoadLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    BaseRecyclerAdapter<UserBean> myAdapter = null;

    List<UserBean> userList;

    String groupId;//群id
    private String hxGroupId;//环信群id
    private String groupOwnerId;//群主id
    /**
     * Ids that start out checked when a row is drawn in batch mode; an empty list stands in when
     * the bundle has none.
     */
    private List<String> existMembers;//本体存在的群成员
    /**
     * Holds the ids ticked in batch mode; it is cleared when batch mode is entered, not when it is
     * left, so the confirm dialog can still read it.
     */
    List<String> isCheckedArray;//存放选中的群成员id
    /**
     * When true, rows show checkboxes and a greyed, inert remove button, and a row click toggles
     * the checkbox instead of opening a profile.
     */
    boolean batchDelete = false;

    private ImageView rightImage;

    @Override
    protected void onBeforeMCreate() {

    }


    @Override
    public int setContentView() {
        return R.layout.activity_groupmember;
    }

    /**
     * initData must run before initListener, because initData creates myAdapter and initListener
     * attaches the click handler to it.
     */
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
            hxGroupId = bundle.getString("hxgroupId");
            groupOwnerId = bundle.getString("groupOwnerId");
            existMembers = bundle.getStringArrayList("existMembers");
            if (existMembers == null) {
                existMembers = new ArrayList<>();
            }
            isCheckedArray = new ArrayList<>();
        }
    }

    @Override
    public void initViews() {
        ActionBars bars = getActionBars();
        bars.setTitle("群用户");
        bars.setLeftImgBack(this);
        // Only the group owner gets the delete button, so no other user can enter batch mode.
        if (isGroupOwner(UserManager.getInstance().getUserId())) {
            rightImage = bars.getRightImage();
            rightImage.setImageResource(R.mipmap.icon_delete_member);
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setOnClickListener(this);

        }
        bars.setBackground(UiHelper.getColorRes(R.color.app_main_color));

        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());


    }

    @Override
    public void initListener() {
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        /**点击事件*/

        myAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                // The position is range-checked against userList because a click can arrive for a
                // row whose data was replaced by a refresh.
                if (AppUtils.isCollectionEmpty(userList) || position < 0 || position > (userList.size() - 1)) {
                    return;
                }
                UserBean bean = userList.get(position);
                if (bean == null || TextUtils.isEmpty(bean.id)) {
                    return;
                }
                // In batch mode, toggling the checkbox fires its OnCheckedChangeListener, which
                // adds the id to isCheckedArray or removes it.
                if (batchDelete) {
                    CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
                    checkbox.toggle();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("seeId", bean.id);
                    // Logs the "user_show" analytics event before opening the member's profile
                    // page with the member's id under "seeId".
                    MobclickAgent.onEvent(getMContext(),"user_show");
                    AppUtils.startActivityWithBundle(getMContext(), UserPageActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void initData() {

        userList = new ArrayList<>();
        // The adapter shares userList, so replacing the list contents followed by
        // notifyDataSetChanged is enough to redraw it.
        myAdapter = new BaseRecyclerAdapter<UserBean>(userList) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<UserBean> adapter, int position) {
                MViewHolder viewHolder = (MViewHolder) holder;
                mBindViewHolderImpl(viewHolder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<UserBean> adapter, int viewType) {
                View view = View.inflate(getMContext(), R.layout.adapter_groupmember, null);
                return new MViewHolder(view);
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<UserBean> adapter) {
                return userList == null ? 0 : userList.size();
            }
        };

        mRecyclerView.setAdapter(myAdapter);
        // The first load starts at offset 0, clears the list and shows the blocking progress
        // dialog.
        initNetData(true, 0, true);

    }




    /**
     * Looks up each row's views once, when the row is inflated, so rebinding does not search the
     * layout again.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView mRoundedImageView;//头像
        TextView tv_username;//名字
        ImageView iv_icon_sex;//性别
        TextView tvRemove;//移除
        CheckBox checkbox;

        public MViewHolder(View itemView) {
            super(itemView);
            mRoundedImageView = (RoundedImageView) itemView.findViewById(R.id.mRoundedImageView);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            iv_icon_sex = (ImageView) itemView.findViewById(R.id.iv_icon_sex);
            tvRemove = (TextView) itemView.findViewById(R.id.tvRemove);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);

        }
    }


    /**
     * Draws one row, using the same range and null guards as the click handler, because positions
     * can be stale after a reload.
     */
    final void mBindViewHolderImpl(MViewHolder viewHolder, int position) {
        if (AppUtils.isCollectionEmpty(userList) || position < 0 || position > (userList.size() - 1)) {
            return;
        }
        UserBean bean = userList.get(position);
        if (bean == null) {
            return;
        }
        final String id = bean.id;
        ImageLoader2.getInstance().loadRounded(this, viewHolder.mRoundedImageView, bean.avatar);
        viewHolder.tv_username.setText(bean.nickname);
        // The sex icon shows its selected state only when sex is exactly "0"; any other value,
        // including null, leaves it unselected.
        boolean visible = "0".equals(bean.sex);
        viewHolder.iv_icon_sex.setSelected(visible);

        // The remove button appears only when the viewer is the owner and the row is not the
        // owner; otherwise it is hidden and loses its tag and listener, so a reused view cannot
        // remove the wrong member.
        if (isGroupOwner(UserManager.getInstance().getUserId())) {
            if (isGroupOwner(bean.id)) {
                viewHolder.tvRemove.setVisibility(View.INVISIBLE);
                viewHolder.tvRemove.setTag(R.id.tag_first, null);
                viewHolder.tvRemove.setOnClickListener(null);
            } else {
                viewHolder.tvRemove.setVisibility(View.VISIBLE);
                // In batch mode the single-remove button stays visible but is greyed, and its tag
                // and listener are cleared, so single removal cannot run while a batch is being
                // picked.
                if (batchDelete) {
                    viewHolder.tvRemove.setBackgroundResource(R.drawable.select_yellow_gray);
                    viewHolder.tvRemove.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                    viewHolder.tvRemove.setTag(R.id.tag_first, null);
                    viewHolder.tvRemove.setOnClickListener(null);
                } else {
                    viewHolder.tvRemove.setBackgroundResource(R.drawable.select_yellow_trans);
                    viewHolder.tvRemove.setTextColor(getResources().getColor(R.color.color_black));
                    // The member id is stored in the tag so onClick can tell which member's button
                    // was pressed.
                    viewHolder.tvRemove.setTag(R.id.tag_first, bean.id);
                    viewHolder.tvRemove.setOnClickListener(this);
                }
            }
        } else {
            viewHolder.tvRemove.setVisibility(View.INVISIBLE);
            viewHolder.tvRemove.setTag(R.id.tag_first, null);
            viewHolder.tvRemove.setOnClickListener(null);
        }

        //群主或者不是删除
        if (isGroupOwner(bean.id)) {
            viewHolder.checkbox.setVisibility(batchDelete ? View.VISIBLE : View.GONE);
        }
        if (batchDelete && !isGroupOwner(bean.id)) {
            viewHolder.checkbox.setVisibility(View.VISIBLE);
            if (viewHolder.checkbox != null) {
                // The listener is replaced before setChecked runs below, so the checked state
                // being restored updates this row's id and not that of the row the view last
                // showed.
                viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            if (!isCheckedArray.contains(id)) {
                                isCheckedArray.add(id);
                            }
                        } else {
                            isCheckedArray.remove(id);
                        }
                    }
                });
                // An id in existMembers is checked first, which through the listener adds it to
                // isCheckedArray; the next line then shows checked exactly when the id is
                // selected.
                if (existMembers != null) {
                    if (existMembers.contains(id)) {
                        viewHolder.checkbox.setChecked(true);
                    }
                }
                viewHolder.checkbox.setChecked(isCheckedArray.contains(id));
            }
        } else {
            viewHolder.checkbox.setVisibility(View.GONE);
            viewHolder.checkbox.setOnCheckedChangeListener(null);
        }


    }


    @Override
    public void onLoadMore() {
        int breakCount = -1;
        if (mNetRequestStateBean.hasData) {
            breakCount = 30 * (mNetRequestStateBean.requestCount + 1);
        }
        if (userList != null && breakCount != -1) {
            initNetData(false, breakCount, false);
        } else {
            mRefreshLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onRefresh() {
        initNetData(true, 0, false);
    }

    /**
     * isHeader true means a fresh load from offset 0 that replaces the list. false means an append
     * at break_count. The page size of 30 must match the multiplier in onLoadMore.
     */
    final void initNetData(final boolean isHeader, int break_count, final boolean isShowDialog) {
        if (isShowDialog) {
            showMDialog();
        }
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        params.put("break_count", String.valueOf(break_count));
        params.put("pagesize", String.valueOf(30));

        HttpRequestManager.getInstance().postWithUser(ApiUrls.groupMemberUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String result) {
                GroupMemModel mModel = onMFromJson(GroupMemModel.class, result);
                // Nothing in the list changes unless onMHasDateFromHeader accepts the response.
                if (onMHasDateFromHeader(mModel)) {
                    if (isHeader) {
                        userList.clear();
                        if (mModel.res != null) {
                            // A fresh load resets the page counter to 0; hasData stays true while
                            // pages are non-empty.
                            mNetRequestStateBean.hasData = mModel.res.size() <= 0 ? false : true;
                            mNetRequestStateBean.requestCount = 0;
                        }
                    } else {
                        if (mModel.res != null) {
                            mNetRequestStateBean.hasData = mModel.res.size() <= 0 ? false : true;
                            // Each non-empty or empty appended page advances requestCount, and an
                            // empty page sets hasData to false, which stops later load-more
                            // requests.
                            mNetRequestStateBean.requestCount++;
                        }
                    }
                    if (!AppUtils.isCollectionEmpty(mModel.res)) {
                        userList.addAll(mModel.res);
                    }
                    myAdapter.notifyDataSetChanged();

                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                dissmissMDialog();
                mRefreshLayout.setLoadingMore(false);
                mRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.right_image:
                // The button toggles batch mode. Leaving it with members ticked opens a confirm
                // dialog with no content, which onNoticeClick treats as a batch removal.
                if (batchDelete) {
                    rightImage.setImageResource(R.mipmap.icon_delete_member);
                    batchDelete = false;
                    if (!AppUtils.isCollectionEmpty(isCheckedArray)) {
                        //删除群用户
                        NoticeDialog dialog = new NoticeDialog(this, R.style.mydialog_dialog);
                        dialog.setOnNoticeClickListener(this);
                        dialog.setTitle("提示");
                        dialog.setMessage("确定要删除吗？");
                        dialog.setCancelText("取消");
                        dialog.setSureText("确定");
                        dialog.setStyle(2);
                        dialog.show();

                    }

                } else {
                    batchDelete = true;
                    // Entering batch mode starts from an empty selection and swaps the icon to a
                    // confirm mark.
                    isCheckedArray.clear();
                    rightImage.setImageResource(R.mipmap.icon_ok);
                }
                // Every row is redrawn so checkboxes and remove buttons match the new mode.
                myAdapter.notifyDataSetChanged();
                break;

            case R.id.tvRemove:
                String memberId = (String) v.getTag(R.id.tag_first);
                // The tag is null on rows whose button was disabled, so only an enabled button
                // starts a removal.
                if (!TextUtils.isEmpty(memberId)) {
                    removeMember(groupId, memberId);
                }
                break;

        }


    }

    /**
     * 弹框回调onNoticeClickListener
     */
    @Override
    public void onNoticeClick(int type, String content) {
        // Type 1 is the confirm button. The dialog's content tells the two flows apart:
        // removeMember stores one member id, while the batch dialog stores nothing.
        switch (type) {
            case 1://确定
                if (TextUtils.isEmpty(content)) {//批量删除群用户
                    // A copy of the selection is passed, so later changes to isCheckedArray do not
                    // affect the request in progress. The server call uses the id string that the
                    // callback returns, and an empty string counts as failure.
                    ChatManager.getInstance().removeMembersBatch(hxGroupId, new ArrayList<>(isCheckedArray), new BooleanStringCallback() {
                        @Override
                        public void onBoolean(boolean isSuccess, String memberIds) {
                            if (!TextUtils.isEmpty(memberIds)) {
                                //调用接口，移除服务器群成员
                                removeWithServer(groupId, memberIds);
                            } else {
                                UiHelper.showToast("移除群用户失败！");
                            }
                        }
                    });
                } else {//单个移除

                    // Single removal reaches the server only when the chat-side removal reports
                    // success, using the member id that the callback returns.
                    ChatManager.getInstance().removeGroupMember(hxGroupId, content, new BooleanStringCallback() {
                        @Override
                        public void onBoolean(boolean isSuccess, String memberId) {
                            if (isSuccess) {
                                //调用接口，移除服务器群成员
                                removeWithServer(groupId, memberId);
                            } else {
                                UiHelper.showToast("移除失败");
                            }


                        }
                    });

                }

                break;

        }


    }

    /**
     * The owner is refused with an information dialog that has no listener; anyone else gets a
     * confirm dialog that carries the member id as its content.
     */
    private void removeMember(String groupId, String members) {
        if (isGroupOwner(members)) {//群主不能被删除
            NoticeDialog dialog = new NoticeDialog(this, R.style.mydialog_dialog);
            dialog.setTitle("提示");
            dialog.setMessage("群主不能被移除！");
            dialog.setCancelText("取消");
            dialog.setSureText("确定");
            dialog.setStyle(1);
            dialog.show();
        } else {
            NoticeDialog dialog = new NoticeDialog(this, R.style.mydialog_dialog);
            dialog.setOnNoticeClickListener(this);
            dialog.setContent(members);
            dialog.setTitle("提示");
            dialog.setMessage("确定要删除吗？");
            dialog.setCancelText("取消");
            dialog.setSureText("确定");
            dialog.setStyle(2);
            dialog.show();
        }

    }

    /**
     * Returns false whenever either id is empty, so a missing owner id makes nobody the owner and
     * hides all owner controls.
     */
    private boolean isGroupOwner(String userId) {
        if (TextUtils.isEmpty(groupOwnerId) || TextUtils.isEmpty(userId)) {
            return false;
        }
        if (groupOwnerId.equals(userId)) {//创建者id等于USERID,则为群主
            return true;
        }
        return false;
    }

    /**
     * members holds either one id or the batch id string from the chat callback. On success the
     * list is reloaded from the first page without the progress dialog.
     */
    final void removeWithServer(String groupId, String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("members", memberId);
        params.put("group_id", groupId);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.removeGroupMemberUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String result) {
                GroupMemModel model = onMFromJson(GroupMemModel.class, result);
                if (onMHasDateFromHeader(model)) {
                    UiHelper.showToast("移除群成员成功！");
                    initNetData(true, 0, false);
                } else {
                    UiHelper.showToast("移除群用户失败！");
                }
            }


        });

    }
}
