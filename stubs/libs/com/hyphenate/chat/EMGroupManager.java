// Stand-in for the Hyphenate chat SDK's EMGroupManager (the SDK is not served): groups on the
// in-memory ChatServer. The blocking calls run on the calling thread.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Groups of the logged-in user: create, join, leave, members, name, message blocking, and the
 * group events these calls make for other users.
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

    private final List<EMGroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

    /**
     * The listener hears the group events of the logged-in user: those made while the user is
     * logged in at once, the others at the user's next login.
     */
    public void addGroupChangeListener(EMGroupChangeListener listener) {
        groupChangeListeners.add(listener);
    }

    /** Hands the event to the user now if logged in, else keeps it for the next login. LOCK held. */
    private void postEvent(String user, ChatServer.GroupEvent event) {
        if (user == null) {
            return;
        }
        if (user.equals(EMClient.getInstance().getCurrentUser())) {
            deliver(event);
            return;
        }
        List<ChatServer.GroupEvent> events = ChatServer.groupEvents.get(user);
        if (events == null) {
            events = new ArrayList<ChatServer.GroupEvent>();
            ChatServer.groupEvents.put(user, events);
        }
        events.add(event);
    }

    /** At login: the events that came while the user was not logged in, oldest first. */
    void deliverPending(String user) {
        List<ChatServer.GroupEvent> events;
        synchronized (ChatServer.LOCK) {
            events = ChatServer.groupEvents.remove(user);
        }
        if (events != null) {
            for (ChatServer.GroupEvent event : events) {
                deliver(event);
            }
        }
    }

    private void deliver(ChatServer.GroupEvent event) {
        for (EMGroupChangeListener listener : groupChangeListeners) {
            event.deliverTo(listener);
        }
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
     * Adds users to a group the logged-in user is in: an invitation that each new member accepts
     * at once (the SDK's default), and is told of.
     */
    public void addUsersToGroup(final String groupId, String[] newMembers) throws HyphenateException {
        final String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            EMGroup group = ChatServer.externalGroup(groupId, user);
            ChatServer.checkMember(group, user);
            for (String member : newMembers) {
                boolean added = !group.members.contains(member);
                ChatServer.addMember(group, member);
                if (added) {
                    postEvent(member, l -> l.onAutoAcceptInvitationFromGroup(groupId, user, null));
                }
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
            final String groupName = group.groupName;
            postEvent(username, l -> l.onUserRemoved(groupId, groupName));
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
    public void acceptApplication(String applicant, final String groupId) throws HyphenateException {
        final String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            EMGroup group = ChatServer.group(groupId);
            ChatServer.checkManager(group, user);
            ChatServer.addMember(group, applicant);
            final String groupName = group.groupName;
            postEvent(applicant, l -> l.onApplicationAccept(groupId, groupName, user));
        }
    }

    /** The owner turns the applicant down; the group stays as it is. */
    public void declineApplication(String applicant, final String groupId, final String reason) throws HyphenateException {
        final String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            EMGroup group = ChatServer.group(groupId);
            ChatServer.checkManager(group, user);
            final String groupName = group.groupName;
            postEvent(applicant, l -> l.onApplicationDeclined(groupId, groupName, user, reason));
        }
    }

    /** The logged-in user joins the group they were invited to. */
    public EMGroup acceptInvitation(final String groupId, String inviter) throws HyphenateException {
        final String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            EMGroup group = ChatServer.group(groupId);
            ChatServer.addMember(group, user);
            postEvent(inviter, l -> l.onInvitationAccpted(groupId, user, null));
            return group;
        }
    }

    /** The logged-in user turns the invitation down; the group stays as it is. */
    public void declineInvitation(final String groupId, String inviter, final String reason) throws HyphenateException {
        final String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            ChatServer.group(groupId);
            postEvent(inviter, l -> l.onInvitationDeclined(groupId, user, reason));
        }
    }

    /** The owner deletes the group for everyone in it. */
    public void destroyGroup(String groupId) throws HyphenateException {
        String user = EMClient.getInstance().requireUser();
        synchronized (ChatServer.LOCK) {
            ChatServer.checkManager(ChatServer.group(groupId), user);
            ChatServer.groups.remove(groupId);
        }
    }
}
