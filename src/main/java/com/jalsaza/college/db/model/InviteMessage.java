/*
 * Data holder for an invitation or application: sender, time, reason, group name and id, inviter,
 * an int id, and a status from the nested InviteStatus enum.
 */
package com.jalsaza.college.db.model;

public class InviteMessage {
    public String fromUser;
    public long time;
    public String reason;
    /**
     * Null until assigned, since the class declares no constructor that sets it.
     */
    public InviteMessage.InviteStatus status;
    public String groupName;
    public String groupId;
    public String inviter;
    public int id;

    public enum InviteStatus {
        BEINVITEED,                 //被邀请
        BEREFUSED,                  //被拒绝
        BEAGREED,                   //被同意
        BEAPPLYED,                  //被申请
        AGREED,                     //同意
        REFUSED,                    //拒绝
        GROUPINVITATION,            //群邀请
        GROUPINVITATION_ACCEPTED,   //群邀请接受
        InviteMesageStatus,
        GROUPINVITATION_DECLINED    //群邀请拒绝
    }
}
