// The project's stand-in for the app's API server: accounts and sessions, SMS codes, the profile
// steps, user center, sign-in and gold tasks, plus the universities and provinces they refer to.
package apiserver;

import apiserver.ApiServer.Fail;
import apiserver.ApiServer.Reply;
import apiserver.ApiServer.Req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apiserver.ApiServer.list;
import static apiserver.ApiServer.m;
import static apiserver.ApiServer.md5;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.str;
import static apiserver.ApiServer.today;
import static apiserver.ApiServer.yesterday;

final class Accounts {
    /** SMS code types: register, change phone (the app sends "302"), forgot password. */
    static final String SMS_REGISTER = "301", SMS_MOBILE = "302", SMS_FORGET = "303";
    private static final long CODE_TTL_MS = 10 * 60 * 1000L;

    /** Gold tasks by task_id: {name, desc, gold, times per day (0 = no daily limit)}. */
    static final int TASK_SIGN = 1, TASK_POST = 2, TASK_REPLY = 3, TASK_LIKES = 5;
    private static final Map<Integer, Object[]> TASKS = new HashMap<>();

    static {
        TASKS.put(TASK_SIGN, new Object[]{"每日签到", "每天签到领面包", 5, 1});
        TASKS.put(TASK_POST, new Object[]{"发帖", "每日限定50面包", 10, 5});
        TASKS.put(TASK_REPLY, new Object[]{"回帖", "每日限定50面包", 10, 5});
        TASKS.put(TASK_LIKES, new Object[]{"单帖被50人赞", "", 10, 0});
    }

    static final class User {
        final String id;
        String mobile, pwd, token;
        String nickname, avatar = "", cover = "", sex = "", sexTag = "", provId = "", cityId = "", year = "";
        String regStep = "1", regTime, regIp = "", lastLoginTime = "", lastLoginIp = "", lastLoginDay = "", updateTime;
        String universityId = "", interests = "", pushToken = "", circleSeen = "";
        int loginNum, gold, signDays, homeViews;
        String lastSignDay = "", lastSignTime = "";
        /** Ids of the users I follow, in the order followed. */
        final Set<String> focus = new LinkedHashSet<>();
        /** TT (翻牌子) album, paths under ossUrl; [0] is the cover. */
        final List<String> photos = new ArrayList<>();
        /** TT match settings: sex "0" any / "1" female / "2" male; year "0" any / "1" senior / "2" junior / "3" same; prov "0" nationwide. */
        String ttSex = "0", ttYear = "0", ttProv = "0";
        String taskDay = "";
        final Map<Integer, Integer> tasksDone = new HashMap<>();

        User(String id) {
            this.id = id;
        }
    }

    static final class University {
        String id, name, shortName, code, provId, cityId, belong, pub, level, logo, topicId = "", newsId = "";
    }

    private final ApiServer s;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, University> universities = new LinkedHashMap<>();
    /** Province code → name and city code → name, as in the app's local city table (11 / 110100). */
    final Map<String, String> provinces = new LinkedHashMap<>();
    final Map<String, String> cities = new LinkedHashMap<>();
    /** "mobile|type" → {code, expiry millis}. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** Anonymous start-up visits ("daily login") per day. */
    private final Map<String, Integer> visits = new HashMap<>();

