/*
 * Holds the server endpoint addresses as public static strings. Each one is built once, when the
 * class loads, by appending a path to AppConfig.baseUrl; the group avatar URL uses
 * AppConfig.ossUrl instead. Because the concatenation happens at load time, changing
 * AppConfig.baseUrl or pageSize afterwards does not alter strings already built. Most entries are
 * plain URLs. A few contain positional %1$s-style placeholders to be filled with String.format in
 * the numbered order shown, and some embed pageSize in their query string. None of the fields are
 * final, so any code can reassign them.
 */
package com.jalsaza.college.api;

import com.jalsaza.college.config.AppConfig;

/**
 * Api Urls
 */

public class ApiUrls {
    /**
     * Read only while the templates below are being built, so reassigning it later leaves them at
     * "30". It must stay declared above them, because static fields initialize in textual order.
     * For example, String.format(newsHomeUrl, "7", "t", "0") gives baseUrl +
     * "/news-newshome?uid=7&utoken=t&break_count=0&pagesize=30".
     */
    public static String pageSize = "30"; //Default page size

    /* Users */
    // 用户注册
    public static String registerUrl = AppConfig.baseUrl + "/user-register";
    // 找回密码
    public static String forgetPwdUrl = AppConfig.baseUrl + "/user-forgetpwd";
    // 上传头像
    public static String uploadAvatarUrl = AppConfig.baseUrl + "/user-uploadavatar";
    // 完善资料接口
    public static String baseInfoUrl = AppConfig.baseUrl + "/user-baseinfo";
    // 主题的分类信息
    public static String topicCategoryListUrl = AppConfig.baseUrl + "/topic-categorylist";
    /**
     * Path /user-extendinfo is a separate endpoint from baseInfoUrl's /user-baseinfo above.
     */
    public static String extendInfoUrl = AppConfig.baseUrl + "/user-extendinfo"; // 完善档案接口
    /**
     * Same pattern as the others: a fixed path on baseUrl with no placeholder or query string
     * built in.
     */
    public static String sendCodeUrl = AppConfig.baseUrl + "/sms-sendcode";//短信验证：发送验证码
    // 每日登录
    public static String dayLoginUrl = AppConfig.baseUrl + "/user-daylogin";
    // Unit Token
    public static String unitTokenUrl = AppConfig.baseUrl + "/user-unit-token";
    // 每日任务
    public static String myTaskUrl = AppConfig.baseUrl + "/user-mytask";
    // 用户登录
    public static String loginUrl = AppConfig.baseUrl + "/user-login";
    // 用户中心接口
    public static String userCenterUrl = AppConfig.baseUrl + "/user-center";
    // 我的收藏
    public static String myCollectUrl = AppConfig.baseUrl + "/user-mycollect";
    // 检测原来的密码是否正确
    public static String checkOldPwdUrl = AppConfig.baseUrl + "/user-checkypwd";
    // 修改手机号码
    public static String modifyMobileUrl = AppConfig.baseUrl + "/user-modifymobile";
    // 用户未读信息
    public static String unreadUrl = AppConfig.baseUrl + "/user-unread";
    // 个推推送token存储
    public static String getuiTokenUrl = AppConfig.baseUrl + "/user-token-getui";
    // 用户绑定学校
    public static String bindUniversityUrl = AppConfig.baseUrl + "/user-binduniversity";
    // 用户已订阅栏目列表
    public static String subscribeListUrl = AppConfig.baseUrl + "/user-subscribelist";

    /* News */
    // 资讯首页
    public static String newsHomeUrl = AppConfig.baseUrl + "/news-newshome?uid=%1$s&utoken=%2$s&break_count=%3$s&pagesize=" + pageSize;
    // 用户订阅栏目的文章列表
    public static String newsListUrl = AppConfig.baseUrl + "/news-newslist?uid=%1$s&utoken=%2$s&break_count=%3$s&tid=%4$s&pagesize=" + pageSize;

