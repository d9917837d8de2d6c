package com.jalsaza.college.Utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.model.commonmodel.GroupAddMemberBean;

/**
 * Applies to join the group in bean.groupId with bean.msg as the reason.
 */
class JoinGroupTask extends GroupTask<GroupAddMemberBean> {

	JoinGroupTask(ChatManager owner, BooleanCallback callback) {
		super(owner, callback);
	}

	@Override
	boolean call(GroupAddMemberBean param) throws HyphenateException {
		EMClient.getInstance().groupManager().applyJoinToGroup(param.groupId, param.msg);
		return true;
	}
}
