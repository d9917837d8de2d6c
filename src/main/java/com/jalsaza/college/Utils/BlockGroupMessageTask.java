package com.jalsaza.college.Utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.jalsaza.college.callback.BooleanCallback;

/**
 * Stops the group's messages for this user.
 */
class BlockGroupMessageTask extends GroupTask<Void> {

	final String groupId;

	BlockGroupMessageTask(ChatManager owner, String groupId, BooleanCallback callback) {
		super(owner, callback);
		this.groupId = groupId;
	}

	@Override
	boolean call(Void param) throws HyphenateException {
		EMClient.getInstance().groupManager().blockGroupMessage(groupId);
		return true;
	}
}
