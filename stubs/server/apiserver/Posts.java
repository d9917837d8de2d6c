// The project's stand-in for the app's API server: the home index, topics, posts and replies,
// votes, scores, likes, reports, shares, the circle (own dynamics) and user pages.
package apiserver;

import apiserver.Accounts.User;
import apiserver.ApiServer.Fail;
import apiserver.ApiServer.Reply;
import apiserver.ApiServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static apiserver.ApiServer.esc;
import static apiserver.ApiServer.list;
import static apiserver.ApiServer.m;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.str;

final class Posts {

    static final class Topic {
        String id, cid, title, img, desc, type, topicType, uniId, provId, created;
        int sort;
    }

    static final class Post {
        String id, userId, topicId, type, content, created, lastReplyTime, lastReplyUser = "";
        final List<String> imgs = new ArrayList<>();
        /** Vote options (type "1"). */
        final List<String> items = new ArrayList<>();
        /** user id → chosen option / given score, in the order given. */
        final Map<String, Integer> votes = new LinkedHashMap<>();
        final Map<String, Integer> scores = new LinkedHashMap<>();
        final Set<String> praises = new LinkedHashSet<>();
        final List<PostReply> replies = new ArrayList<>();
        int shares, views;
        boolean removed, likesTaskPaid;
    }

    static final class PostReply {
        String id, postId, userId, toUserId, parentId, content, time;
        final List<String> imgs = new ArrayList<>();
        int floor;
        final Set<String> praises = new LinkedHashSet<>();
    }

    private final ApiServer s;
    /** Topic categories (the interests and the group classes): id → name. */
    final Map<String, String> categories = new LinkedHashMap<>();
    final Map<String, Topic> topics = new LinkedHashMap<>();
    /** Posts in the order sent. */
    final Map<String, Post> posts = new LinkedHashMap<>();
    /** Home function icons; ids 1 circle, 2 handbook, 3 news tab, 4 mall are the app's native ones. */
    private final List<Object> functionIcons = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();

