// The project's stand-in for the app's API server: the server side of the chat groups (the chat
// SDK holds the conversations; here: group records, the hx_group_id mapping, members, reports).
package apiserver;

import apiserver.Accounts.User;
import apiserver.ApiServer.Fail;
import apiserver.ApiServer.Req;

import java.util.ArrayList;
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

final class Groups {

    static final class Group {
        String id, hxGroupId, name, avatar, desc, type, ownerId, lat, lng, created, createIp, modified, modifyIp;
        /** Member ids in the order joined; the owner is first. */
        final Set<String> members = new LinkedHashSet<>();
    }

    private final ApiServer s;
    final Map<String, Group> groups = new LinkedHashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();

    Groups(ApiServer s) {
        this.s = s;
        s.api("/group-addgroup", true, this::create);
        s.api("/group-modifyGroup", true, this::modify);
        s.api("/group-grouplist", true, r -> {
            List<Group> managed = new ArrayList<>(), joined = new ArrayList<>();
            for (Group g : newest()) {
                if (g.ownerId.equals(r.me.id)) managed.add(g);
                else if (g.members.contains(r.me.id)) joined.add(g);
            }
            return m("manage_info", beans(managed, r.me), "join_info", beans(joined, r.me));
        });
        s.api("/group-publishlist", true, r -> beans(r.page(newest()), r.me));
        s.api("/group-searchlist", true, r -> {
            String key = r.need("search_key", "请输入关键字").toLowerCase(Locale.ROOT);
            List<Group> found = new ArrayList<>();
            for (Group g : newest()) {
                if (g.id.equals(key) || g.hxGroupId.equals(key) || g.name.toLowerCase(Locale.ROOT).contains(key)
                        || g.desc.toLowerCase(Locale.ROOT).contains(key)) found.add(g);
            }
            return beans(r.page(found), r.me);
        });
        s.api("/group-info", true, r -> info(group(r.s("group_id")), r.me));
        s.api("/group-hxinfo", true, r -> info(byHx(r.s("hx_group_id")), r.me));
        s.api("/group-member", true, r -> s.accounts.beans(r.page(members(group(r.s("group_id")))), r.me));
        s.api("/group-adduser", true, r -> {
            if (!group(r.s("group_id")).members.add(r.me.id)) throw new Fail("你已经在群里了");
            return "加入成功";
        });
        s.api("/group-removeuser", true, r -> {
            Group g = group(r.s("group_id"));
            if (g.ownerId.equals(r.me.id)) throw new Fail("群主不能退出群");
            if (!g.members.remove(r.me.id)) throw new Fail("你不在这个群里");
            return "已退出群";
        });
        s.api("/group-removemember", true, this::removeMembers);
        s.api("/group-report", true, r -> {
            String gid = r.s("group_id"), uid = r.s("reported_user_id");
            if (gid.isEmpty() && uid.isEmpty()) throw new Fail("请选择举报对象");
            if (!gid.isEmpty()) group(gid);
            if (!uid.isEmpty()) s.accounts.user(uid, "用户不存在");
            reports.add(m("group_id", gid, "reported_user_id", uid, "reason", r.need("reason", "请选择举报原因"),
                    "user_id", r.me.id, "time", now()));
            return "举报成功，我们会尽快处理";
        });
        s.api("/group-mbsayhello", true, r -> {
            int mine = 0;
            for (Group g : groups.values()) if (g.members.contains(r.me.id)) mine++;
            return r.me.nickname + "，欢迎来到面包校园群聊！你已加入 " + mine + " 个群，共有 " + groups.size() + " 个群可以逛逛。";
        });
        s.api("/application-share-group", false, r -> {
            Group g = null;
            for (Group x : groups.values()) if (x.hxGroupId.equals(r.s("hx_group_id"))) g = x;
            if (g == null) return s.html("面包校园群聊", "<p>群不存在</p>");
            return s.html(g.name, "<p>" + esc(g.desc) + "</p><p>群号 " + g.id + " · " + g.members.size() + " 人</p>");
        });
    }

    // ---- create and edit ----

