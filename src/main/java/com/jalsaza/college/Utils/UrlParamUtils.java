/*
 * Turns a map into a key=value query string and attaches it to a URL. The joiner is "?", "&" or
 * nothing, depending on whether the URL already contains or ends with "?". Keys and values are
 * joined as given, without encoding.
 */
package com.jalsaza.college.Utils;

import java.util.Map;

public class UrlParamUtils {
    public static String appendParams(String url, Map<String, String> params) {
        String paramStr = buildQueryString(params);
        // "a" becomes "a?x=1", "a?" becomes "a?x=1", and "a?y=2" becomes "a?y=2&x=1". A null or
        // empty map still adds the joiner.
        if (url.contains("?")) {
            if (url.endsWith("?")) {
                url += paramStr;
            } else {
                url += "&" + paramStr;
            }
        } else {
            url += "?" + paramStr;
        }
        return url;
    }

    public static String buildQueryString(Map<String, String> params) {
        // Pairs follow the map's iteration order, and a null map gives "".
        if (params == null) {
            return "";
        }
        StringBuilder paramStr = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramStr.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String result = paramStr.toString();
        // Drops the single "&" left after the last pair; an empty map leaves "".
        if (result.endsWith("&")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
