/*
 * Record of unread notices for a user: a nullable Long key, the user id, a notice type, the count,
 * a picture and a uniValue string.
 */
package com.jalsaza.college.db.model;

/**
 * 未读消息记录
 */

public class UnreadNotice {
    public Long recordId; //主键
    public String userId;
    public String noticeType; //通知类型
    /**
     * Held as a String, so it must be parsed before any numeric comparison or arithmetic.
     */
    public String noticeCount; //通知个数
    public String userPic;  //用户头像
    public String uniValue;

    public UnreadNotice(Long recordId, String userId, String noticeType, String noticeCount, String userPic,String uniValue) {
        this.recordId = recordId;
        this.userId = userId;
        this.noticeType = noticeType;
        this.noticeCount = noticeCount;
        this.userPic = userPic;
        this.uniValue = uniValue;
    }

    public UnreadNotice() {

    }

    @Override
    public String toString() {
        // Labels here differ from the field names (UnRead, notitype, notinum), which matters when
        // searching log output by field.
        return "UnRead{" +
                "id=" + recordId +
                ", userid='" + userId + '\'' +
                ", notitype='" + noticeType + '\'' +
                ", notinum='" + noticeCount + '\'' +
                ", userpic='" + userPic + '\'' +
                ", univalue='" + uniValue + '\'' +
                '}';
    }
}
