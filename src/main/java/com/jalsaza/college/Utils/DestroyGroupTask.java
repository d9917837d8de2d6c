/*
 * Destroys the chat group with the stored id through the Hyphenate group manager; call returns
 * true once destroyGroup returns and lets a HyphenateException pass out to its caller.
 */
package com.jalsaza.college.Utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.jalsaza.college.callback.BooleanCallback;

/**
 * Deletes the group (the owner's call).
 */
class DestroyGroupTask extends GroupTask<Void> {

	final String groupId;

	DestroyGroupTask(ChatManager owner, String groupId, BooleanCallback callback) {
		super(owner, callback);
		this.groupId = groupId;
	}

	@Override
	boolean call(Void param) throws HyphenateException {
		EMClient.getInstance().groupManager().destroyGroup(groupId);
		return true;
	}
}
