/*
 * Builds the request fields for each server call and hands them to the shared HttpRequestManager
 * instance. Each call is paired with a small callback class that parses the reply and forwards a
 * boolean, a string or a model to the caller's listener. Calls made before sign-in use
 * getWithParams or post with explicit fields. Calls tied to the signed-in user go through
 * postWithUser and carry only the action's own fields. Every method returns at once and results
 * arrive later through the callbacks; several calls use NoopResponseCallback or a logging-only
 * callback, so their caller learns nothing of the result.
 */
package com.jalsaza.college.Utils;

import android.text.TextUtils;

import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.callback.BooleanStringCallback;
import com.jalsaza.college.callback.RegisterCallback;
import com.jalsaza.college.callback.StringCallback;
import com.jalsaza.college.callback.VeriCodeCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiRequests {
    /**
     * Sends uid and utoken as keys that are present but empty, so the request goes out without a
     * signed-in user; the reply is ignored.
     */
    public static void initAnonymousSession() {
        final Map<String, String> params = new HashMap<>();
        params.put("uid", "");
        params.put("utoken", "");
        HttpRequestManager.getInstance().getWithParams(ApiUrls.dayLoginUrl, params,
                new NoopResponseCallback());
    }

    /**
     * Uploads the push client id for the current user. The uricd sign is built from the same
     * clientId and the same type "2" that are sent, so those values must change together.
     */
    public static void uploadPushToken(String clientId) {
        final Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("utoken", UserManager.getInstance().getUtoken());
        params.put("type", "2");
        params.put("token", clientId);
        params.put("uricd", CommonUtils.buildPushSign(clientId, "2"));
        HttpRequestManager.getInstance().post(ApiUrls.getuiTokenUrl, params, new PushTokenCallback());
    }

    /**
     * Asks the server to send an SMS code. smstoken is signed from exactly the mobile and type put
     * here, so both must stay in step with the sign call. The parsed reply goes to callback
     * whatever its content.
     */
    public static void requestVeriCode(String mobile, String type, VeriCodeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("mobile", mobile);
        params.put("smstoken", CommonUtils.buildSign(mobile, type));

        HttpRequestManager.getInstance().getWithParams(ApiUrls.sendCodeUrl,
                params, new VeriCodeResponseCallback(callback));
    }

    public static void register(String mobile, String psd, String veriCode,
                                RegisterCallback callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The password is passed through CommonUtils.md5 before it is sent; the veriCode is sent
        // as given.
        params.put("password", CommonUtils.md5(psd));
        params.put("code", veriCode);
        HttpRequestManager.getInstance().post(ApiUrls.registerUrl, params, new RegisterResponseCallback(callback));
    }

    /**
     * Signs in with a mobile or a uid, each added only when it is non-empty. psd is always added
     * and is sent as given, without the md5 step that register applies. ApiLoginCallback saves the
     * user on success.
     */
    public static void login(String mobile, String psd, String code,
                             RegisterCallback callback) {
        final Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mobile)) {
            params.put("username", mobile);
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("uid", code);
        }
        params.put("password", psd);
        HttpRequestManager.getInstance().post(ApiUrls.loginUrl, params, new ApiLoginCallback(callback));
    }

    //关注用户请求
    public static void followUser(String uid, final BooleanCallback listener) {
        //集成友盟统计该事件
        MobclickAgent.onEvent(CollegeApplication.getInstance(), "focus");

        // LinkedHashMap keeps the fields in insertion order. The analytics event above is recorded
        // before the request goes out, so it counts attempts, not confirmed follows.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("fuid", uid);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.focusUserUrl, map,
                new FollowUserCallback(listener));
    }

    //取消关注某用户
    public static void unfollowUser(String uid, BooleanCallback listener) {
        // Same request shape as followUser but without the analytics event.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("fuid", uid);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.unfocusUserUrl, map, new
                UnfollowUserCallback(listener));
    }

    //翻牌子右划：喜欢
    public static void ttLike(String uid) {
        // Swipe actions are fire and forget: NoopResponseCallback ignores the reply, so a failed
        // like never reaches the caller.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("fuid", uid);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.ttLikeUrl, map, new NoopResponseCallback());
    }

    //翻牌子左划：跳过
    public static void ttPass(String uid) {
        // Also fire and forget, like ttLike.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("fuid", uid);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.ttPassUrl, map, new NoopResponseCallback());
    }

    //点赞帖子
    public static void likePost(String postId, String postUserId, BooleanCallback listener) {
        // LikePostCallback reports true only when the reply's res text contains 成功, not merely
        // when the header check passes.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("post_id", postId);
        map.put("post_user_id", postUserId);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.postPraiseUrl, map,
                new LikePostCallback(listener));
    }

    //点赞回复
    public static void likeReply(String postId, String replyId, BooleanCallback listener) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("post_id", postId);
        map.put("reply_id", replyId);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.replyPraiseUrl, map,
                new LikeReplyCallback(listener));
    }

    //举报回复
    public static void reportReply(String postId, String replyId, String reason, BooleanCallback listener) {
        // reason is added unchanged, even when it is null or empty.
        Map<String, String> scoreMap = new LinkedHashMap<>();
        scoreMap.put("post_id", postId);
        scoreMap.put("reply_id", replyId);
        scoreMap.put("reason", reason);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.reportReplyUrl, scoreMap, new
                ReportReplyCallback(listener));
    }

    //举报（下架帖子）
    public static void reportPost(String postId, BooleanCallback listener) {
        // Only post_id is sent. ReportPostCallback applies the same 成功 text test as the like
        // callbacks.
        Map<String, String> scoreMap = new LinkedHashMap<>();
        scoreMap.put("post_id", postId);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.removePostUrl, scoreMap,
                new ReportPostCallback(listener));
    }

    //强制更新
    public static void checkForceUpdate(final StringCallback listener) {
        // Sends an empty field map. ForceUpdateCallback passes the raw reply string to listener,
        // so the caller parses it.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        HttpRequestManager.getInstance().postWithUser(ApiUrls.forceUpdateUrl, map, new ForceUpdateCallback(listener));
    }

    //发送群聊欢迎语
    public static void fetchWelcomeMessage() {
        // The reply is only logged; no listener is involved.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        HttpRequestManager.getInstance().postWithUser(ApiUrls.groupSayHelloUrl, map, new
                WelcomeMessageCallback());
    }

    //注销用户
    public static void logout(final StringCallback listener) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // LogoutCallback gives listener one of two fixed strings. Nothing in this method touches
        // stored user data.
        HttpRequestManager.getInstance().postWithUser(ApiUrls.loginOutUrl, params,
                new LogoutCallback(listener));
    }

    //申请进入群聊
    public static void joinGroup(String groupId, final BooleanCallback listener) {
        // The listener gets true for any reply passing the header check; the res text is not
        // inspected.
        Map<String, String> scoreMap = new LinkedHashMap<>();
        scoreMap.put("group_id", groupId);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.addGroupUserUrl, scoreMap,
                new JoinGroupCallback(listener));
    }

    //退出群聊
    public static void leaveGroup(String groupId, final BooleanCallback listener) {
        // Mirrors joinGroup, with the removal URL.
        Map<String, String> scoreMap = new LinkedHashMap<>();
        scoreMap.put("group_id", groupId);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.removeGroupUserUrl, scoreMap,
                new LeaveGroupCallback(listener));
    }

    //举报群友
    public static void reportGroup(String groupId, String uId, String reason,
                                   final BooleanStringCallback listener) {
        // Uses a plain HashMap, so field order is not kept here. group_id and reported_user_id are
        // each optional and are skipped when empty; reason is always added.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(groupId)) {
            params.put("group_id", groupId);
        }
        if (!TextUtils.isEmpty(uId)) {
            params.put("reported_user_id", uId);
        }
        params.put("reason", reason);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.groupReportUrl, params,
                new ReportGroupCallback(listener));
    }

    //对帖子打分
    public static void scorePost(String postId, String score, final BooleanCallback listener) {
        // score is sent as the given string; no range or format check happens here.
        Map<String, String> scoreMap = new LinkedHashMap<>();
        scoreMap.put("post_id", postId);
        scoreMap.put("score", score);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.postGradeUrl, scoreMap,
                new ScorePostCallback(listener));
    }

    //分享成功后调用的接口
    public static void sharePost(String postId) {
        // Fire and forget: SharePostCallback only logs the reply.
        Map<String, String> shareMap = new LinkedHashMap<>();
        shareMap.put("post_id", postId);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.postShareUrl, shareMap,
                new SharePostCallback());
    }
}
