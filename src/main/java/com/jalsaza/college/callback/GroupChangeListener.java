/*
 * Handles chat-group events from the SDK. Invitations and join applications become InviteMessage
 * records saved through the InviteMessageDao singleton, each stamped with the current time and a
 * status telling the two kinds apart. Removal of the current user is forwarded as a broadcast, and
 * every other event only logs.
 */
package com.jalsaza.college.callback;

import android.content.Intent;

import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.database.InviteMessageDao;
import com.jalsaza.college.db.model.InviteMessage;
import com.hyphenate.EMGroupChangeListener;

/**
 * 群组变化监听器
 */
public class GroupChangeListener implements EMGroupChangeListener {

    /**
     * Stores an invite record of the invitation, for ApplyNoticeActivity.
     */
    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        InviteMessage msgTmp = new InviteMessage();
        // The group id is stored as the sender.
        msgTmp.fromUser = groupId;
        msgTmp.time = System.currentTimeMillis();
        msgTmp.groupId = groupId;
        msgTmp.groupName = groupName;
        msgTmp.reason = reason;
        msgTmp.inviter = inviter;
        LogUtils.info("receive invitation to join the group：" + groupName);
        // GROUPINVITATION marks this record as an invitation, separating it from the BEAPPLYED
        // application records saved below.
        msgTmp.status = InviteMessage.InviteStatus.GROUPINVITATION;
        InviteMessageDao.getInstance().saveMessage(msgTmp);
    }

    /**
     * Stores an application record, for ApplyNoticeActivity.
     */
    @Override
    public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
        LogUtils.info("onApplicationReceived");
        // No inviter is set here; the applicant's name in fromUser and the BEAPPLYED status
        // identify the record.
        InviteMessage msgTmp = new InviteMessage();
        // Here the applicant is the sender.
        msgTmp.fromUser = applyer;
        msgTmp.time = System.currentTimeMillis();
        msgTmp.groupId = groupId;
        msgTmp.groupName = groupName;
        msgTmp.reason = reason;
        LogUtils.info(applyer + " Apply to join group：" + groupName);
        msgTmp.status = InviteMessage.InviteStatus.BEAPPLYED;
        InviteMessageDao.getInstance().saveMessage(msgTmp);

    }

    /**
     * Acceptances, declines, group destruction and auto-accepted invitations only log; none of
     * them touches the stored invite records.
     */
    @Override
    public void onApplicationAccept(String groupId, String groupName, String accepter) {
        LogUtils.info("onApplicationAccept");
    }

    @Override
    public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
        LogUtils.info("onApplicationDeclined");
    }

    @Override
    public void onInvitationAccpted(String groupId, String inviter, String reason) {
        LogUtils.info("onInvitationAccpted");
    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee, String reason) {
        LogUtils.info("onInvitationDeclined");
    }

    @Override
    public void onUserRemoved(String groupId, String groupName) {
        LogUtils.info("onUserRemoved");
        // Type 402 plus the group name shares the GroupChangeReceiver action with the 404
        // account-conflict broadcast from ConnectionListener, so the receiver must branch on type.
        Intent cIntent = new Intent();
        cIntent.setAction("com.jalsaza.college.receiver.GroupChangeReceiver");
        cIntent.putExtra("groupName", groupName);
        cIntent.putExtra("type", 402);
        CollegeApplication.getInstance().sendBroadcast(cIntent);
    }

    @Override
    public void onGroupDestroy(String groupId, String groupName) {
        // 群被解散
        LogUtils.info("onGroupDestroy");
    }

    @Override
    public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
        LogUtils.info("onAutoAcceptInvitationFromGroup");
    }
}
