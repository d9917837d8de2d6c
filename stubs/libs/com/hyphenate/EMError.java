// Stand-in for the Hyphenate chat SDK's EMError codes (the SDK is not served).
package com.hyphenate;

/**
 * Error codes the stand-in reports through EMCallBack.onError and HyphenateException.
 */
public class EMError {
    public static final int INVALID_PARAM = 101;
    /** login while another user is logged in */
    public static final int USER_ALREADY_LOGIN = 200;
    /** A call that needs a logged-in user was made without one (ChatManager re-logs in on it). */
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_ALREADY_EXIST = 203;
    public static final int USER_NOT_FOUND = 204;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
    public static final int USER_PERMISSION_DENIED = 210;
    public static final int GROUP_INVALID_ID = 600;
    public static final int GROUP_NOT_JOINED = 602;
    public static final int GROUP_PERMISSION_DENIED = 603;
    public static final int GROUP_MEMBERS_FULL = 604;
}
