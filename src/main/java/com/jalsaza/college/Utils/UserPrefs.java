/*
 * Persists user-related values through AppSettings: the user profile and password as Base64 text,
 * generic flags, a location, two per-group id lists, a login history and an account-conflict flag.
 * The profile is also kept in the static currentUser field, which getUser fills from storage on
 * first use and saveUser overwrites. The group lists and the login history are stored as Gson JSON
 * and changed read-modify-write: each change loads the whole stored value, edits it and saves all
 * of it back.
 */
package com.jalsaza.college.Utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.model.commonmodel.PicNotShowGroupModel;
import com.jalsaza.college.model.commonmodel.ReceiveNotNoitfyGroupModel;

import java.util.ArrayList;
import java.util.List;

public class UserPrefs {
    /**
     * In-memory copy of the user; once it is set, getUser returns it without reading storage.
     */
    public static UserInfoModel currentUser;

    /**
     * Stored under "UserInfo" as Base64 of the JSON, which getUser decodes before parsing.
     */
    @Deprecated
    private static void cacheUserInfo(String json) {
        AppSettings.getInstance().saveString("UserInfo", CommonUtils.base64Encode(json));
    }

    public static void saveUser(UserInfoModel user) {
        currentUser = user;
        cacheUserInfo(JsonParser.getInstance().toJson(user, UserInfoModel.class));
    }

    public static void saveLocation(String location) {
        AppSettings.getInstance().saveString("location", location);
    }

    /**
     * The parameter is the default returned when no location has been saved.
     */
    public static String getLocation(String location) {
        return AppSettings.getInstance().getString("location", location);
    }

    /**
     * Reads storage only while currentUser is null; if parsing yields null, currentUser stays null
     * and the next call reads storage again.
     */
    public static UserInfoModel getUser() {
        UserInfoModel user;
        if (currentUser != null) {
            user = currentUser;
        } else {
            String json = CommonUtils.base64Decode(AppSettings.getInstance().getString("UserInfo", ""));
            user = (UserInfoModel) JsonParser.getInstance().fromJson(json, UserInfoModel.class);
            currentUser = user;
        }
        return user;
    }

    public static void savePassword(String password) {
        AppSettings.getInstance().saveString("psw", CommonUtils.base64Encode(password));
    }

    /**
     * The default value goes through base64Decode as well, just like a stored value.
     */
    public static String getPassword(String defaultValue) {
        return CommonUtils.base64Decode(AppSettings.getInstance().getString("psw", defaultValue));
    }

    public static boolean getFlag(String key, boolean defaultValue) {
        return AppSettings.getInstance().getBoolean(key, defaultValue);
    }

    public static void setFlag(String key, boolean value) {
        AppSettings.getInstance().putBoolean(key, value);
    }

    /**
     * 将用户接收但不进行通知的群 加入缓存
     */
    public static void addReceiveNotNotifyGroup(String groupId) {
        // Adds the id only if it is absent: a null or empty list gets the id as its only entry, a
        // non-empty list that already holds it is left unchanged, and any other list gets it
        // appended. Example: stored ["a"] plus "a" saves ["a"] again; plus "b" saves ["a","b"].
        ReceiveNotNoitfyGroupModel res = getReceiveNotNotifyGroups();
        if (CommonUtils.isCollectionEmpty(res.list) || res.list.contains(groupId)) {
            if (res.list == null) {
                res.list = new ArrayList<>();
                res.list.add(groupId);
            } else if (res.list.size() == 0) {
                res.list.add(groupId);
            }
        } else {
            res.list.add(groupId);
        }
        String json = new GsonBuilder().create().toJson(res);
        AppSettings.getInstance().saveString("receiveNotNoifyGroups",json);
    }

    /**
     * 从接收不提醒的群 列表中移除该群
     */
    public static void removeReceiveNotNotifyGroup(String groupId) {
        // Removing an id that is not stored still rewrites the unchanged model.
        ReceiveNotNoitfyGroupModel res = getReceiveNotNotifyGroups();
        if (!CommonUtils.isCollectionEmpty(res.list)) {
            if (res.list.contains(groupId)) {
                res.list.remove(groupId);
            }
        }
        String json = new GsonBuilder().create().toJson(res);
        AppSettings.getInstance().saveString("receiveNotNoifyGroups",json);
    }

