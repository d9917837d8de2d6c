package com.jalsaza.college.Utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.jalsaza.college.callback.BooleanCallback;

/**
 * Lets the group's messages through again for this user.
 */
class UnblockGroupMessageTask extends GroupTask<Void> {

	final String groupId;

	UnblockGroupMessageTask(ChatManager owner, String groupId, BooleanCallback callback) {
		super(owner, callback);
		this.groupId = groupId;
	}

	@Override
	boolean call(Void param) throws HyphenateException {
		EMClient.getInstance().groupManager().unblockGroupMessage(groupId);
		return true;
	}
}
