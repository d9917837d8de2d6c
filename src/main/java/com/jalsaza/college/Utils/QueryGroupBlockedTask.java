package com.jalsaza.college.Utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.jalsaza.college.callback.BooleanCallback;

/**
 * Fetches the group from the server and tells whether this user blocks its messages.
 */
class QueryGroupBlockedTask extends GroupTask<Void> {

	final String groupId;

	QueryGroupBlockedTask(ChatManager owner, String groupId, BooleanCallback callback) {
		super(owner, callback);
		this.groupId = groupId;
	}

	@Override
	boolean call(Void param) throws HyphenateException {
		return EMClient.getInstance().groupManager().getGroupFromServer(groupId).isMsgBlocked();
	}
}
