package com.jalsaza.college.Utils;

import android.os.AsyncTask;

import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.model.commonmodel.GroupAddMemberBean;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Applies to join the group in bean.groupId with bean.msg as the reason, in the background, and
 * reports success to the callback on the main thread.
 */
class JoinGroupTask extends AsyncTask<GroupAddMemberBean, Void, Boolean> {

	final ChatManager owner;
	final BooleanCallback callback;

	JoinGroupTask(ChatManager owner, BooleanCallback callback) {

		this.owner = owner;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(GroupAddMemberBean... beans) {

		Boolean ret = true;

		try {
			EMClient.getInstance().groupManager().applyJoinToGroup(beans[0].groupId, beans[0].msg);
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