    Posts(ApiServer s) {
        this.s = s;
        seed();
        s.api("/topic-categorylist", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, String> e : categories.entrySet()) out.add(m("id", e.getKey(), "name", e.getValue()));
            return out;
        });
        s.api("/bbs-index", true, this::index);
        s.api("/topic-detailv120", true, this::topicDetail);
        s.api("/post-introv120", true, r -> {
            Post p = visible(r.s("pid"));
            p.views++;
            return post(p, r.me, -1);
        });
        s.api("/post-send", true, this::send);
        s.api("/post-praise", true, this::praise);
        s.api("/reply-praise", true, r -> {
            PostReply x = reply(visible(r.s("post_id")), r.s("reply_id"));
            if (!x.praises.add(r.me.id)) throw new Fail("你已经赞过了");
            return "点赞成功";
        });
        s.api("/post-grade", true, this::grade);
        s.api("/post-vote", true, this::vote);
        s.api("/post-gradelist", true, r -> {
            List<User> users = new ArrayList<>();
            for (String uid : visible(r.s("post_id")).scores.keySet()) users.add(0, s.accounts.users.get(uid));
            return s.accounts.beans(r.page(users), r.me);
        });
        s.api("/post-votelist", true, this::voteList);
        s.api("/post-share", true, r -> {
            visible(r.s("post_id")).shares++;
            return "分享成功";
        });
        s.api("/post-removepost", true, r -> {
            Post p = visible(r.s("post_id"));
            if (!p.userId.equals(r.me.id)) throw new Fail("只能删除自己的帖子");
            p.removed = true;
            return "删除成功";
        });
        s.api("/reply-report", true, r -> {
            Post p = visible(r.s("post_id"));
            String rid = r.s("reply_id");
            if (!rid.isEmpty()) reply(p, rid);
            reports.add(m("post_id", p.id, "reply_id", rid, "reason", r.need("reason", "请选择举报原因"),
                    "user_id", r.me.id, "time", now()));
            return "举报成功";
        });
        s.api("/reply-send", true, this::sendReply);
        s.api("/user-replylist", true, this::replyList);
        s.api("/user-dynamicv120", true, this::circle);
        s.api("/user-homev120", true, this::home);
        s.api("/application-share-post", false, r -> {
            Post p = posts.get(r.s("id"));
            if (p == null || p.removed) return s.html("面包校园", "<p>帖子不存在或已删除</p>");
            StringBuilder body = new StringBuilder("<p>" + esc(s.accounts.users.get(p.userId).nickname) + " · "
                    + esc(p.created) + "</p><p>" + esc(p.content) + "</p>");
            for (String img : p.imgs) body.append("<img width=\"200\" src=\"").append(esc(fileUrl(img))).append("\">");
            return s.html(topicTitle(p), body.toString());
        });
    }

    private void seed() {
        String[] names = {"运动", "音乐", "游戏", "学习", "美食", "旅行", "摄影", "电影"};
        for (int i = 0; i < names.length; i++) categories.put(String.valueOf(i + 1), names[i]);
        topic("1", "4", "校园杂谈", "聊聊校园里的新鲜事", "0", "0", "", 1, 0xf5a623);
        topic("2", "4", "你选哪个", "发起投票，看看大家怎么选", "0", "1", "", 2, 0x4a90e2);
        topic("3", "7", "晒照大赛", "晒出你的照片，让大家来打分", "0", "2", "", 3, 0xff6684);
        topic("4", "4", "北京大学", "北大同学的校园论坛", "1", "0", "1", 4, 0x8c1d18);
        s.accounts.universities.get("1").topicId = "4";
        icon("1", "圈子", 0x7ed321);
        icon("2", "入学手册", 0x4a90e2);
        icon("3", "大学攻略", 0xf5a623);
        icon("4", "面包商城", 0xff6684);
    }

    private void topic(String id, String cid, String title, String desc, String type, String topicType, String uniId,
                       int sort, int rgb) {
        Topic t = new Topic();
        t.id = id;
        t.cid = cid;
        t.title = title;
        t.desc = desc;
        t.type = type;
        t.topicType = topicType;
        t.uniId = uniId;
        t.provId = uniId.isEmpty() ? "" : s.accounts.universities.get(uniId).provId;
        t.sort = sort;
        t.img = s.seedImage("topic-" + id, rgb);
        t.created = now();
        topics.put(id, t);
    }

    private void icon(String id, String title, int rgb) {
        functionIcons.add(m("id", id, "title", title, "icon", s.seedImage("icon-" + id, rgb), "tip", "", "url", "",
                "show", "1", "icon_type", "1"));
    }

    // ---- lookups and counts ----

    Post visible(String id) {
        Post p = posts.get(id);
        if (p == null || p.removed) throw new Fail("帖子不存在或已删除");
        return p;
    }

    private static PostReply reply(Post p, String id) {
        for (PostReply x : p.replies) if (x.id.equals(id)) return x;
        throw new Fail("回复不存在");
    }

    /** Visible posts, newest first, that pass the filter. */
    private List<Post> newest(java.util.function.Predicate<Post> filter) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) if (!p.removed && filter.test(p)) out.add(0, p);
        return out;
    }

    int postCount(String uid) {
        return newest(p -> p.userId.equals(uid)).size();
    }

    int replyCount(String uid) {
        int n = 0;
        for (Post p : newest(p -> true)) for (PostReply x : p.replies) if (x.userId.equals(uid)) n++;
        return n;
    }

    int praiseCount(String uid) {
        int n = 0;
        for (Post p : newest(p -> p.userId.equals(uid))) n += p.praises.size();
        return n;
    }

    private String topicTitle(Post p) {
        Topic t = topics.get(p.topicId);
        return t == null ? "面包校园" : t.title;
    }

    private String fileUrl(String path) {
        return path.startsWith("http") ? path : "/files" + path;
    }

    private static List<String> split(String joined) {
        List<String> out = new ArrayList<>();
        for (String x : joined.split("#")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    // ---- JSON shapes ----

    Map<String, Object> topic(Topic t) {
        Set<String> joined = new LinkedHashSet<>();
        int count = 0;
        for (Post p : posts.values()) {
            if (!p.removed && p.topicId.equals(t.id)) {
                joined.add(p.userId);
                count++;
            }
        }
        return m("id", t.id, "category_name", categories.get(t.cid), "cid", t.cid, "pid", "0", "title", t.title,
                "img", t.img, "desc", t.desc, "path", "", "join_num", str(joined.size()), "type", t.type,
                "sort", str(t.sort), "topic_type", t.topicType, "create_time", t.created, "create_user", "0",
                "publish_time", t.created, "status", "1", "fans_num", str(joined.size()), "post_num", str(count),
                "bind_prov_id", t.provId, "bind_university_id", t.uniId, "child", list());
    }

    /** PostBean as seen by viewer, with the latest `replies` top-level replies (-1: all). */
    Map<String, Object> post(Post p, User viewer, int replies) {
        Topic t = topics.get(p.topicId);
        List<String> likers = new ArrayList<>(p.praises);
        Collections.reverse(likers);
        List<Object> praisers = new ArrayList<>();
        for (String uid : likers.subList(0, Math.min(10, likers.size()))) {
            praisers.add(s.accounts.bean(s.accounts.users.get(uid), viewer));
        }
        List<Object> top = new ArrayList<>();
        for (PostReply x : p.replies) if ("0".equals(x.parentId)) top.add(reply(p, x, viewer));
        if (replies >= 0 && top.size() > replies) top = new ArrayList<>(top.subList(top.size() - replies, top.size()));
        Map<String, Object> b = m("id", p.id, "status", "1", "create_time", p.created, "img", p.imgs,
                "topic_name", t == null ? "" : t.title, "topic_img", t == null ? "" : t.img, "is_show", "1",
                "last_reply_time", p.lastReplyTime, "is_top", "0", "last_reply_user", p.lastReplyUser,
                "praise_num", str(p.praises.size()), "reply_num", str(p.replies.size()), "view_num", str(p.views),
                "user_id", p.userId, "content", p.content, "topic_id", p.topicId, "type", p.type,
                "topic_info", t == null ? list() : list(topic(t)),
                "user_score", viewer != null && p.scores.containsKey(viewer.id) ? str(p.scores.get(viewer.id)) : "-1",
                "user_item_num", viewer != null && p.votes.containsKey(viewer.id) ? p.votes.get(viewer.id) : -1,
                "user", list(s.accounts.bean(s.accounts.users.get(p.userId), viewer)), "praise_user", praisers,
                "reply", top);
        if ("1".equals(p.type)) {
            List<Integer> counts = new ArrayList<>(Collections.nCopies(p.items.size(), 0));
            for (int i : p.votes.values()) counts.set(i, counts.get(i) + 1);
            b.put("ext_vote", list(m("post_id", p.id, "total_num", p.votes.size(), "total_item_num", p.items.size(),
                    "item_content", p.items, "res_content", counts)));
        }
        if ("2".equals(p.type)) {
            int total = 0;
            for (int x : p.scores.values()) total += x;
            String avg = p.scores.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", total / (double) p.scores.size());
            b.put("ext_grade", list(m("post_id", p.id, "avg_score", avg, "total_score", str(total),
                    "total_num", str(p.scores.size()))));
        }
        return b;
    }

    private List<Object> postList(List<Post> list, User viewer) {
        List<Object> out = new ArrayList<>();
        for (Post p : list) out.add(post(p, viewer, 3));
        return out;
    }

    /** A reply in PostBean form, with its answers nested under "reply". */
    private Map<String, Object> reply(Post p, PostReply x, User viewer) {
        User to = s.accounts.users.get(x.toUserId);
        List<Object> answers = new ArrayList<>();
        if ("0".equals(x.parentId)) {
            for (PostReply y : p.replies) if (x.id.equals(y.parentId)) answers.add(reply(p, y, viewer));
        }
        return m("id", x.id, "post_id", x.postId, "user_id", x.userId, "to_user_id", x.toUserId, "reply_id", x.parentId,
                "content", x.content, "img", x.imgs, "reply_time", x.time, "create_time", x.time,
                "floor_num", str(x.floor), "praise_num", str(x.praises.size()), "reply_level", "1", "reply_ip", "",
                "reply_equ", "android", "status", "1", "type", "0",
                "user", list(s.accounts.bean(s.accounts.users.get(x.userId), viewer)),
                "to_user", to == null ? list() : list(s.accounts.bean(to, viewer)), "reply", answers);
    }

    // ---- home and topics ----

    private Object index(Req r) {
        User me = r.me;
        Accounts.University uni = s.accounts.universities.get(me.universityId);
        List<Object> school = uni != null && topics.containsKey(uni.topicId) ? list(topic(topics.get(uni.topicId))) : list();
        List<Topic> sorted = new ArrayList<>();
        for (Topic t : topics.values()) if (!"1".equals(t.type)) sorted.add(t);
        sorted.sort((a, b) -> a.sort - b.sort);
        List<Object> others = new ArrayList<>();
        for (Topic t : sorted) others.add(topic(t));
        // the circle icon shows who posted last among the people I follow since I last opened it
        List<Post> fresh = newest(p -> me.focus.contains(p.userId) && p.created.compareTo(me.circleSeen) > 0);
        List<Object> unread = list();
        if (!fresh.isEmpty()) {
            User u = s.accounts.users.get(fresh.get(0).userId);
            unread.add(m("avatar", u.avatar, "nickname", u.nickname, "user_id", u.id));
        }
        return m("function_icon", functionIcons, "ad_info", s.news.ads(), "unread_info", unread,
                "is_unread", fresh.isEmpty() ? "0" : "1", "show_university", me.universityId.isEmpty() ? "1" : "0",
                "university_info", school, "topic_info", others);
    }

    private Object topicDetail(Req r) {
        Topic t = topics.get(r.s("topic_id"));
        if (t == null) throw new Fail("话题不存在");
        String screen = r.s("screen_id");
        List<Post> list = newest(p -> p.topicId.equals(t.id));
        if ("1".equals(screen)) {
            // second tab: the hottest first
            list.sort((a, b) -> heat(b) - heat(a));
        } else if ("2".equals(screen) || "3".equals(screen)) {
            // sex filter: "2" boys (sex "0"), "3" girls (sex "1")
            String sex = "2".equals(screen) ? "0" : "1";
            list.removeIf(p -> !sex.equals(s.accounts.users.get(p.userId).sex));
        }
        return m("topic_info", list(topic(t)), "post_info", postList(r.page(list), r.me), "top_post", list());
    }

    private static int heat(Post p) {
        return p.praises.size() + p.replies.size() + p.votes.size() + p.scores.size();
    }

    // ---- posting ----

    private Object send(Req r) {
        User me = r.me;
        String tid = r.s("tid").isEmpty() ? "0" : r.s("tid");
        if (!"0".equals(tid) && !topics.containsKey(tid)) throw new Fail("话题不存在");
        String type = r.s("type").matches("[012]") ? r.s("type") : "0";
        List<String> imgs = split(r.s("img"));
        List<String> items = split(r.s("item"));
        if (imgs.size() > 9) throw new Fail("最多上传9张图片");
        if ("1".equals(type) && (items.size() < 2 || items.size() > 4)) throw new Fail("投票需要2到4个选项");
        if (r.s("content").isEmpty() && imgs.isEmpty()) throw new Fail("请输入内容");
        Post p = new Post();
        p.id = str(s.next("post"));
        p.userId = me.id;
        p.topicId = tid;
        p.type = type;
        p.content = r.s("content");
        p.imgs.addAll(imgs);
        if ("1".equals(type)) p.items.addAll(items);
        p.created = now();
        p.lastReplyTime = p.created;
        posts.put(p.id, p);
        int gold = s.accounts.award(me, Accounts.TASK_POST);
        return new Reply("发帖成功", m("post_id", p.id, "show_task", gold > 0 ? "1" : "0",
                "task_process", list(s.accounts.task(me, Accounts.TASK_POST))));
    }

    private Object praise(Req r) {
        Post p = visible(r.s("post_id"));
        if (!p.praises.add(r.me.id)) throw new Fail("你已经赞过了");
        if (!p.userId.equals(r.me.id)) s.social.message(p.userId, r.me.id, "1", p.id);
        if (p.praises.size() >= 50 && !p.likesTaskPaid) {
            p.likesTaskPaid = true;
            s.accounts.award(s.accounts.users.get(p.userId), Accounts.TASK_LIKES);
        }
        return "点赞成功";
    }

    private Object grade(Req r) {
        Post p = visible(r.s("post_id"));
        if (!"2".equals(p.type)) throw new Fail("这个帖子不能打分");
        int score = r.i("score", -1);
        if (score < 0 || score > 10 || score % 2 != 0) throw new Fail("请选择分数");
        if (p.scores.containsKey(r.me.id)) throw new Fail("你已经打过分了");
        p.scores.put(r.me.id, score);
        if (!p.userId.equals(r.me.id)) s.social.stat(p, r.me.id, "2", "", str(score), "");
        return "打分成功";
    }

    private Object vote(Req r) {
        Post p = visible(r.s("post_id"));
        if (!"1".equals(p.type)) throw new Fail("这个帖子不是投票");
        int inum = r.i("inum", -1);
        if (inum < 0 || inum >= p.items.size()) throw new Fail("投票选项不存在");
        if (p.votes.containsKey(r.me.id)) throw new Fail("你已经投过票了");
        p.votes.put(r.me.id, inum);
        if (!p.userId.equals(r.me.id)) s.social.stat(p, r.me.id, "1", str(inum), "", p.items.get(inum));
        return "投票成功";
    }

    private Object voteList(Req r) {
        Post p = visible(r.s("post_id"));
        List<Object> out = new ArrayList<>();
        if (!r.firstPage()) return out;
        for (int i = 0; i < p.items.size(); i++) {
            List<User> voters = new ArrayList<>();
            for (Map.Entry<String, Integer> e : p.votes.entrySet()) {
                if (e.getValue() == i) voters.add(0, s.accounts.users.get(e.getKey()));
            }
            if (!voters.isEmpty()) {
                out.add(m("total_item_num", str(voters.size()), "item_name", p.items.get(i),
                        "users", s.accounts.beans(voters, r.me)));
            }
        }
        return out;
    }

    // ---- replies ----

    private Object sendReply(Req r) {
        User me = r.me;
        Post p = visible(r.s("post_id"));
        List<String> imgs = split(r.s("img"));
        if (r.s("content").isEmpty() && imgs.isEmpty()) throw new Fail("请输入回复内容");
        String rid = r.s("reply_id");
        PostReply target = rid.isEmpty() || "0".equals(rid) ? null : reply(p, rid);
        PostReply x = new PostReply();
        x.id = str(s.next("reply"));
        x.postId = p.id;
        x.userId = me.id;
        x.toUserId = target == null ? p.userId : target.userId;
        x.parentId = target == null ? "0" : "0".equals(target.parentId) ? target.id : target.parentId;
        int floors = 0;
        for (PostReply y : p.replies) if ("0".equals(y.parentId)) floors++;
        x.floor = target == null ? floors + 1 : target.floor;
        x.content = r.s("content");
        x.imgs.addAll(imgs);
        x.time = now();
        p.replies.add(x);
        p.lastReplyTime = x.time;
        p.lastReplyUser = me.nickname;
        if (!x.toUserId.equals(me.id)) s.social.unread(x.toUserId, Social.UNREAD_REPLY, me.id);
        int gold = s.accounts.award(me, Accounts.TASK_REPLY);
        return new Reply(reply(p, x, me), list(m("show_task", gold > 0 ? "1" : "0",
                "task_process", list(s.accounts.task(me, Accounts.TASK_REPLY)))));
    }

    /** My replies and the replies to me, newest first. */
    private Object replyList(Req r) {
        User me = r.me;
        List<Object[]> found = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.removed) continue;
            for (PostReply x : p.replies) {
                if (x.userId.equals(me.id) || x.toUserId.equals(me.id)) found.add(0, new Object[]{p, x});
            }
        }
        found.sort((a, b) -> ((PostReply) b[1]).time.compareTo(((PostReply) a[1]).time));
        if (r.firstPage()) s.social.clearUnread(me.id, Social.UNREAD_REPLY);
        List<Object> out = new ArrayList<>();
        for (Object[] f : r.page(found)) out.add(replyItem((Post) f[0], (PostReply) f[1], me, true));
        return out;
    }

    /** A reply in the shape of the reply list (ReplysModel), with its post under post_info. */
    private Map<String, Object> replyItem(Post p, PostReply x, User viewer, boolean withPost) {
        User to = s.accounts.users.get(x.toUserId);
        List<Object> answers = new ArrayList<>();
        if ("0".equals(x.parentId)) {
            for (PostReply y : p.replies) if (x.id.equals(y.parentId)) answers.add(replyItem(p, y, viewer, false));
        }
        Map<String, Object> b = m("id", x.id, "user_id", x.userId, "post_id", p.id, "reply_id", x.parentId,
                "floor_num", str(x.floor), "status", "1", "reply_level", "1", "praise_num", str(x.praises.size()),
                "to_user_id", x.toUserId, "reply_time", x.time, "reply_ip", "", "reply_equ", "android",
                "content", x.content, "img", x.imgs,
                "user", list(s.accounts.bean(s.accounts.users.get(x.userId), viewer)),
                "to_user", to == null ? list() : list(s.accounts.bean(to, viewer)), "reply", answers);
        if (withPost) {
            b.put("post_info", m("id", p.id, "user_id", p.userId, "topic_id", p.topicId, "content", p.content,
                    "praise_num", str(p.praises.size()), "reply_num", str(p.replies.size()), "view_num", str(p.views),
                    "is_top", "0", "status", "1", "type", p.type, "is_show", "1", "create_time", p.created,
                    "create_equ", "android", "last_reply_user", p.lastReplyUser, "last_reply_time", p.lastReplyTime,
                    "create_ip", "", "start_time", "", "end_time", "", "img", p.imgs,
                    "user", list(s.accounts.bean(s.accounts.users.get(p.userId), viewer))));
        }
        return b;
    }

    // ---- circle and user pages ----

    /** The circle: my posts and those of the people I follow, with my visitors. */
    private Object circle(Req r) {
        User me = r.me;
        if (r.firstPage()) me.circleSeen = now();
        List<Post> list = newest(p -> p.userId.equals(me.id) || me.focus.contains(p.userId));
        return m("user_info", list(s.accounts.bean(me, me)), "dynamic_info", postList(r.page(list), me),
                "guest_info", s.social.guestInfo(me));
    }

    private Object home(Req r) {
        User me = r.me;
        User u = r.s("seeid").isEmpty() ? me : s.accounts.user(r.s("seeid"), "用户不存在");
        if (u != me && r.firstPage()) s.social.visit(u, me);
        Map<String, Object> b = s.accounts.bean(u, me);
        b.put("user_feed", postList(r.page(newest(p -> p.userId.equals(u.id))), me));
        b.put("photo_num", u.photos.size());
        return b;
    }
}