    /* post --帖子  */
    // 用户发帖
    public static String postSendUrl = AppConfig.baseUrl + "/post-send";
    // 用户主页
    public static String userHomeUrl = AppConfig.baseUrl + "/user-home";
    // 用户主页
    public static String userHomeV120Url = AppConfig.baseUrl + "/user-homev120";
    // 获取单个主题帖子详情
    public static String postIntroUrl = AppConfig.baseUrl + "/post-intro";
    // 获取单个评论详情
    public static String replyIntroUrl = AppConfig.baseUrl + "/reply-intro";
    // 发送一条评论
    public static String replySendUrl = AppConfig.baseUrl + "/reply-send";
    /* 学校助手 */ // 分校区主页
    public static String bbsIndexUrl = AppConfig.baseUrl + "/bbs-index";
    // 获取校区主题
    public static String schoolFuncUrl = AppConfig.baseUrl + "/topic-schoolfunc";
    // 获取某个主题的帖子
    public static String topicDetailUrl = AppConfig.baseUrl + "/topic-detail";
    // 获取某个主题的帖子
    public static String topicDetailV120Url = AppConfig.baseUrl + "/topic-detailv120";
    // 用户动态
    public static String userDynamicUrl = AppConfig.baseUrl + "/user-dynamic";
    // 用户动态
    public static String userDynamicV120Url = AppConfig.baseUrl + "/user-dynamicv120";
    // 我的关注(分页)
    public static String myFocusPagedUrl = AppConfig.baseUrl + "/user-myfocus?uid=%1$s&utoken=%2$s&type=%3$s&pagesize=" + pageSize + "&break_count=%4$s";
    // 我的关注
    public static String myFocusUrl = AppConfig.baseUrl + "/user-myfocus?uid=%1$s&utoken=%2$s&type=%3$s";
    // 关注
    public static String focusUserUrl = AppConfig.baseUrl + "/focus-focususer";
    // 取消关注
    public static String unfocusUserUrl = AppConfig.baseUrl + "/focus-unfocususer";
    // 每天签到
    public static String todaySignUrl = AppConfig.baseUrl + "/user-todaysign";
    // 用户订阅栏目
    public static String saveCategoryUrl = AppConfig.baseUrl + "/news-savecategory";
    // 删除订阅栏目
    public static String removeCategoryUrl = AppConfig.baseUrl + "/news-removeategory";
    // 用户已订阅栏目列表
    public static String subscribeListAltUrl = AppConfig.baseUrl + "/user-subscribelist";
    // 帖子点赞
    public static String postPraiseUrl = AppConfig.baseUrl + "/post-praise";
    // 帖子举报
    public static String postReportUrl = AppConfig.baseUrl + "/post-report";
    // 举报回复（回复id为空时举报帖子）
    public static String reportReplyUrl = AppConfig.baseUrl + "/reply-report";
    // 删除帖子
    public static String removePostUrl = AppConfig.baseUrl + "/post-removepost";
    // 评论点赞
    public static String replyPraiseUrl = AppConfig.baseUrl + "/reply-praise";
    // 赞我的
    public static String praiseListUrl = AppConfig.baseUrl + "/user-praiselist";
    // 我的访客
    public static String visitorListUrl = AppConfig.baseUrl + "/user-visitorlist";
    // 我的关注列表
    public static String followListUrl = AppConfig.baseUrl + "/user-followlist";
    // 资讯详情
    public static String newsDetailUrl = AppConfig.baseUrl + "/news-newsdetail";
    // 收藏
    public static String collectNewsUrl = AppConfig.baseUrl + "/collect-collectnews";
    // 取消收藏
    public static String uncollectNewsUrl = AppConfig.baseUrl + "/collect-uncollectnews";
    // 帖子点赞列表
    public static String postPraiseListUrl = AppConfig.baseUrl + "/post-praiselist";
    // 入学手册
    public static String newsGuideUrl = AppConfig.baseUrl + "/news-ruxueshouce";
    // 我的回应
    public static String replyListUrl = AppConfig.baseUrl + "/user-replylist";
    // 检测是否强制更新
    public static String forceUpdateUrl = AppConfig.baseUrl + "/app-forceupdate";
    // 用户退出
    public static String loginOutUrl = AppConfig.baseUrl + "/user-loginout";

