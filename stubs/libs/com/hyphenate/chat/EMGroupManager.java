// Stand-in for the Hyphenate chat SDK's EMGroupManager (the SDK is not served): groups on the
// in-memory ChatServer. The blocking calls run on the calling thread.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups of the logged-in user: create, join, leave, members, name, message blocking.
 */
public class EMGroupManager {

    public enum EMGroupStyle {
        EMGroupStylePublicOpenJoin
    }

    public static class EMGroupOptions {
        public int maxUsers = 200;
        public EMGroupStyle style = EMGroupStyle.EMGroupStylePublicOpenJoin;
    }

    EMGroupManager() {
    }

    /**
     * Group events are for users other than the one doing the call, and only one user is logged in
     * per process, so the stand-in has no event to give the listener.
     */
    public void addGroupChangeListener(EMGroupChangeListener listener) {
    }

    /**
     * Groups are held in memory, so there is nothing to load.
     */
    public void loadAllGroups() {
    }

    /**
     * The groups the logged-in user is in (empty when nobody is logged in).
     */
    public List<EMGroup> getAllGroups() {
        String user = EMClient.getInstance().getCurrentUser();
        List<EMGroup> joined = new ArrayList<EMGroup>();
        synchronized (ChatServer.LOCK) {
            for (EMGroup group : ChatServer.groups.values()) {
                if (group.members.contains(user)) {
                    joined.add(group);
                }
            }
        }
        return joined;
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        EMClient.getInstance().requireUser();
        return getAllGroups();
    }

    /**
     * A group the logged-in user is in, or null.
     */
    public EMGroup getGroup(String groupId) {
        String user = EMClient.getInstance().getCurrentUser();
        synchronized (ChatServer.LOCK) {
            EMGroup group = groupId == null ? null : ChatServer.groups.get(groupId);
            return group != null && group.members.contains(user) ? group : null;
        }
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            return ChatServer.group(groupId);
        }
    }

    /**
     * Creates a group owned by the logged-in user with the given members.
     */
    public EMGroup createGroup(String groupName, String desc, String[] members, String reason,
                               EMGroupOptions options) throws HyphenateException {
        String owner = EMClient.getInstance().requireUser();
        if (groupName == null || groupName.length() == 0) {
            throw new HyphenateException(EMError.INVALID_PARAM, "empty group name");
        }
        EMGroupOptions opts = options != null ? options : new EMGroupOptions();
        synchronized (ChatServer.LOCK) {
            EMGroup group = new EMGroup(ChatServer.newGroupId(), groupName, owner, opts.maxUsers);
            group.members.add(owner);
            if (members != null) {
                for (String member : members) {
                    ChatServer.addMember(group, member);
                }
            }
            ChatServer.groups.put(group.groupId, group);
            return group;
        }
    }

    public void changeGroupName(String groupId, String groupName) throws HyphenateException {
        String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            EMGroup group = ChatServer.group(groupId);
            ChatServer.checkManager(group, user);
            group.groupName = groupName;
        }
    }

    /**
     * Adds users to a group the logged-in user is in.
     */
    public void addUsersToGroup(String groupId, String[] newMembers) throws HyphenateException {
        String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            EMGroup group = ChatServer.externalGroup(groupId, user);
            ChatServer.checkMember(group, user);
            for (String member : newMembers) {
                ChatServer.addMember(group, member);
            }
        }
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            EMGroup group = ChatServer.group(groupId);
            ChatServer.checkManager(group, user);
            if (username == null || username.equals(group.owner)) {
                throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "the owner can't be removed");
            }
            ChatServer.checkMember(group, username);
            group.members.remove(username);
            group.blockedBy.remove(username);
        }
    }

    /**
     * Every group is open to join (the only style the app makes), so applying joins at once.
     */
    public void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            ChatServer.addMember(ChatServer.externalGroup(groupId, user), user);
        }
    }

    /**
     * The owner may not leave (the group would have nobody to run it).
     */
    public void leaveGroup(String groupId) throws HyphenateException {
        String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            EMGroup group = ChatServer.externalGroup(groupId, user);
            ChatServer.checkMember(group, user);
            if (user.equals(group.owner)) {
                throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "the owner can't leave");
            }
            group.members.remove(user);
            group.blockedBy.remove(user);
        }
    }

    /** The owner lets the applicant in. */
    public void acceptApplication(String applicant, String groupId) throws HyphenateException {
        String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            EMGroup group = ChatServer.group(groupId);
            ChatServer.checkManager(group, user);
            ChatServer.addMember(group, applicant);
        }
    }

    /** The owner turns the applicant down; nothing changes. */
    public void declineApplication(String applicant, String groupId, String reason) throws HyphenateException {
        String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            ChatServer.checkManager(ChatServer.group(groupId), user);
        }
    }

    /** The logged-in user joins the group they were invited to. */
    public EMGroup acceptInvitation(String groupId, String inviter) throws HyphenateException {
        String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            EMGroup group = ChatServer.group(groupId);
            ChatServer.addMember(group, user);
            return group;
        }
    }

    /** The logged-in user turns the invitation down; nothing changes. */
    public void declineInvitation(String groupId, String inviter, String reason) throws HyphenateException {
        EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            ChatServer.group(groupId);
        }
    }

    /** The logged-in user stops receiving the group's messages. */
    public void blockGroupMessage(String groupId) throws HyphenateException {
        setBlocked(groupId, true);
    }

    public void unblockGroupMessage(String groupId) throws HyphenateException {
        setBlocked(groupId, false);
    }

    private void setBlocked(String groupId, boolean blocked) throws HyphenateException {
        String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            EMGroup group = ChatServer.externalGroup(groupId, user);
            ChatServer.checkMember(group, user);
            if (blocked) {
                group.blockedBy.add(user);
            } else {
                group.blockedBy.remove(user);
            }
        }
    }
}
