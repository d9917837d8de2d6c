/*
 * Leaves a chat group on a background thread via GroupTask; the id is a field because the task
 * runs with no parameter, and the callback gets true, or false when the SDK throws.
 */
package com.jalsaza.college.Utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.jalsaza.college.callback.BooleanCallback;

/**
 * Leaves the group.
 */
class LeaveGroupTask extends GroupTask<Void> {

	final String groupId;

	LeaveGroupTask(ChatManager owner, String groupId, BooleanCallback callback) {
		super(owner, callback);
		this.groupId = groupId;
	}

	@Override
	boolean call(Void param) throws HyphenateException {
		EMClient.getInstance().groupManager().leaveGroup(groupId);
		return true;
	}
}
