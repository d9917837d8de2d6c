// Stand-in for the Hyphenate chat server (the SDK is not served): one in-memory server per process,
// shared by EMClient and its managers. All state is guarded by LOCK.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Accounts, conversations per user, groups, blacklists and the group events waiting for each user.
 */
final class ChatServer {

    static final Object LOCK = new Object();

    /** user name -> password */
    static final Map<String, String> accounts = new HashMap<String, String>();
    /** user name -> nickname */
    static final Map<String, String> nicknames = new HashMap<String, String>();
    /** user name -> (conversation id -> conversation) */
    static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    /** group id -> group */
    static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    /** user name -> (blocked user -> blocked both ways) */
    static final Map<String, Map<String, Boolean>> blacklists = new HashMap<String, Map<String, Boolean>>();

    /** user name -> group events not yet handed to that user's listeners */
    static final Map<String, List<GroupEvent>> groupEvents = new HashMap<String, List<GroupEvent>>();

    /** A group event, as one call of the user's group change listener. */
    interface GroupEvent {
        void deliverTo(EMGroupChangeListener listener);
    }

    private static final AtomicLong NEXT_GROUP_ID = new AtomicLong(1000000000L);

    private ChatServer() {
    }

    static String newGroupId() {
        return String.valueOf(NEXT_GROUP_ID.incrementAndGet());
    }

    /** The user's conversation with the partner or group; created when missing. LOCK held. */
    static EMConversation conversationOf(String user, String conversationId) {
        Map<String, EMConversation> map = conversationsOf(user);
        EMConversation conversation = map.get(conversationId);
        if (conversation == null) {
            conversation = new EMConversation();
            map.put(conversationId, conversation);
        }
        return conversation;
    }

    /** LOCK held. */
    static Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            conversations.put(user, map);
        }
        return map;
    }

    /** LOCK held. */
    static Map<String, Boolean> blacklistOf(String user) {
        Map<String, Boolean> map = blacklists.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, Boolean>();
            blacklists.put(user, map);
        }
        return map;
    }

    /**
     * Whether messages from sender to receiver are refused: the receiver blocks the sender, or the
     * sender blocks the receiver both ways. LOCK held.
     */
    static boolean isBlocked(String sender, String receiver) {
        Map<String, Boolean> theirs = blacklists.get(receiver);
        if (theirs != null && theirs.containsKey(sender)) {
            return true;
        }
        Map<String, Boolean> mine = blacklists.get(sender);
        return mine != null && Boolean.TRUE.equals(mine.get(receiver));
    }

    /** The group, or GROUP_INVALID_ID. LOCK held. */
    static EMGroup group(String groupId) throws HyphenateException {
        EMGroup group = groupId == null ? null : groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "group not found: " + groupId);
        }
        return group;
    }

    /**
     * The group; an id this server has not seen is a group the app's own server set up (it keeps
     * hx_group_id), so it is registered as an open-join group without owner holding the user who
     * uses it. LOCK held.
     */
    static EMGroup externalGroup(String groupId, String user) throws HyphenateException {
        if (groupId == null || groupId.length() == 0) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "no group id");
        }
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId, groupId, null, 2000);
            group.members.add(user);
            groups.put(groupId, group);
        }
        return group;
    }

    /** Owner-only calls: the owner, or any member of a group without owner. LOCK held. */
    static void checkManager(EMGroup group, String user) throws HyphenateException {
        boolean allowed = group.owner != null ? group.owner.equals(user) : group.members.contains(user);
        if (!allowed) {
            throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "not the group owner");
        }
    }

    /** LOCK held. */
    static void checkMember(EMGroup group, String user) throws HyphenateException {
        if (!group.members.contains(user)) {
            throw new HyphenateException(EMError.GROUP_NOT_JOINED, "not a member of " + group.groupId);
        }
    }

    /** LOCK held. */
    static void addMember(EMGroup group, String user) throws HyphenateException {
        if (group.members.contains(user)) {
            return;
        }
        if (group.members.size() >= group.maxUsers) {
            throw new HyphenateException(EMError.GROUP_MEMBERS_FULL, "group is full");
        }
        group.members.add(user);
    }
}
