package com.jalsaza.college.Utils;

import android.os.AsyncTask;

import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.model.commonmodel.GroupAddMemberBean;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Adds bean.newmembers to the group in bean.groupId in the background; the callback, which may be
 * null, gets the result on the main thread.
 */
class AddGroupMembersTask extends AsyncTask<GroupAddMemberBean, Void, Boolean> {

	final ChatManager owner;
	final BooleanCallback callback;

	AddGroupMembersTask(ChatManager owner, BooleanCallback callback) {

		this.owner = owner;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(GroupAddMemberBean... beans) {

		Boolean ret = true;

		try {
			EMClient.getInstance().groupManager().addUsersToGroup(beans[0].groupId, beans[0].newmembers);
		} catch (HyphenateException e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (callback != null)
			callback.onBoolean(result);
	}
}
