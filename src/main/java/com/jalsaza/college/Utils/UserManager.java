/*
 * Reads and writes the signed-in user's stored profile through UserPrefs and exposes its fields,
 * several of them under more than one name that return the same value. Each getter reads the
 * stored profile again, so a save through any setter shows in the next read. A missing user or
 * field gives an empty string instead of null. The last login's phone number is kept apart in
 * AppSettings under "account", so it outlives the profile.
 */
package com.jalsaza.college.Utils;

import com.jalsaza.college.model.apimodel.UniversityBean;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.model.apimodel.UserInfoModel;

/**
 * The signed-in user: what login and register returned (kept by UserPrefs) and the password.
 * The chat account is the user id, with the app password.
 */
public class UserManager {
    private static UserManager instance;

    private UserManager() {
    }

    /**
     * Created on first use; synchronized so two threads can't each build an instance. The instance
     * holds no state of its own.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public UserInfoModel getUserInfo() {
        return UserPrefs.getUser();
    }

    /**
     * The server sends the session token (utoken) with the user's own profile.
     */
    public void setUserInfo(UserInfoModel userInfo) {
        UserPrefs.saveUser(userInfo);
    }

    /**
     * Same as setUserInfo; unlike saveUser it leaves the stored account number alone.
     */
    public void saveUserInfo(UserInfoModel userInfo) {
        setUserInfo(userInfo);
    }

    /**
     * A login: the profile, and the phone number, which the login screen keeps after a logout.
     */
    public void saveUser(UserInfoModel userInfo) {
        setUserInfo(userInfo);
        // Only a profile with a res body updates the account, so a null profile keeps the
        // previously saved phone number.
        if (userInfo != null && userInfo.res != null) {
            AppSettings.getInstance().saveString("account", userInfo.res.mobile);
        }
    }

    public UserBean getCurrentUser() {
        UserInfoModel info = getUserInfo();
        return info == null ? null : info.res;
    }

    public UserBean getUser() {
        return getCurrentUser();
    }

    public UserBean getUserBean() {
        return getCurrentUser();
    }

    /**
     * Turns null into an empty string so callers can use the result without null checks.
     */
    private String field(String value) {
        return value == null ? "" : value;
    }

    public String getUserId() {
        UserBean user = getCurrentUser();
        return user == null ? "" : field(user.id);
    }

    public String getUid() {
        return getUserId();
    }

    public String getToken() {
        UserBean user = getCurrentUser();
        return user == null ? "" : field(user.utoken);
    }

    public String getUtoken() {
        return getToken();
    }

    public String getUserToken() {
        return getToken();
    }

    public void setToken(String token) {
        // The token is only written into an existing profile; without one nothing is stored. The
        // changed profile goes back through UserPrefs so later reads see it.
        UserInfoModel info = getUserInfo();
        if (info != null && info.res != null) {
            info.res.utoken = token;
            UserPrefs.saveUser(info);
        }
    }

    /**
     * The chat account name.
     */
    public String getUsername() {
        return getUserId();
    }

    public String getMianbaoId() {
        return getUserId();
    }

    public String getPassword() {
        // Empty string when no password has been stored.
        return UserPrefs.getPassword("");
    }

    public void savePassword(String password) {
        UserPrefs.savePassword(password);
    }

    public String getNickname() {
        UserBean user = getCurrentUser();
        return user == null ? "" : field(user.nickname);
    }

    public String getNickName() {
        return getNickname();
    }

    public String getAvatar() {
        UserBean user = getCurrentUser();
        return user == null ? "" : field(user.avatar);
    }

    public String getPhone() {
        UserBean user = getCurrentUser();
        return user == null ? "" : field(user.mobile);
    }

    /**
     * The phone number the last login used.
     */
    public String getAccount() {
        return AppSettings.getInstance().getString("account", "");
    }

    public UniversityBean getUniversity() {
        UserBean user = getCurrentUser();
        // The first entry of the user's university list, or null when there is no user or the list
        // is empty.
        return user == null || AppUtils.isCollectionEmpty(user.university) ? null : user.university.get(0);
    }
}