    Accounts(ApiServer s) {
        this.s = s;
        seed();
        s.api("/sms-sendcode", false, this::sendCode);
        s.api("/user-register", false, this::register);
        s.api("/user-login", false, this::login);
        s.api("/user-forgetpwd", false, this::forgetPassword);
        s.api("/user-loginout", true, r -> {
            r.me.token = null;
            return "退出成功";
        });
        s.api("/user-uploadavatar", true, this::uploadAvatar);
        s.api("/user-baseinfo", true, this::baseInfo);
        s.api("/user-extendinfo", true, this::extendInfo);
        s.api("/user-center", true, r -> bean(r.me, r.me));
        s.api("/user-daylogin", false, r -> {
            // The app sends this at start with uid and utoken empty: one visit of the day; a
            // signed-in caller also counts as the day's login.
            User u = session(r.s("uid"), r.s("utoken"));
            if (u != null) touchLogin(u, r);
            Integer n = visits.get(today());
            visits.put(today(), n == null ? 1 : n + 1);
            return m("day", today(), "visits", visits.get(today()));
        });
        s.api("/user-mytask", true, this::myTasks);
        s.api("/user-todaysign", true, this::daySign);
        s.api("/user-checkypwd", true, r -> {
            if (!passwordMatches(r.me, r.need("password", "请输入密码"))) throw new Fail("密码错误");
            return "验证成功";
        });
        s.api("/user-modifymobile", true, this::modifyMobile);
        s.api("/user-binduniversity", true, r -> {
            University u = universities.get(r.s("university_id"));
            if (u == null) throw new Fail("学校不存在");
            r.me.universityId = u.id;
            r.me.updateTime = now();
            return "绑定成功";
        });
        s.api("/app-forceupdate", true, r -> {
            String[] release = release();
            return release == null
                    ? m("type", "0", "download", "", "message", "")
                    : m("type", release[0], "download", release[1], "message", release[2]);
        });
        s.api("/user-token-getui", true, r -> {
            r.me.pushToken = r.need("token", "缺少推送token");
            return "保存成功";
        });
        s.api("/duiba/index", false, r -> {
            User u = session(r.s("uid"), r.s("utoken"));
            if (u == null) return s.html("面包商城", "<p>请先登录</p>");
            return s.html("面包商城", "<p>" + ApiServer.esc(u.nickname) + "，你有 " + u.gold + " 个面包。</p>");
        });
        s.api("/application-share-downpage", false, r -> s.html("面包校园",
                "<p>大学生的校园社区：话题、投票、晒照、翻牌子、群聊。</p><p>已有 " + users.size() + " 位同学加入。</p>"));
    }

    private void seed() {
        provinces.put("11", "北京市");
        provinces.put("31", "上海市");
        provinces.put("42", "湖北省");
        provinces.put("44", "广东省");
        cities.put("110100", "北京市");
        cities.put("310100", "上海市");
        cities.put("420100", "武汉市");
        cities.put("440100", "广州市");
        cities.put("440300", "深圳市");
        university("1", "北京大学", "北大", "10001", "11", "110100", 0x8c1d18);
        university("2", "清华大学", "清华", "10003", "11", "110100", 0x660874);
        university("3", "复旦大学", "复旦", "10246", "31", "310100", 0x0e419c);
        university("4", "武汉大学", "武大", "10486", "42", "420100", 0x2b6e4f);
        university("5", "中山大学", "中大", "10558", "44", "440100", 0x00573a);
    }

    private void university(String id, String name, String shortName, String code, String prov, String city, int rgb) {
        University u = new University();
        u.id = id;
        u.name = name;
        u.shortName = shortName;
        u.code = code;
        u.provId = prov;
        u.cityId = city;
        u.belong = "教育部";
        u.pub = "1";
        u.level = "本科";
        u.logo = s.seedImage("university-" + id, rgb);
        universities.put(id, u);
    }

    /**
     * The newest published app release {type, download, message}: system property college.release,
     * "type|download url|message" (type "1" forced, "2" optional), read on each check; none when unset.
     */
    private static String[] release() {
        String value = System.getProperty("college.release", "");
        String[] parts = value.split("\\|", 3);
        return parts.length == 3 ? parts : null;
    }

    // ---- sessions and passwords ----

    User session(String uid, String token) {
        User u = users.get(uid);
        return u != null && u.token != null && !token.isEmpty() && u.token.equals(token) ? u : null;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    /** The register call sends md5-hex of the password, login and the old-password check send it plain. */
    private static boolean passwordMatches(User u, String password) {
        return md5(password).equals(u.pwd) || password.equalsIgnoreCase(u.pwd);
    }

    private static String storedPassword(String password) {
        if (password.matches("[0-9a-fA-F]{32}")) return password.toLowerCase();
        if (password.length() < 6 || password.length() > 16) throw new Fail("密码长度为6-16位");
        return md5(password);
    }

    private static String checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
        return mobile;
    }

