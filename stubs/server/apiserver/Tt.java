// The project's stand-in for the app's API server: TT (翻牌子) — photo albums, match settings,
// the card deck, like/pass swipes and the matches a like both ways makes.
package apiserver;

import apiserver.Accounts.User;
import apiserver.ApiServer.Fail;
import apiserver.ApiServer.Req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apiserver.ApiServer.m;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.str;

final class Tt {
    private static final int MAX_PHOTOS = 8;

    /** One side of a match: userId's list shows fromUserId. */
    static final class Match {
        String id, userId, fromUserId, time;
    }

    private final ApiServer s;
    /** user id → the ids swiped right (liked) / left (passed). */
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Set<String>> passes = new HashMap<>();
    final List<Match> matches = new ArrayList<>();

    Tt(ApiServer s) {
        this.s = s;
        s.api("/fpz-index", true, this::deck);
        s.api("/fpz-getset", true, r -> settings(r.me));
        s.api("/fpz-set", true, r -> {
            String sex = r.s("sex").isEmpty() ? "0" : r.s("sex");
            String year = r.s("year").isEmpty() ? "0" : r.s("year");
            String prov = r.s("prov_id").isEmpty() ? "0" : r.s("prov_id");
            if (!sex.matches("[012]") || !year.matches("[0-3]") || !prov.matches("\\d+")) throw new Fail("设置不正确");
            r.me.ttSex = sex;
            r.me.ttYear = year;
            r.me.ttProv = prov;
            return settings(r.me);
        });
        s.api("/fpz-like", true, this::like);
        s.api("/fpz-pass", true, r -> {
            User u = target(r);
            swiped(likes, r.me).remove(u.id);
            swiped(passes, r.me).add(u.id);
            return "已跳过";
        });
        s.api("/fpz-matchlist", true, r -> {
            List<Object> out = new ArrayList<>();
            List<Match> mine = new ArrayList<>();
            for (Match x : matches) if (x.userId.equals(r.me.id)) mine.add(0, x);
            if (r.firstPage()) s.social.clearUnread(r.me.id, Social.UNREAD_MATCH);
            for (Match x : r.page(mine)) {
                User from = s.accounts.users.get(x.fromUserId);
                out.add(m("id", x.id, "user_id", x.userId, "from_user_id", from.id, "from_user_nickname", from.nickname,
                        "from_user_avatar", from.avatar, "type", "1", "create_time", x.time, "sex", from.sex));
            }
            return out;
        });
        s.api("/user-photo", true, r -> {
            User u = r.s("see_uid").isEmpty() ? r.me : s.accounts.user(r.s("see_uid"), "用户不存在");
            return withPhotos(u, r.me);
        });
        s.api("/user-photoedit", true, this::editAlbum);
    }

    private static Set<String> swiped(Map<String, Set<String>> map, User u) {
        if (!map.containsKey(u.id)) map.put(u.id, new LinkedHashSet<String>());
        return map.get(u.id);
    }

    private User target(Req r) {
        User u = s.accounts.user(r.s("fuid"), "用户不存在");
        if (u == r.me) throw new Fail("不能翻自己的牌子");
        return u;
    }

    private Map<String, Object> settings(User u) {
        return m("sex_set", u.ttSex, "prov_id", u.ttProv, "user_id", u.id, "year_set", u.ttYear);
    }

    private Map<String, Object> withPhotos(User u, User viewer) {
        Map<String, Object> b = s.accounts.bean(u, viewer);
        // Full addresses: the album editor loads the photos as given (its own picks are local files).
        List<String> urls = new ArrayList<>();
        for (String path : u.photos) urls.add("http://127.0.0.1:" + s.port() + "/files" + path);
        b.put("photo", urls);
        return b;
    }

    /** Cards: other users with an album, not swiped yet, that fit my match settings; newest accounts first. */
    private Object deck(Req r) {
        User me = r.me;
        Set<String> seen = new LinkedHashSet<>(swiped(likes, me));
        seen.addAll(swiped(passes, me));
        List<Object> out = new ArrayList<>();
        List<User> all = new ArrayList<>(s.accounts.users.values());
        for (int i = all.size() - 1; i >= 0 && out.size() < r.i("pagesize", 30); i--) {
            User u = all.get(i);
            if (u != me && !u.photos.isEmpty() && !seen.contains(u.id) && fits(me, u)) out.add(withPhotos(u, me));
        }
        return out;
    }

    private boolean fits(User me, User u) {
        // sex_set "1" girls (sex "1"), "2" boys (sex "0")
        if ("1".equals(me.ttSex) && !"1".equals(u.sex) || "2".equals(me.ttSex) && !"0".equals(u.sex)) return false;
        if (!"0".equals(me.ttYear) && !me.year.isEmpty()) {
            if (u.year.isEmpty()) return false;
            int c = u.year.compareTo(me.year);
            // "1" seniors (entered earlier), "2" juniors, "3" the same year
            if ("1".equals(me.ttYear) && c >= 0 || "2".equals(me.ttYear) && c <= 0 || "3".equals(me.ttYear) && c != 0) return false;
        }
        if (!"0".equals(me.ttProv)) {
            Accounts.University uni = s.accounts.universities.get(u.universityId);
            String prov = uni != null ? uni.provId : u.provId;
            if (!me.ttProv.equals(prov)) return false;
        }
        return true;
    }

    private Object like(Req r) {
        User me = r.me, u = target(r);
        if (!swiped(likes, me).add(u.id)) throw new Fail("已经喜欢过了");
        swiped(passes, me).remove(u.id);
        if (!swiped(likes, u).contains(me.id)) return "已喜欢";
        // liked both ways: a match for each of the two
        String time = now();
        for (User[] pair : new User[][]{{me, u}, {u, me}}) {
            Match x = new Match();
            x.id = str(s.next("match"));
            x.userId = pair[0].id;
            x.fromUserId = pair[1].id;
            x.time = time;
            matches.add(x);
            s.social.unread(pair[0].id, Social.UNREAD_MATCH, pair[1].id);
        }
        return "配对成功";
    }

    /** img_str: the album's file names (text after the last "/") joined by "#", cover first. */
    private Object editAlbum(Req r) {
        List<String> photos = new ArrayList<>();
        for (String name : r.s("img_str").split("#")) {
            if (name.trim().isEmpty()) continue;
            String path = "/upload/" + name.trim();
            if (!s.files.containsKey(path)) throw new Fail("图片不存在，请重新上传");
            if (!photos.contains(path)) photos.add(path);
        }
        if (photos.size() > MAX_PHOTOS) throw new Fail("最多" + MAX_PHOTOS + "张照片");
        r.me.photos.clear();
        r.me.photos.addAll(photos);
        r.me.updateTime = now();
        return withPhotos(r.me, r.me);
    }
}
