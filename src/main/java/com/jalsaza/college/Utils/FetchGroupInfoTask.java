/*
 * Asks the Hyphenate group manager for the stored group id's details from the server; the returned
 * group is not kept here, and call returns true only when getGroupFromServer throws no
 * HyphenateException.
 */
package com.jalsaza.college.Utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.jalsaza.college.callback.BooleanCallback;

/**
 * Fetches the group's details from the server.
 */
class FetchGroupInfoTask extends GroupTask<Void> {

	final String groupId;

	FetchGroupInfoTask(ChatManager owner, String groupId, BooleanCallback callback) {
		super(owner, callback);
		this.groupId = groupId;
	}

	@Override
	boolean call(Void param) throws HyphenateException {
		EMClient.getInstance().groupManager().getGroupFromServer(groupId);
		return true;
	}
}
