// Stand-in for the Hyphenate chat SDK's EMClient (the SDK is not served): the client of the
// in-memory ChatServer. Callbacks are made on the calling thread.
package com.hyphenate.chat;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point: accounts, login state, and the chat, group and contact managers.
 */
public class EMClient {

    private static final String TAG = "EMClient";
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

    private volatile String currentUser;
    private volatile boolean debugMode;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The in-memory server needs no set-up and the default options have nothing to apply.
     */
    public void init(Context context, EMOptions options) {
        log("init " + context.getPackageName());
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Checks the password; an unknown account gives USER_NOT_FOUND. On success the connection
     * listeners are told before the callback, and the group events kept for the user after it.
     */
    public void login(String username, String password, EMCallBack callback) {
        int error = 0;
        String message = null;
        synchronized (ChatServer.LOCK) {
            String stored = username == null ? null : ChatServer.accounts.get(username);
            if (stored == null) {
                error = EMError.USER_NOT_FOUND;
                message = "user not found: " + username;
            } else if (!stored.equals(password == null ? "" : password)) {
                error = EMError.USER_AUTHENTICATION_FAILED;
                message = "wrong password";
            } else if (currentUser != null && !currentUser.equals(username)) {
                error = EMError.USER_ALREADY_LOGIN;
                message = currentUser + " is logged in";
            } else {
                currentUser = username;
            }
        }
        log("login " + username + (error == 0 ? " ok" : " failed: " + message));
        if (error != 0) {
            callback.onError(error, message);
            return;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        callback.onSuccess();
        groupManager.deliverPending(username);
    }

    public void createAccount(String username, String password) throws HyphenateException {
        if (username == null || username.length() == 0) {
            throw new HyphenateException(EMError.INVALID_PARAM, "empty user name");
        }
        synchronized (ChatServer.LOCK) {
            if (ChatServer.accounts.containsKey(username)) {
                throw new HyphenateException(EMError.USER_ALREADY_EXIST, "user exists: " + username);
            }
            ChatServer.accounts.put(username, password == null ? "" : password);
        }
        log("account created: " + username);
    }

    public int logout(boolean unbindToken) {
        String user = currentUser;
        currentUser = null;
        log("logout " + user);
        return 0;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /**
     * This reports a login, not a network link: it is true from a successful login until logout,
     * whereas the SDK reports whether its connection to the chat server is up.
     */
    public boolean isConnected() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean updateCurrentUserNick(String nickname) {
        synchronized (ChatServer.LOCK) {
            if (currentUser == null) {
                return false;
            }
            ChatServer.nicknames.put(currentUser, nickname);
            return true;
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    /** The logged-in user, or USER_NOT_LOGIN. */
    String requireUser() throws HyphenateException {
        String user = currentUser;
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return user;
    }

    void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