    private void touchLogin(User u, Req r) {
        if (!today().equals(u.lastLoginDay)) u.loginNum++;
        u.lastLoginDay = today();
        u.lastLoginTime = now();
        u.lastLoginIp = r.ip;
    }

    // ---- SMS codes ----

    private Object sendCode(Req r) {
        String mobile = checkMobile(r.s("mobile"));
        String type = r.s("type");
        User owner = byMobile(mobile);
        if (SMS_REGISTER.equals(type)) {
            if (owner != null) throw new Fail("该手机号已注册");
        } else if (SMS_FORGET.equals(type)) {
            if (owner == null) throw new Fail("该手机号未注册");
        } else if (SMS_MOBILE.equals(type)) {
            if (owner != null) throw new Fail("该手机号已被使用");
        } else {
            throw new Fail("验证码类型错误");
        }
        String code = String.format("%06d", s.random.nextInt(1000000));
        codes.put(mobile + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL_MS)});
        s.log("[sms] mobile=" + mobile + " type=" + type + " code=" + code);
        return m("url", "", "content", "验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7) + "，10分钟内有效",
                "info", "", "code", "");
    }

    /** Checks and uses up the code sent to this mobile for this purpose. */
    private void useCode(String mobile, String type, String code) {
        String key = mobile + "|" + type;
        String[] c = codes.get(key);
        if (c == null || !c[0].equals(code)) throw new Fail("验证码错误");
        codes.remove(key);
        if (System.currentTimeMillis() > Long.parseLong(c[1])) throw new Fail("验证码已过期，请重新获取");
    }

    // ---- account ----

    private Object register(Req r) {
        String mobile = checkMobile(r.s("mobile"));
        String password = storedPassword(r.need("password", "请输入密码"));
        String code = r.need("code", "请输入验证码");
        if (byMobile(mobile) != null) throw new Fail("该手机号已注册");
        useCode(mobile, SMS_REGISTER, code);
        User u = new User(String.valueOf(s.next("user", 10001)));
        u.mobile = mobile;
        u.pwd = password;
        u.token = s.token(16);
        u.nickname = "新同学" + mobile.substring(7);
        u.regTime = now();
        u.regIp = r.ip;
        u.updateTime = u.regTime;
        users.put(u.id, u);
        touchLogin(u, r);
        return bean(u, u);
    }

    private Object login(Req r) {
        String mobile = r.need("username", "请输入手机号码");
        String password = r.need("password", "请输入密码");
        User u = byMobile(mobile);
        if (u == null) throw new Fail("该手机号未注册");
        if (!passwordMatches(u, password)) throw new Fail("密码错误");
        if (u.token == null) u.token = s.token(16);
        touchLogin(u, r);
        return bean(u, u);
    }

    private Object forgetPassword(Req r) {
        String mobile = checkMobile(r.s("mobile"));
        String code = r.need("code", "请输入验证码");
        String password = storedPassword(r.need("password", "请输入新密码"));
        User u = byMobile(mobile);
        if (u == null) throw new Fail("该手机号未注册");
        useCode(mobile, SMS_FORGET, code);
        u.pwd = password;
        u.token = null;
        u.updateTime = now();
        return "密码修改成功，请重新登录";
    }

    private Object modifyMobile(Req r) {
        String mobile = checkMobile(r.s("mobile"));
        String code = r.need("code", "请输入验证码");
        User owner = byMobile(mobile);
        if (owner == r.me) throw new Fail("这已经是你的手机号");
        if (owner != null) throw new Fail("该手机号已被使用");
        useCode(mobile, SMS_MOBILE, code);
        r.me.mobile = mobile;
        r.me.updateTime = now();
        return bean(r.me, r.me);
    }

    // ---- profile steps: reg_step 1 avatar → 2 base info → 3 interests → 4 complete ----

    private Object uploadAvatar(Req r) {
        User u = r.me;
        // kept as a full address: the app shows avatars as given (only some of its screens add ossUrl)
        u.avatar = fileUrl(r.need("img", "请先上传头像"));
        u.updateTime = now();
        if ("1".equals(u.regStep)) u.regStep = "2";
        return bean(u, u);
    }

    private Object baseInfo(Req r) {
        User u = r.me;
        if ("1".equals(u.regStep)) throw new Fail("请先上传头像");
        String nickname = r.need("nickname", "请输入昵称");
        if (nickname.length() > 16) throw new Fail("昵称最多16个字");
        int tag = r.i("sextag", 0);
        if (tag < 1 || tag > 8) throw new Fail("请选择标签");
        String prov = r.s("prov_id"), city = r.s("city_id");
        if (!prov.matches("[1-9]\\d*") || !city.matches("[1-9]\\d*")) throw new Fail("请选择地区");
        String year = r.s("year");
        if (!year.matches("\\d{4}")) throw new Fail("请选择入学年份");
        u.nickname = nickname;
        u.sexTag = String.valueOf(tag);
        u.sex = tag <= 4 ? "0" : "1"; // tags 1-4 are the boys' labels, 5-8 the girls'
        u.provId = prov;
        u.cityId = city;
        u.year = year;
        u.updateTime = now();
        if ("2".equals(u.regStep)) u.regStep = "3";
        return bean(u, u);
    }

    private Object extendInfo(Req r) {
        User u = r.me;
        if ("1".equals(u.regStep) || "2".equals(u.regStep)) throw new Fail("请先完善基本资料");
        List<String> ids = new ArrayList<>();
        for (String id : r.s("xingqu").split("#")) {
            if (s.posts.categories.containsKey(id.trim()) && !ids.contains(id.trim())) ids.add(id.trim());
        }
        if (ids.isEmpty()) throw new Fail("请选择兴趣");
        u.interests = String.join("#", ids);
        u.updateTime = now();
        if ("3".equals(u.regStep)) u.regStep = "4";
        return bean(u, u);
    }

    /** A path from the file store's upload as a full address under the file store (college.ossUrl). */
    private String fileUrl(String path) {
        if (path.startsWith("http")) return path;
        String base = System.getProperty("college.ossUrl", "http://127.0.0.1:" + s.port() + "/files");
        return base + (path.startsWith("/") ? "" : "/") + path;
    }

    // ---- sign-in and gold tasks ----

    private Object daySign(Req r) {
        User u = r.me;
        if (today().equals(u.lastSignDay)) throw new Fail("今天已经签到过了");
        u.signDays = yesterday().equals(u.lastSignDay) ? u.signDays + 1 : 1;
        u.lastSignDay = today();
        u.lastSignTime = now();
        int gold = award(u, TASK_SIGN);
        return new Reply(m("days", u.signDays, "last_time", u.lastSignTime),
                m("show_task", gold > 0 ? 1 : 0, "task_process", list(task(u, TASK_SIGN))));
    }

    private Object myTasks(Req r) {
        User u = r.me;
        resetTasks(u);
        List<Object> finished = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : u.tasksDone.entrySet()) {
            int max = (Integer) TASKS.get(e.getKey())[3];
            finished.add(m("task_id", str(e.getKey()), "status", max > 0 && e.getValue() >= max ? "1" : "0"));
        }
        return m("gold", str(u.gold), "user_sign", list(m("days", streak(u), "last_time", u.lastSignTime)),
                "finish_task", finished);
    }

    private static void resetTasks(User u) {
        if (!today().equals(u.taskDay)) {
            u.taskDay = today();
            u.tasksDone.clear();
        }
    }

    /** Counts a task done and pays its gold; returns the gold paid (0 once today's limit is reached). */
    int award(User u, int taskId) {
        resetTasks(u);
        Object[] t = TASKS.get(taskId);
        int done = u.tasksDone.containsKey(taskId) ? u.tasksDone.get(taskId) : 0;
        int max = (Integer) t[3];
        if (max > 0 && done >= max) return 0;
        u.tasksDone.put(taskId, done + 1);
        u.gold += (Integer) t[2];
        return (Integer) t[2];
    }

    /** A TaskProcess entry (numbers, which both the int and the String forms of the app's models read). */
    Map<String, Object> task(User u, int taskId) {
        Object[] t = TASKS.get(taskId);
        int done = u.tasksDone.containsKey(taskId) ? u.tasksDone.get(taskId) : 0;
        int max = (Integer) t[3];
        return m("task_name", t[0], "task_desc", t[1], "task_type", taskId, "task_gold", t[2], "task_exp", 0, "csc", "",
                "max_times", max, "done_times", done, "complete_status", max > 0 && done >= max ? 1 : 0, "task_id", taskId);
    }

    private static int streak(User u) {
        return today().equals(u.lastSignDay) || yesterday().equals(u.lastSignDay) ? u.signDays : 0;
    }

    // ---- JSON shapes ----

    /** UserBean as seen by viewer (private fields and the token only for oneself). */
    Map<String, Object> bean(User u, User viewer) {
        boolean self = viewer != null && viewer.id.equals(u.id);
        Map<String, Object> b = m("id", u.id, "nickname", u.nickname, "cover", u.cover, "avatar", u.avatar, "role", "0",
                "reg_step", u.regStep, "sex", u.sex, "gender", u.sex, "prov_id", u.provId,
                "prov_name", provinces.containsKey(u.provId) ? provinces.get(u.provId) : "", "city_id", u.cityId,
                "reg_time", u.regTime, "last_login_time", u.lastLoginTime, "login_num", str(u.loginNum), "status", "1",
                "update_time", u.updateTime, "lick_topic", u.interests, "enter_school_year", u.year, "sex_tag", u.sexTag,
                "university_id", u.universityId, "show_university", "1", "university", universityList(u.universityId),
                "gold", u.gold, "sign", list(m("days", streak(u), "last_time", u.lastSignTime)), "stat", list(stat(u)),
                "is_sign", today().equals(u.lastSignDay) ? "1" : "0",
                "is_focus", viewer != null && viewer.focus.contains(u.id) ? "1" : "0");
        if (self) {
            b.put("mobile", u.mobile);
            b.put("reg_ip", u.regIp);
            b.put("last_login_ip", u.lastLoginIp);
            b.put("utoken", u.token);
        }
        return b;
    }

    List<Object> beans(List<User> list, User viewer) {
        List<Object> out = new ArrayList<>();
        for (User u : list) out.add(bean(u, viewer));
        return out;
    }

    static Map<String, Object> mini(User u) {
        return m("id", u.id, "nickname", u.nickname, "avatar", u.avatar);
    }

    Map<String, Object> stat(User u) {
        return m("user_id", u.id, "focus_num", str(u.focus.size()), "post_total", str(s.posts.postCount(u.id)),
                "reply_total", str(s.posts.replyCount(u.id)), "good_total", str(s.posts.praiseCount(u.id)),
                "home_view_total", str(u.homeViews), "fans_num", str(fans(u.id).size()));
    }

    /** Users who follow uid, latest first. */
    List<User> fans(String uid) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) if (u.focus.contains(uid)) out.add(0, u);
        return out;
    }

    List<Object> universityList(String id) {
        University u = universities.get(id);
        return u == null ? list() : list(university(u));
    }

    static Map<String, Object> university(University u) {
        return m("news_id", u.newsId, "id", u.id, "name", u.name, "short_name", u.shortName, "uni_code", u.code,
                "prov_id", u.provId, "city_id", u.cityId, "belong", u.belong, "uni_public", u.pub, "logo", u.logo,
                "uni_level", u.level, "topic_id", u.topicId);
    }

    User user(String id, String missing) {
        User u = users.get(id);
        if (u == null) throw new Fail(missing);
        return u;
    }
}
