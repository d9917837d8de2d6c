// The project's stand-in for the app's API server: follows, fans, likes and visitors, finding
// people, messages, vote/score statistics, unread counts and chat user info.
package apiserver;

import apiserver.Accounts.User;
import apiserver.Posts.Post;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
