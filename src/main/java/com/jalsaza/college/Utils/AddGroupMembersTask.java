/*
 * Adds users to a chat group on a background thread through GroupTask: call passes bean.groupId
 * and bean.newmembers to the chat SDK's group manager, and the callback gets true once that
 * returns, or false when it throws.
 */
package com.jalsaza.college.Utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.model.commonmodel.GroupAddMemberBean;

/**
 * Adds bean.newmembers to the group in bean.groupId.
 */
class AddGroupMembersTask extends GroupTask<GroupAddMemberBean> {

	AddGroupMembersTask(ChatManager owner, BooleanCallback callback) {
		super(owner, callback);
	}

	@Override
	boolean call(GroupAddMemberBean param) throws HyphenateException {
		EMClient.getInstance().groupManager().addUsersToGroup(param.groupId, param.newmembers);
		return true;
	}
}