    private Object create(Req r) {
        String hx = r.need("hx_group_id", "缺少群聊ID");
        for (Group g : groups.values()) if (g.hxGroupId.equals(hx)) throw new Fail("这个群已经创建过了");
        Group g = new Group();
        g.id = str(s.next("group", 1001));
        g.hxGroupId = hx;
        g.name = r.need("name", "请输入群名称");
        g.desc = r.s("desc");
        g.avatar = r.s("avatar");
        g.type = r.s("type");
        if (!g.type.isEmpty() && !s.posts.categories.containsKey(g.type)) throw new Fail("群分类不存在");
        g.ownerId = r.me.id;
        g.lat = r.s("lat");
        g.lng = r.s("lng");
        g.created = now();
        g.createIp = r.ip;
        g.modified = g.created;
        g.modifyIp = r.ip;
        g.members.add(r.me.id);
        groups.put(g.id, g);
        return m("id", g.id, "name", g.name, "avatar", g.avatar, "desc", g.desc, "user_id", g.ownerId,
                "create_fee", "0", "join_fee", "0", "type", g.type, "join_num", str(g.members.size()), "status", "1",
                "modify_time", g.modified, "modify_ip", g.modifyIp, "create_time", g.created, "create_ip", g.createIp,
                "lat", g.lat, "lng", g.lng, "hx_group_id", g.hxGroupId);
    }

    private Object modify(Req r) {
        Group g = group(r.s("group_id"));
        if (!g.ownerId.equals(r.me.id)) throw new Fail("只有群主可以修改群资料");
        if (r.p.containsKey("name")) g.name = r.need("name", "请输入群名称");
        if (r.p.containsKey("desc")) g.desc = r.s("desc");
        if (r.p.containsKey("avatar")) g.avatar = r.s("avatar");
        if (r.p.containsKey("type")) {
            if (!s.posts.categories.containsKey(r.s("type"))) throw new Fail("群分类不存在");
            g.type = r.s("type");
        }
        g.modified = now();
        g.modifyIp = r.ip;
        return info(g, r.me);
    }

    private Object removeMembers(Req r) {
        Group g = group(r.s("group_id"));
        if (!g.ownerId.equals(r.me.id)) throw new Fail("只有群主可以移除成员");
        List<String> ids = new ArrayList<>();
        for (String id : r.s("members").split("#")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (ids.isEmpty()) throw new Fail("请选择成员");
        if (ids.contains(g.ownerId)) throw new Fail("不能移除群主");
        for (String id : ids) if (!g.members.contains(id)) throw new Fail("该用户不在群里");
        g.members.removeAll(ids);
        return s.accounts.beans(members(g), r.me);
    }

    // ---- lookups ----

    private Group group(String id) {
        Group g = groups.get(id);
        if (g == null) throw new Fail("群不存在");
        return g;
    }

    private Group byHx(String hx) {
        for (Group g : groups.values()) if (g.hxGroupId.equals(hx)) return g;
        throw new Fail("群不存在");
    }

    private List<Group> newest() {
        List<Group> out = new ArrayList<>();
        for (Group g : groups.values()) out.add(0, g);
        return out;
    }

    private List<User> members(Group g) {
        List<User> out = new ArrayList<>();
        for (String id : g.members) out.add(s.accounts.users.get(id));
        return out;
    }

    // ---- JSON shapes ----

    private Map<String, Object> bean(Group g, User viewer) {
        return m("id", g.id, "name", g.name, "avatar", g.avatar, "desc", g.desc, "user_id", g.ownerId,
                "create_fee", "0", "join_fee", "0", "type", g.type, "join_num", str(g.members.size()),
                "hx_group_id", g.hxGroupId, "is_join", g.members.contains(viewer.id) ? "1" : "0", "status", "1",
                "modify_time", g.modified, "modify_ip", g.modifyIp, "create_time", g.created, "create_ip", g.createIp,
                "lat", g.lat, "lng", g.lng);
    }

    private List<Object> beans(List<Group> list, User viewer) {
        List<Object> out = new ArrayList<>();
        for (Group g : list) out.add(bean(g, viewer));
        return out;
    }

    /** GroupInfo: the group, its class name, the first members and the owner. */
    private Map<String, Object> info(Group g, User viewer) {
        Map<String, Object> b = bean(g, viewer);
        String typeName = s.posts.categories.get(g.type);
        b.put("type_name", typeName == null ? "" : typeName);
        List<User> members = members(g);
        b.put("users", s.accounts.beans(members.subList(0, Math.min(20, members.size())), viewer));
        b.put("group_master", list(s.accounts.bean(s.accounts.users.get(g.ownerId), viewer)));
        return b;
    }
}
