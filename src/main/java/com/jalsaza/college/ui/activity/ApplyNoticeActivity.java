/*
 * Shows the locally stored friend and group invitation messages in a pull-to-refresh list and lets
 * the user accept or refuse the pending ones. onMCreate runs the init steps in a fixed order:
 * initViews finds the views, initData loads every message from InviteMessageDao and builds the
 * adapter, and only then does initListener use that adapter. Each row is filled by
 * mBindViewHolderImpl, which picks its texts and button states from the message status. The accept
 * and refuse handlers call the Hyphenate EMClient SDK on a worker thread, write the new status
 * back through the DAO and update the row's buttons on the UI thread.
 */
package com.jalsaza.college.ui.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.database.InviteMessageDao;
import com.jalsaza.college.db.model.InviteMessage;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.hyphenate.chat.EMClient;

import java.util.List;

public class ApplyNoticeActivity extends CollegeBaseActivity implements View.OnClickListener, OnRefreshListener {

    private ActionBars mActionBars;
    private SwipeToLoadLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Stays null until initData runs, so nothing may touch it before that step.
     */
    private BaseRecyclerAdapter<InviteMessage> myAdapter = null;
    /**
     * The adapter's item count and row binding both read this field, not a copy, so assigning a
     * new list here (as onRefresh does) is picked up by the next notify.
     */
    List<InviteMessage> inviteMessages;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_applynotice;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // Order matters: initData needs mRecyclerView from initViews, and initListener calls
        // myAdapter.setOnClickEvent, which would fail if it ran before initData created the
        // adapter.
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

