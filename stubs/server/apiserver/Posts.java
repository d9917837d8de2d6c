// The project's stand-in for the app's API server: topics, posts, replies, votes, scores and likes.
package apiserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class Posts {
    private final ApiServer s;
    /** Topic categories (interests and group classes): id → name. */
    final Map<String, String> categories = new LinkedHashMap<>();

    Posts(ApiServer s) {
        this.s = s;
        String[] names = {"运动", "音乐", "游戏", "学习", "美食", "旅行", "摄影", "电影"};
        for (int i = 0; i < names.length; i++) categories.put(String.valueOf(i + 1), names[i]);
        s.api("/topic-categorylist", true, r -> {
            java.util.List<Object> out = new java.util.ArrayList<>();
            for (Map.Entry<String, String> e : categories.entrySet()) out.add(ApiServer.m("id", e.getKey(), "name", e.getValue()));
            return out;
        });
    }

    int postCount(String uid) {
        return 0;
    }

    int replyCount(String uid) {
        return 0;
    }

    int praiseCount(String uid) {
        return 0;
    }
}