    /**
     * 检查一个群是否是接收但不提醒的类型
     */
    public static boolean isReceiveNotNotifyGroup(String groupId) {
        ReceiveNotNoitfyGroupModel res = getReceiveNotNotifyGroups();
        if (CommonUtils.isCollectionEmpty(res.list)) {
            return false;
        }
        if (res.list.contains(groupId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取用户接收但是不提醒的所有群消息
     */
    public static ReceiveNotNoitfyGroupModel getReceiveNotNotifyGroups() {
        // Returns a new model when nothing is stored or the JSON parses to null, so callers never
        // get null, though its list can be null or empty, which the callers check.
        String json = AppSettings.getInstance().getString("receiveNotNoifyGroups","");
        Gson gson = new GsonBuilder().create();
        ReceiveNotNoitfyGroupModel res = null;
        if (!TextUtils.isEmpty(json)) {
            res = gson.fromJson(json, ReceiveNotNoitfyGroupModel.class);
        }
        return res == null?new ReceiveNotNoitfyGroupModel():res;
    }

    /**
     * 将用户接收但不显示图片的群 加入缓存
     */
    public static void addPicNotShowGroup(String groupId) {
        // Same add-if-absent rule as addReceiveNotNotifyGroup, saved under its own key.
        PicNotShowGroupModel res = getPicNotShowGroups();
        if (CommonUtils.isCollectionEmpty(res.list) || res.list.contains(groupId)) {
            if (res.list == null) {
                res.list = new ArrayList<>();
                res.list.add(groupId);
            } else if (res.list.size() == 0) {
                res.list.add(groupId);
            }
        } else {
            res.list.add(groupId);
        }
        String json = new GsonBuilder().create().toJson(res);
        AppSettings.getInstance().saveString("PicNotShowGroupModel",json);
    }

    /**
     * 从接收不显示图片的群 列表中移除该群
     */
    public static void removePicNotShowGroup(String groupId) {
        PicNotShowGroupModel res = getPicNotShowGroups();
        if (!CommonUtils.isCollectionEmpty(res.list)) {
            if (res.list.contains(groupId)) {
                res.list.remove(groupId);
            }
        }
        String json = new GsonBuilder().create().toJson(res);
        AppSettings.getInstance().saveString("PicNotShowGroupModel",json);
    }

    /**
     * 检查一个群是否是接收但图片不显示的类型
     */
    public static boolean isPicNotShowGroup(String groupId) {
        PicNotShowGroupModel res = getPicNotShowGroups();
        if (CommonUtils.isCollectionEmpty(res.list)) {
            return false;
        }
        if (res.list.contains(groupId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取用户接收但是不显示图片的所有群消息
     */
    public static PicNotShowGroupModel getPicNotShowGroups() {
        String json = AppSettings.getInstance().getString("PicNotShowGroupModel","");
        Gson gson = new GsonBuilder().create();
        PicNotShowGroupModel res = null;
        if (!TextUtils.isEmpty(json)) {
            res = gson.fromJson(json, PicNotShowGroupModel.class);
        }
        return res == null?new PicNotShowGroupModel():res;
    }

    /**
     * 记录用户的登录历史
     */
    public static void recordLoginHistory(){
        // Appends the current user id only if it is not already present, so ids stay in the order
        // of first login.
        List<String> res = getLoginHistory();
        if (res == null) {
            res = new ArrayList<>();
        }
        if (!res.contains(UserManager.getInstance().getUserId())) {
            res.add(UserManager.getInstance().getUserId());
        }
        String json = new GsonBuilder().create().toJson(res);
        AppSettings.getInstance().saveString("UserLoginHistory",json);
    }

    /**
     * Returns null, not an empty list, when no history is stored; Gson parses the JSON into a raw
     * List.
     */
    public static List<String> getLoginHistory() {
        String json = AppSettings.getInstance().getString("UserLoginHistory","");
        List<String> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = new GsonBuilder().create().fromJson(json, List.class);
        }
        return list;
    }

    /**
     * 记录用户登录如果是新用户登录的      返回对应的boolean值
     * true表示有新用户   false 表示是老用户登录的
     */
    public static boolean recordLoginIfNew() {
        //表示有新用户登录的
        boolean isNew = false;
        // With no current user id the result is false and nothing is recorded. Otherwise an empty
        // history, or one lacking the id, counts as new, and recordLoginHistory adds the id,
        // reading the history a second time.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            List<String> loginHistory = UserPrefs.getLoginHistory();
            if (CommonUtils.isCollectionEmpty(loginHistory)) {
                UserPrefs.recordLoginHistory();
                isNew = true;
            } else if (!loginHistory.contains(UserManager.getInstance().getUserId())) {
                UserPrefs.recordLoginHistory();
                isNew = true;
            } else {
                isNew = false;
            }
        }
        return isNew;
    }

    /**
     * 保存用户的 账号是否冲突的标示
     */
    public static void setAccountConflict(boolean isConflict) {
        AppSettings.getInstance().putBoolean("AccountConflict", isConflict);
    }

    /**
     * 获取用户的 账号是否冲突的标示
     */
    public static boolean getAccountConflict(boolean def) {
        return AppSettings.getInstance().getBoolean("AccountConflict", def);
    }
}