        mActionBars = getActionBars();
        mActionBars.setTitle("申请与通知");
        // The left image's id is R.id.left_image, which onClick handles by going back.
        mActionBars.getLeftImage().setOnClickListener(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.mRefreshLayout);
        //设置显示格式
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getMContext()));
        //设置Item增加、移除动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置固定大小
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void initListener() {
        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is offered; the whole list is reloaded at once, so there is no
        // paging.
        mRefreshLayout.setLoadMoreEnabled(false);
        myAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int state) {
            }
        });
    }

    @Override
    public void initData() {
        // Runs on the UI thread; the list holds every stored invite message, not a page of them.
        inviteMessages = InviteMessageDao.getInstance().getAllMessages();
        myAdapter = new BaseRecyclerAdapter<InviteMessage>(
                inviteMessages) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder_, BaseRecyclerAdapter<InviteMessage> baseRecyclerAdapter, int position) {
                // Every holder comes from onCreateViewHolderImpl below, so this cast always holds
                // for this adapter.
                ApplyNoticeActivity.MViewHolder holder = (ApplyNoticeActivity.MViewHolder) holder_;
                mBindViewHolderImpl(holder, position);
            }


            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<InviteMessage> baseRecyclerAdapter, int viewType) {
                View convertView = LayoutInflater.from(getMContext()).inflate(
                        R.layout.em_row_invite_msg, null);
                return new ApplyNoticeActivity.MViewHolder(convertView);
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<InviteMessage> baseRecyclerAdapter) {
                // Guards against the DAO returning null, which shows an empty list instead of
                // throwing.
                return inviteMessages == null ? 0 : inviteMessages.size();
            }
        };
        mRecyclerView.setAdapter(myAdapter);
    }

    /**
     * Rows are recycled, so every visibility, text and enabled state that a status branch changes
     * must be set again here, or a reused row would keep the previous message's buttons.
     */
    final void mBindViewHolderImpl(final MViewHolder holder, final int position) {
        String strGroupContent = getResources().getString(R.string.Has_agreed_to_your_friend_request);

        String stringAgree = getResources().getString(R.string.agree);
        String strAdd = getResources().getString(R.string.Request_to_add_you_as_a_friend);
        String strApply = getResources().getString(R.string.Apply_to_the_group_of);
        String strAgreed = getResources().getString(R.string.Has_agreed_to);
        String strRefused = getResources().getString(R.string.Has_refused_to);
        String strRefuse = getResources().getString(R.string.refuse);
        String inviteJoinText = getResources().getString(R.string.invite_join_group);
        String acceptJoinText = getResources().getString(R.string.accept_join_group);
        String refuseJoinText = getResources().getString(R.string.refuse_join_group);

        // The element itself, not a copy, is captured by the click handlers, so a status change
        // they make also shows when the row is bound again.
        final InviteMessage msg = inviteMessages.get(position);
        if (msg != null) {
            // Reset first: only the three pending statuses below make the agree button visible
            // again.
            holder.agree.setVisibility(View.INVISIBLE);

            // A non-null groupId marks a group message; friend messages hide the group-name area.
            if (msg.groupId!=null){
                holder.groupContainer.setVisibility(View.VISIBLE);
                holder.groupname.setText(msg.groupName);
            }else
                holder.groupContainer.setVisibility(View.GONE);

            holder.reason.setText(msg.reason);
            // Plain string concatenation, so a null groupId prints as text; for example fromUser
            // "alice", id 5 and no group give "alice  id:5   gropIdnull".
            holder.name.setText(msg.fromUser+"  id:"+msg.id+"   gropId"+msg.groupId);

            // 设置状态
            if (msg.status == InviteMessage.InviteStatus.BEAGREED) {//已经同意
                // The reason text is replaced by a fixed resource string whatever the message
                // carried.
                holder.status.setVisibility(View.INVISIBLE);
                holder.reason.setText(strGroupContent);
            } else {
                //不等于已经同意
                holder.status.setVisibility(View.VISIBLE);
                // These three statuses are the only ones still waiting for an answer, so only they
                // get active agree and refuse buttons; the status button doubles as the refuse
                // button here.
                if (msg.status == InviteMessage.InviteStatus.BEINVITEED || msg.status == InviteMessage.InviteStatus.BEAPPLYED
                        ||msg.status== InviteMessage.InviteStatus.GROUPINVITATION){
                    holder.agree.setVisibility(View.VISIBLE);
                    holder.agree.setEnabled(true);
                    holder.agree.setBackgroundResource(android.R.drawable.btn_default);
                    holder.agree.setText(stringAgree);
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setEnabled(true);
                    holder.status.setBackgroundResource(android.R.drawable.btn_default);
                    holder.status.setText(strRefuse);
                    if (msg.status == InviteMessage.InviteStatus.BEINVITEED) {//加好友
                        // Only a null reason is replaced here, so an empty string stays empty,
                        // unlike the two group branches that use TextUtils.isEmpty.
                        if (msg.reason == null) {
                            holder.reason.setText(strAdd);
                        }
                    } else if (msg.status == InviteMessage.InviteStatus.BEAPPLYED){// 如果不是好友，且没有显示理由，则默认显示"请求加入群"
                        if (TextUtils.isEmpty(msg.reason)) {
                            // The default text is the resource prefix followed directly by the
                            // group name, with no separator added.
                            holder.reason.setText(strApply+msg.groupName);
                        }
                    }else if (msg.status== InviteMessage.InviteStatus.GROUPINVITATION){
                        if (TextUtils.isEmpty(msg.reason)) {
                            holder.reason.setText(inviteJoinText + msg.groupName );
                        }
                    }

                    // New listeners are set on each bind so a recycled row never keeps a listener
                    // that points at another message.
                    holder.agree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            acceptInvitation(holder.agree, holder.status, msg);
                        }
                    });
                    holder.status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refuseInvitation(holder.agree, holder.status, msg);
                        }
                    });

                } else if(msg.status == InviteMessage.InviteStatus.AGREED){//已经同意
                    // Final states show a label only: the background is cleared and the button is
                    // disabled so it cannot be pressed.
                    holder.status.setText(strAgreed);
                    holder.status.setBackgroundDrawable(null);
                    holder.status.setEnabled(false);
                } else if(msg.status == InviteMessage.InviteStatus.REFUSED){//已拒绝
                    holder.status.setText(strRefused);
                    holder.status.setBackgroundDrawable(null);
                    holder.status.setEnabled(false);
                }else if (msg.status == InviteMessage.InviteStatus.GROUPINVITATION_ACCEPTED){
                    // Built as inviter, then the accept text, then the group name, with no spaces
                    // added between them.
                    String str=msg.inviter+acceptJoinText+msg.groupName;
                    holder.status.setText(str);
                    holder.status.setBackgroundDrawable(null);
                    holder.status.setEnabled(false);
                }else if (msg.status == InviteMessage.InviteStatus.GROUPINVITATION_DECLINED){
                    String str=msg.inviter+refuseJoinText+msg.groupName;
                    holder.status.setText(str);
                    holder.status.setBackgroundDrawable(null);
                    holder.status.setEnabled(false);
                }
            }
        }
    }



    /**
     * 同意申请
     */

    final void acceptInvitation(final Button agreeButton, final Button refuseButton, final InviteMessage msg) {
        // The dialog is created on the UI thread before the worker starts and is dismissed on the
        // UI thread in both the success and the failure path.
        final ProgressDialog pd = new ProgressDialog(getMContext());
        String progressText = getResources().getString(R.string.Are_agree_with);
        final String doneText = getResources().getString(R.string.Has_agreed_to);
        final String failText = getResources().getString(R.string.Agree_with_failure);
        pd.setMessage(progressText);
        // Keeps the dialog up until the SDK call finishes, so the user cannot press the row again
        // in the meantime.
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        new Thread(new Runnable() {
            public void run() {
                // The SDK method is chosen from the status the message had when pressed; friend
                // invites use the contact manager, while group applications and group invitations
                // use the group manager with different argument orders.
                try {
                    // 调用sdk的同意方法
                    if (msg.status == InviteMessage.InviteStatus.BEINVITEED){
                        EMClient.getInstance().contactManager().acceptInvitation(msg.fromUser);
                    }else if (msg.status == InviteMessage.InviteStatus.BEAPPLYED){
                        EMClient.getInstance().groupManager().acceptApplication(msg.fromUser,msg.groupId);
                    }else if (msg.status == InviteMessage.InviteStatus.GROUPINVITATION){
                        EMClient.getInstance().groupManager().acceptInvitation(msg.groupId,msg.inviter);
                    }
                    // Set only after the SDK call returns without throwing; on an exception the
                    // status and the stored row stay unchanged.
                    msg.status = InviteMessage.InviteStatus.AGREED;
                    ContentValues values = new ContentValues();
                    // The enum's ordinal is stored, so reordering the InviteStatus constants would
                    // change what existing database rows mean.
                    values.put("status", msg.status.ordinal());
                    InviteMessageDao.getInstance().updateMessage(msg.id, values);
                    // View changes must run on the UI thread; this one turns the agree button into
                    // a disabled "agreed" label and hides the refuse button.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            agreeButton.setText(doneText);
                            agreeButton.setBackgroundDrawable(null);
                            agreeButton.setEnabled(false);
                            refuseButton.setVisibility(View.INVISIBLE);
                        }
                    });
                } catch (final Exception e) {
                    // The toast joins the failure text with the exception message, so an exception
                    // without a message shows "null" at the end.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(getMContext(), failText + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }
        }).start();
    }

    /**
     * 拒绝申请
     */
    final void refuseInvitation(final Button agreeButton, final Button refuseButton, final InviteMessage msg) {
        // Mirrors acceptInvitation, with the SDK decline calls, the REFUSED status, and the button
        // roles swapped.
        final ProgressDialog pd = new ProgressDialog(getMContext());
        String progressText = getResources().getString(R.string.Are_refuse_with);
        final String doneText = getResources().getString(R.string.Has_refused_to);
        final String failText = getResources().getString(R.string.Refuse_with_failure);
        pd.setMessage(progressText);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk的拒绝方法
                    if (msg.status== InviteMessage.InviteStatus.BEINVITEED){
                        EMClient.getInstance().contactManager().declineInvitation(msg.fromUser);
                    }else if (msg.status == InviteMessage.InviteStatus.BEAPPLYED){
                        // The group decline calls get an empty string as the reason argument.
                        EMClient.getInstance().groupManager().declineApplication(msg.fromUser,msg.groupId,"");
                    }else if (msg.status == InviteMessage.InviteStatus.GROUPINVITATION){
                        EMClient.getInstance().groupManager().declineInvitation(msg.groupId,msg.inviter,"");
                    }
                    // Written to the same message object and then to the DAO, so both the visible
                    // list and the stored row say refused.
                    msg.status = InviteMessage.InviteStatus.REFUSED;
                    ContentValues values = new ContentValues();
                    values.put("status", msg.status.ordinal());
                    InviteMessageDao.getInstance().updateMessage(msg.id, values);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            refuseButton.setText(doneText);
                            refuseButton.setBackgroundDrawable(null);
                            refuseButton.setEnabled(false);
                            // The refuse button keeps its place as a disabled label while the
                            // agree button is hidden.
                            agreeButton.setVisibility(View.INVISIBLE);
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(getMContext(), failText + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        // Only the action bar's left image is registered with this listener; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Inner, not static, so the binding code can reach the activity's resources and handlers; the
     * status button serves both as the refuse button and as the final status label.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        ImageView avator;
        TextView name;
        TextView reason;
        Button agree;
        Button status;
        LinearLayout groupContainer;
        TextView groupname;

        public MViewHolder(View convertView) {
            super(convertView);
            avator = (ImageView) convertView.findViewById(R.id.avatar);
            reason = (TextView) convertView.findViewById(R.id.message);
            name = (TextView) convertView.findViewById(R.id.name);
            agree = (Button) convertView.findViewById(R.id.agree);
            status = (Button) convertView.findViewById(R.id.user_state);
            groupContainer=(LinearLayout)convertView.findViewById(R.id.ll_group);
            groupname=(TextView)convertView.findViewById(R.id.tv_groupName);
        }
    }

    @Override
    public void onRefresh() {
        inviteMessages = InviteMessageDao.getInstance().getAllMessages();
        // Works because the adapter's count and bind methods read the inviteMessages field that
        // was just reassigned.
        myAdapter.notifyDataSetChanged();
        mRefreshLayout.setRefreshing(false);
    }
}
