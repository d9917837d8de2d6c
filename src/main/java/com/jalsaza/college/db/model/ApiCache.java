/*
 * Row model for the API response cache: a request URL paired with the JSON text returned for it,
 * plus a nullable Long key.
 */
package com.jalsaza.college.db.model;

/**
 * 缓存Api数据的Model(返回的json数据是在content中)
 */

public class ApiCache {
    public Long cacheId; //主键
    public String url; //此url值是请求的url
    public String content; //json串放在此

    public ApiCache(Long cacheId, String url, String content) {
        this.cacheId = cacheId;
        this.url = url;
        this.content = content;
    }

    /**
     * Leaves cacheId null.
     */
    public ApiCache(String url, String content) {
        this.url = url;
        this.content = content;
    }

    public ApiCache() {

    }

    @Override
    public String toString() {
        return "ApiCache{" +
                "id=" + cacheId +
                ", url='" + url + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
