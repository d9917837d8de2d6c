// Stand-in for the Hyphenate chat SDK's EMGroup (the SDK is not served); held by ChatServer.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A chat group: id, name, owner and members (the owner included).
 */
public class EMGroup {
    final String groupId;
    String groupName;
    /** null for a group set up outside this stand-in (see ChatServer.externalGroup). */
    final String owner;
    final List<String> members = new ArrayList<String>();
    final int maxUsers;
    /** Members who block this group's messages. */
    final Set<String> blockedBy = new HashSet<String>();

    EMGroup(String groupId, String groupName, String owner, int maxUsers) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.maxUsers = maxUsers;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        synchronized (ChatServer.LOCK) {
            return groupName;
        }
    }

    public List<String> getMembers() {
        synchronized (ChatServer.LOCK) {
            return new ArrayList<String>(members);
        }
    }

    /**
     * Whether the logged-in user blocks this group's messages.
     */
    public boolean isMsgBlocked() {
        synchronized (ChatServer.LOCK) {
            return blockedBy.contains(EMClient.getInstance().getCurrentUser());
        }
    }
}