    //  Group
    public static String addGroupUrl = AppConfig.baseUrl + "/group-addgroup"; //群组建立
    /**
     * Fixed path with no paging template, unlike myFocusPagedUrl, which carries break_count and
     * pagesize in its query.
     */
    public static String groupListUrl = AppConfig.baseUrl + "/group-grouplist";//群组列表
    // 群详情
    public static String groupInfoUrl = AppConfig.baseUrl + "/group-info";
    // 获取某个群组的hx信息
    public static String groupHxInfoUrl = AppConfig.baseUrl + "/group-hxinfo";
    // 查看群动态列表
    public static String groupPublishListUrl = AppConfig.baseUrl + "/group-publishlist";
    // 群成员
    public static String groupMemberUrl = AppConfig.baseUrl + "/group-member";
    /**
     * Points to /group-adduser; counterpart of removeGroupUserUrl on the next line.
     */
    public static String addGroupUserUrl = AppConfig.baseUrl + "/group-adduser";//邀请好友
    /**
     * Uses /group-removeuser, a different path from removeGroupMemberUrl's /group-removemember
     * below, so the two are not interchangeable.
     */
    public static String removeGroupUserUrl = AppConfig.baseUrl + "/group-removeuser";
    // 踢出群成员
    public static String removeGroupMemberUrl = AppConfig.baseUrl + "/group-removemember";
    // 搜索群组
    public static String groupSearchUrl = AppConfig.baseUrl + "/group-searchlist";
    // 举报群
    public static String groupReportUrl = AppConfig.baseUrl + "/group-report";
    /**
     * The path keeps the capital G in modifyGroup as written; every other group path here is lower
     * case.
     */
    public static String modifyGroupUrl = AppConfig.baseUrl + "/group-modifyGroup";//编辑群
    // 按学校查找用户
    public static String findByUniversityUrl = AppConfig.baseUrl + "/user-find-byuniversity";
    /**
     * Name search; shares the /user-find- prefix with findByUniversityUrl and findByLaoxiangUrl.
     */
    public static String findByNameUrl = AppConfig.baseUrl + "/user-find-byname";
    /**
     * The third /user-find- variant, bylaoxiang; like its siblings it has no built-in query
     * string.
     */
    public static String findByLaoxiangUrl = AppConfig.baseUrl + "/user-find-bylaoxiang";
    /**
     * Group chat list, a distinct path from groupListUrl's /group-grouplist.
     */
    public static String groupChatListUrl = AppConfig.baseUrl + "/group-chatlist";
    // 获取群聊用户简单资料
    public static String chatUserInfoUrl = AppConfig.baseUrl + "/user-index-chatuserinfo";
    // 检测用户是否绑定环信
    public static String bindCheckUrl = AppConfig.baseUrl + "/user-bind-isbind";
    /**
     * Fixed path /group-mbsayhello with no placeholders.
     */
    public static String groupSayHelloUrl = AppConfig.baseUrl + "/group-mbsayhello";

    //  新的帖子相关接口
    public static String postGradeUrl = AppConfig.baseUrl + "/post-grade";//帖子评分
    public static String postVoteUrl = AppConfig.baseUrl + "/post-vote";//帖子投票
    /**
     * List counterpart of postGradeUrl under the same post- prefix.
     */
    public static String postGradeListUrl = AppConfig.baseUrl + "/post-gradelist";
    /**
     * List counterpart of postVoteUrl.
     */
    public static String postVoteListUrl = AppConfig.baseUrl + "/post-votelist";
    /**
     * Post action path; separate from sharePostUrl, which is a page address on
     * /application-share-post with an id placeholder.
     */
    public static String postShareUrl = AppConfig.baseUrl + "/post-share";
    /**
     * Message list under the user- prefix.
     */
    public static String messageListUrl = AppConfig.baseUrl + "/user-messagelist";
    /**
     * Stat list under the user- prefix; no paging parameters are built in.
     */
    public static String statListUrl = AppConfig.baseUrl + "/user-statlist";

    // 帖子详情
    public static String postIntroV120Url = AppConfig.baseUrl + "/post-introv120";
    /* 翻牌子 */
    public static String ttIndexUrl = AppConfig.baseUrl + "/fpz-index"; // 卡片
    /**
     * Read side of the matching settings; ttSetSettingUrl on the next line targets /fpz-set.
     */
    public static String ttGetSettingUrl = AppConfig.baseUrl + "/fpz-getset"; // 读取匹配设置
    public static String ttSetSettingUrl = AppConfig.baseUrl + "/fpz-set"; // 保存匹配设置
    public static String ttLikeUrl = AppConfig.baseUrl + "/fpz-like"; // 右滑：喜欢
    public static String ttPassUrl = AppConfig.baseUrl + "/fpz-pass"; // 左滑：跳过
    /**
     * Although grouped with the tt fields, the album paths sit under /user-, not /fpz-.
     */
    public static String ttAlbumUrl = AppConfig.baseUrl + "/user-photo"; // 相册
    public static String ttAlbumEditUrl = AppConfig.baseUrl + "/user-photoedit"; // 保存相册
    /**
     * Match list, the last /fpz- endpoint in this group.
     */
    public static String ttMatchListUrl = AppConfig.baseUrl + "/fpz-matchlist"; // 匹配消息
    // 分享资讯
    public static String shareNewsUrl = AppConfig.baseUrl + "/application-share-news?id=";
    // 下载App页面
    public static String shareDownPageUrl = AppConfig.baseUrl + "/application-share-downpage";
    // 分享帖子
    public static String sharePostUrl = AppConfig.baseUrl + "/application-share-post?id=%1$s";
    // 分享群
    public static String shareGroupUrl = AppConfig.baseUrl + "/application-share-group?hx_group_id=%1$s";
    // 兑吧
    public static String duibaIndexUrl = AppConfig.baseUrl + "/duiba/index";

    /**
     * Built on AppConfig.ossUrl rather than baseUrl, so it points at the file host.
     * String.format(groupAvatarUrl, "42") yields ossUrl + "/mobile/group/user/42.jpg".
     */
    public static String groupAvatarUrl = AppConfig.ossUrl + "/mobile/group/user/%1$s.jpg";
}
