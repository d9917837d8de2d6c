// The project's stand-in for the app's API server: follows, fans, likes and visitors, finding
// people, messages, vote/score statistics, unread counts and chat user info.
package apiserver;

import apiserver.Accounts.User;
import apiserver.ApiServer.Fail;
import apiserver.ApiServer.Req;
import apiserver.Posts.Post;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static apiserver.ApiServer.list;
import static apiserver.ApiServer.m;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.str;

final class Social {
    /** Unread types: messages (likes, new contacts), statistics (votes, scores), replies, TT matches. */
    static final String UNREAD_MESSAGE = "1", UNREAD_STAT = "2", UNREAD_REPLY = "3", UNREAD_MATCH = "7";
    private static final String[][] UNREAD_TYPES = {{UNREAD_MESSAGE, "消息"}, {UNREAD_STAT, "统计"},
            {UNREAD_REPLY, "回复"}, {UNREAD_MATCH, "翻牌子"}};

    /** A message: type "1" someone liked my post, "2" someone added me as a contact (followed me). */
    static final class Message {
        String id, toUserId, fromUserId, type, postId, time;
    }

    /** A statistics event on my post: type "1" a vote, "2" a score. */
    static final class Stat {
        String id, toUserId, fromUserId, type, postId, itemNum, score, itemName, postContent, time;
    }

    private final ApiServer s;
    final List<Message> messages = new ArrayList<>();
    final List<Stat> stats = new ArrayList<>();
    /** user id → unread type → {count, last user id}. */
    private final Map<String, Map<String, String[]>> unread = new HashMap<>();
    /** user id → visitor id → last visit time (latest last). */
    private final Map<String, LinkedHashMap<String, String>> visitors = new HashMap<>();

    Social(ApiServer s) {
        this.s = s;
        s.api("/focus-focususer", true, r -> {
            User u = s.accounts.user(r.s("fuid"), "用户不存在");
            if (u == r.me) throw new Fail("不能关注自己");
            if (!r.me.focus.add(u.id)) throw new Fail("已经关注了");
            message(u.id, r.me.id, "2", "0");
            return "关注成功";
        });
        s.api("/focus-unfocususer", true, r -> {
            if (!r.me.focus.remove(r.s("fuid"))) throw new Fail("还没有关注");
            return "已取消关注";
        });
        s.api("/user-myfocus", true, this::myFocus);
        s.api("/user-followlist", true, r -> s.accounts.beans(r.page(s.accounts.fans(seen(r).id)), r.me));
        s.api("/user-praiselist", true, r -> s.accounts.beans(r.page(likers(seen(r).id)), r.me));
        s.api("/user-visitorlist", true, r -> s.accounts.beans(r.page(visitorsOf(seen(r).id)), r.me));
        s.api("/user-find-byname", true, r -> {
            String key = r.need("key", "请输入关键字").toLowerCase(Locale.ROOT);
            return find(r, u -> u.id.equals(key) || u.nickname.toLowerCase(Locale.ROOT).contains(key));
        });
        s.api("/user-find-bylaoxiang", true, r -> {
            User me = r.me;
            if ("1".equals(r.s("type"))) {
                // same home city
                if (me.cityId.isEmpty()) throw new Fail("请先完善资料");
                return find(r, u -> u.cityId.equals(me.cityId));
            }
            // same school and same home province
            if (me.universityId.isEmpty()) throw new Fail("请先绑定学校");
            return find(r, u -> u.universityId.equals(me.universityId) && !me.provId.isEmpty() && u.provId.equals(me.provId));
        });
        s.api("/user-find-byuniversity", true, r -> {
            String uni = r.s("universityid").isEmpty() ? r.me.universityId : r.s("universityid");
            if (uni.isEmpty()) throw new Fail("请先绑定学校");
            return find(r, u -> u.universityId.equals(uni));
        });
        s.api("/user-messagelist", true, this::messageList);
        s.api("/user-statlist", true, this::statList);
        s.api("/user-unread", true, r -> {
            List<Object> out = new ArrayList<>();
            Map<String, String[]> mine = unread.containsKey(r.me.id) ? unread.get(r.me.id) : new HashMap<String, String[]>();
            for (String[] t : UNREAD_TYPES) {
                String[] u = mine.containsKey(t[0]) ? mine.get(t[0]) : new String[]{"0", ""};
                User last = s.accounts.users.get(u[1]);
                out.add(m("type", t[0], "type_name", t[1], "last_user_id", u[1], "num", Integer.parseInt(u[0]),
                        "last_user", last == null ? list() : list(s.accounts.bean(last, r.me))));
            }
            return out;
        });
        s.api("/user-index-chatuserinfo", true, r -> {
            List<Object> out = new ArrayList<>();
            for (String id : r.s("user_id_str").split("[,#]")) {
                User u = s.accounts.users.get(id.trim());
                if (u != null) out.add(Accounts.mini(u));
            }
            if (out.isEmpty()) throw new Fail("用户不存在");
            return out;
        });
    }

    /** The user a list is about: see_id when given, else me. */
    private User seen(Req r) {
        return r.s("see_id").isEmpty() ? r.me : s.accounts.user(r.s("see_id"), "用户不存在");
    }

    /** Other users passing the filter, the newest accounts first. */
    private List<Object> find(Req r, java.util.function.Predicate<User> filter) {
        List<User> out = new ArrayList<>();
        for (User u : s.accounts.users.values()) if (u != r.me && filter.test(u)) out.add(0, u);
        return s.accounts.beans(r.page(out), r.me);
    }

