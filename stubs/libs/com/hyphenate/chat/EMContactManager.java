// Stand-in for the Hyphenate chat SDK's EMContactManager (the SDK is not served): invitations and
// the blacklist on the in-memory ChatServer.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contact invitations and the blacklist of the logged-in user.
 */
public class EMContactManager {

    EMContactManager() {
    }

    /**
     * Contact events are for users other than the one doing the call, and only one user is logged
     * in per process, so the stand-in has no event to give the listener.
     */
    public void setContactListener(EMContactListener listener) {
    }

    /**
     * The app keeps no contact list of its own on the chat server; accepting only needs a login.
     */
    public void acceptInvitation(String username) throws HyphenateException {
        // The username is ignored here, unlike the real SDK, which adds that user as a contact on
        // the server.
        EMClient.getInstance().requireUser();
    }

    public void declineInvitation(String username) throws HyphenateException {
        EMClient.getInstance().requireUser();
    }

    /**
     * Messages from the user are refused; with both, messages to the user too.
     */
    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        String user = EMClient.getInstance().requireUser();
        if (username == null || username.length() == 0) {
            throw new HyphenateException(EMError.INVALID_PARAM, "empty user name");
        }
        synchronized (ChatServer.LOCK) {
            ChatServer.blacklistOf(user).put(username, both);
        }
    }

    public void removeUserFromBlackList(String username) throws HyphenateException {
        String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            ChatServer.blacklistOf(user).remove(username);
        }
    }

    public List<String> getBlackListUsernames() {
        String user = EMClient.getInstance().getCurrentUser();
        synchronized (ChatServer.LOCK) {
            Map<String, Boolean> map = user == null ? null : ChatServer.blacklists.get(user);
            return map == null ? new ArrayList<String>() : new ArrayList<String>(map.keySet());
        }
    }
}
