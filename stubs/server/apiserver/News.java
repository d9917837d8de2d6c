// The project's stand-in for the app's API server: news ("大学攻略") tabs and articles, the
// entrance handbooks, collections, news categories and subscriptions, and the home banner.
package apiserver;

import apiserver.Accounts.User;
import apiserver.ApiServer.Fail;
import apiserver.ApiServer.Req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apiserver.ApiServer.esc;
import static apiserver.ApiServer.list;
import static apiserver.ApiServer.m;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.str;

final class News {

    /** A news category; level 1 are the tabs (topid 1..4), level 3 the columns one subscribes to. */
    static final class Category {
        int id, pid, topid, level, sort;
        String name;
    }

    /** An article: type "0" news, type "1" the entrance handbook of university uniId. */
    static final class Article {
        String id, cid, title, cover, summary, content, type, uniId, created;
        int views;
        List<Object> mapInfo = new ArrayList<>();
    }

    private final ApiServer s;
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<String, Article> articles = new LinkedHashMap<>();
    private final List<Map<String, Object>> ads = new ArrayList<>();
    /** user id → subscribed category ids / collected article ids, in the order added. */
    private final Map<String, Set<Integer>> subscriptions = new HashMap<>();
    private final Map<String, Set<String>> collects = new HashMap<>();

    News(ApiServer s) {
        this.s = s;
        seed();
        s.api("/news-newshome", true, r -> m("news_info", articleList(r.page(news(0, r.me))), "ad_info", ads()));
        s.api("/news-newslist", true, r -> {
            int tid = r.i("tid", 0);
            if (tid < 1 || tid > 4) throw new Fail("栏目不存在");
            return m("news_info", articleList(r.page(news(tid, r.me))), "ad_info", list());
        });
        s.api("/news-newsdetail", true, r -> {
            Article a = articles.get(r.s("nid"));
            if (a == null) throw new Fail("文章不存在");
            a.views++;
            Map<String, Object> b = article(a);
            b.put("content", a.content);
            b.put("is_collect", collected(r.me).contains(a.id) ? "1" : "0");
            return b;
        });
        s.api("/news-ruxueshouce", true, this::handbook);
        s.api("/collect-collectnews", true, r -> {
            Article a = articles.get(r.s("newsid"));
            if (a == null) throw new Fail("文章不存在");
            if (!collected(r.me).add(a.id)) throw new Fail("已经收藏过了");
            return "收藏成功";
        });
        s.api("/collect-uncollectnews", true, r -> {
            if (!collected(r.me).remove(r.s("newsid"))) throw new Fail("还没有收藏");
            return "已取消收藏";
        });
        s.api("/user-mycollect", true, r -> {
            List<Article> list = new ArrayList<>();
            for (String id : collected(r.me)) list.add(0, articles.get(id));
            List<Object> out = new ArrayList<>();
            for (Article a : r.page(list)) {
                Map<String, Object> b = article(a);
                b.put("content", a.content);
                out.add(b);
            }
            return out;
        });
        s.api("/news-savecategory", true, r -> {
            Category c = column(r.s("cate_id"));
            if (!subscribed(r.me).add(c.id)) throw new Fail("已经订阅过了");
            return "订阅成功";
        });
        s.api("/news-removeategory", true, r -> {
            Category c = column(r.s("cate_id"));
            if (!subscribed(r.me).remove(c.id)) throw new Fail("还没有订阅");
            return "已取消订阅";
        });
        s.api("/user-subscribelist", true, r -> {
            List<Object> out = new ArrayList<>();
            for (int id : subscribed(r.me)) out.add(category(categories.get(id), true));
            return out;
        });
        s.api("/application-share-news", false, r -> {
            Article a = articles.get(r.s("id"));
            if (a == null) return s.html("大学攻略", "<p>文章不存在</p>");
            return s.html(a.title, "<p>" + esc(a.summary) + "</p>" + a.content);
        });
    }