    /** Type "0": the users I follow; type "1": the topics I joined by posting there (shown by title and image). */
    private Object myFocus(Req r) {
        User me = r.me;
        if ("1".equals(r.s("type"))) {
            Set<String> ids = new LinkedHashSet<>();
            List<Post> mine = new ArrayList<>(s.posts.posts.values());
            java.util.Collections.reverse(mine);
            for (Post p : mine) if (!p.removed && p.userId.equals(me.id) && s.posts.topics.containsKey(p.topicId)) ids.add(p.topicId);
            List<Object> out = new ArrayList<>();
            for (String id : r.page(new ArrayList<>(ids))) {
                Posts.Topic t = s.posts.topics.get(id);
                out.add(m("id", t.id, "user_id", me.id, "nickname", t.title, "avatar", t.img, "status", "1"));
            }
            return out;
        }
        List<User> out = new ArrayList<>();
        for (String id : me.focus) out.add(0, s.accounts.users.get(id));
        return s.accounts.beans(r.page(out), me);
    }

    /** Users who liked the posts of userId, the latest first. */
    private List<User> likers(String userId) {
        Set<User> out = new LinkedHashSet<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message x = messages.get(i);
            if ("1".equals(x.type) && x.toUserId.equals(userId)) out.add(s.accounts.users.get(x.fromUserId));
        }
        return new ArrayList<>(out);
    }

    private Object messageList(Req r) {
        List<Message> mine = new ArrayList<>();
        for (Message x : messages) {
            if (!x.toUserId.equals(r.me.id)) continue;
            if ("1".equals(x.type) && s.posts.posts.get(x.postId).removed) continue;
            mine.add(0, x);
        }
        if (r.firstPage()) clearUnread(r.me.id, UNREAD_MESSAGE);
        List<Object> out = new ArrayList<>();
        for (Message x : r.page(mine)) {
            Post p = s.posts.posts.get(x.postId);
            out.add(m("id", x.id, "from_user_id", x.fromUserId, "type", x.type, "post_id", x.postId,
                    "create_time", x.time, "user_id", x.toUserId,
                    "from_user_info", list(Accounts.mini(s.accounts.users.get(x.fromUserId))),
                    "post_info", p == null ? list() : list(m("id", p.id, "content", p.content,
                            "img", p.imgs.isEmpty() ? "" : p.imgs.get(0)))));
        }
        return out;
    }

    private Object statList(Req r) {
        List<Stat> mine = new ArrayList<>();
        for (Stat x : stats) {
            if (x.toUserId.equals(r.me.id) && !s.posts.posts.get(x.postId).removed) mine.add(0, x);
        }
        if (r.firstPage()) clearUnread(r.me.id, UNREAD_STAT);
        List<Object> out = new ArrayList<>();
        for (Stat x : r.page(mine)) {
            User from = s.accounts.users.get(x.fromUserId);
            out.add(m("id", x.id, "post_id", x.postId, "from_user_id", x.fromUserId, "type", x.type,
                    "from_user_nickname", from.nickname, "from_user_avatar", from.avatar, "item_num", x.itemNum,
                    "score", x.score, "user_id", x.toUserId, "item_name", x.itemName, "post_content", x.postContent,
                    "create_time", x.time));
        }
        return out;
    }

    // ---- events ----

    void message(String toUserId, String fromUserId, String type, String postId) {
        Message x = new Message();
        x.id = str(s.next("message"));
        x.toUserId = toUserId;
        x.fromUserId = fromUserId;
        x.type = type;
        x.postId = postId;
        x.time = now();
        messages.add(x);
        unread(toUserId, UNREAD_MESSAGE, fromUserId);
    }

    void stat(Post p, String fromUserId, String type, String itemNum, String score, String itemName) {
        Stat x = new Stat();
        x.id = str(s.next("stat"));
        x.toUserId = p.userId;
        x.fromUserId = fromUserId;
        x.type = type;
        x.postId = p.id;
        x.itemNum = itemNum;
        x.score = score;
        x.itemName = itemName;
        x.postContent = p.content;
        x.time = now();
        stats.add(x);
        unread(p.userId, UNREAD_STAT, fromUserId);
    }

    void unread(String userId, String type, String fromUserId) {
        if (!unread.containsKey(userId)) unread.put(userId, new HashMap<String, String[]>());
        String[] u = unread.get(userId).get(type);
        int n = u == null ? 0 : Integer.parseInt(u[0]);
        unread.get(userId).put(type, new String[]{str(n + 1), fromUserId});
    }

    void clearUnread(String userId, String type) {
        Map<String, String[]> mine = unread.get(userId);
        if (mine != null && mine.containsKey(type)) mine.put(type, new String[]{"0", mine.get(type)[1]});
    }

    void visit(User owner, User visitor) {
        owner.homeViews++;
        if (!visitors.containsKey(owner.id)) visitors.put(owner.id, new LinkedHashMap<String, String>());
        visitors.get(owner.id).remove(visitor.id);
        visitors.get(owner.id).put(visitor.id, now());
    }

    /** Visitors of a user, the latest first. */
    List<User> visitorsOf(String userId) {
        List<User> out = new ArrayList<>();
        if (visitors.containsKey(userId)) {
            for (String id : visitors.get(userId).keySet()) out.add(0, s.accounts.users.get(id));
        }
        return out;
    }

    /** The circle's visitor summary: [{num, last_user_id, last_user: [{user_id, nickname, avatar}]}]. */
    List<Object> guestInfo(User u) {
        List<User> list = visitorsOf(u.id);
        if (list.isEmpty()) return list(m("num", "0", "last_user_id", "", "last_user", list()));
        User last = list.get(0);
        return list(m("num", str(list.size()), "last_user_id", last.id,
                "last_user", list(m("user_id", last.id, "nickname", last.nickname, "avatar", last.avatar))));
    }
}