    private void seed() {
        String[] tabs = {"专业", "技能", "生活", "兴趣"};
        for (int i = 1; i <= 4; i++) category(i, 0, i, 1, tabs[i - 1]);
        category(101, 1, 1, 2, "工学");
        category(10101, 101, 1, 3, "计算机");
        category(10102, 101, 1, 3, "电子信息");
        category(102, 1, 1, 2, "经管");
        category(10201, 102, 1, 3, "金融");
        category(201, 2, 2, 2, "语言");
        category(20101, 201, 2, 3, "英语四六级");
        category(202, 2, 2, 2, "编程");
        category(20201, 202, 2, 3, "Java");
        category(301, 3, 3, 2, "校园生活");
        category(30101, 301, 3, 3, "宿舍");
        category(30102, 301, 3, 3, "食堂");
        category(401, 4, 4, 2, "文体");
        category(40101, 401, 4, 3, "篮球");
        category(40102, 401, 4, 3, "吉他");
        article("1", "10101", "计算机专业大一怎么学", "先打好数学和编程基础", 0x4a90e2);
        article("2", "20101", "四六级备考时间表", "从开学第一周排到考试前一天", 0x7ed321);
        article("3", "30102", "食堂隐藏菜单大揭秘", "每个窗口都有老生才知道的吃法", 0xf5a623);
        article("4", "40101", "新生杯篮球赛报名开始", "以院系为单位组队，九月底截止", 0xd0021b);
        article("5", "10201", "金融专业要考哪些证书", "证券从业、基金从业和CFA的先后", 0x9013fe);
        article("6", "20201", "Java 入门的三个建议", "装好JDK，写满一千行，读一本书", 0x50e3c2);
        Article book = article("7", "30101", "北京大学入学手册", "报到流程、宿舍、校园地图", 0x8c1d18);
        book.type = "1";
        book.uniId = "1";
        book.mapInfo.add(m("id", "1", "school_name", "北京大学", "part_id", "1", "pitch", "0", "zoom", "1",
                "heading", "0", "pano", "11011006120311115000", "sid", "1"));
        s.accounts.universities.get("1").newsId = book.id;
        Article ad = articles.get("4");
        ads.add(m("id", "1", "title", ad.title, "img", s.seedImage("banner-1", 0xd0021b), "desc", ad.summary,
                "ext", ad.id, "redirect_type", "1", "position_id", "1", "sort", "1", "status", "1",
                "create_time", ad.created, "create_user", "0", "publish_time", ad.created, "update_time", ad.created,
                "update_user", "0"));
    }

    private void category(int id, int pid, int topid, int level, String name) {
        Category c = new Category();
        c.id = id;
        c.pid = pid;
        c.topid = topid;
        c.level = level;
        c.sort = categories.size() + 1;
        c.name = name;
        categories.put(id, c);
    }

    private Article article(String id, String cid, String title, String summary, int rgb) {
        Article a = new Article();
        a.id = id;
        a.cid = cid;
        a.title = title;
        a.summary = summary;
        a.content = "<h2>" + esc(title) + "</h2><p>" + esc(summary) + "。</p>";
        a.cover = s.seedImage("news-" + id, rgb);
        a.type = "0";
        a.uniId = "";
        a.created = now();
        articles.put(id, a);
        return a;
    }

    // ---- state ----

    private Set<Integer> subscribed(User u) {
        if (!subscriptions.containsKey(u.id)) subscriptions.put(u.id, new LinkedHashSet<Integer>());
        return subscriptions.get(u.id);
    }

    private Set<String> collected(User u) {
        if (!collects.containsKey(u.id)) collects.put(u.id, new LinkedHashSet<String>());
        return collects.get(u.id);
    }

    /** A column one can subscribe to (level 3). */
    private Category column(String id) {
        Category c = id.matches("\\d{1,9}") ? categories.get(Integer.parseInt(id)) : null;
        if (c == null || c.level != 3) throw new Fail("栏目不存在");
        return c;
    }

    /**
     * News newest first: tab 0 everything, tabs 1..4 the articles of that tab, narrowed to my
     * subscribed columns when I have subscribed to any there.
     */
    private List<Article> news(int tab, User me) {
        Set<Integer> mine = new LinkedHashSet<>();
        for (int id : subscribed(me)) if (categories.get(id).topid == tab) mine.add(id);
        List<Article> out = new ArrayList<>();
        for (Article a : articles.values()) {
            if (!"0".equals(a.type)) continue;
            Category c = categories.get(Integer.parseInt(a.cid));
            if (tab == 0 || c.topid == tab && (mine.isEmpty() || mine.contains(c.id))) out.add(0, a);
        }
        return out;
    }

    private Object handbook(Req r) {
        Article a = null;
        for (Article x : articles.values()) if ("1".equals(x.type) && x.uniId.equals(r.s("university_id"))) a = x;
        if (a == null) throw new Fail("该学校暂无入学手册");
        a.views++;
        Map<String, Object> b = article(a);
        b.put("content", a.content);
        b.put("is_collect", collected(r.me).contains(a.id) ? "1" : "0");
        b.put("map_info", a.mapInfo);
        b.put("university_info", s.accounts.universityList(a.uniId));
        return b;
    }

    // ---- JSON shapes ----

    /** The home and news-tab banners. */
    List<Map<String, Object>> ads() {
        return ads;
    }

    private Map<String, Object> article(Article a) {
        Category c = categories.get(Integer.parseInt(a.cid));
        return m("id", a.id, "cate_name", c.name, "topid", str(c.topid), "cid", a.cid, "pid", str(c.pid),
                "title", a.title, "cover", a.cover, "summary", a.summary, "update_time", a.created,
                "create_time", a.created, "update_user", "0", "create_user", "0", "bind_university_id", a.uniId,
                "view_num", str(a.views), "type", a.type, "publish_time", a.created, "status", "1");
    }

    private List<Object> articleList(List<Article> list) {
        List<Object> out = new ArrayList<>();
        for (Article a : list) out.add(article(a));
        return out;
    }

    private Map<String, Object> category(Category c, boolean selected) {
        Category parent = categories.get(c.pid);
        return m("id", c.id, "name", c.name, "pname", parent == null ? "" : parent.name, "pid", c.pid,
                "level", c.level, "sort", c.sort, "topid", c.topid, "type", 0, "status", 1, "isSelect", selected);
    }
}
