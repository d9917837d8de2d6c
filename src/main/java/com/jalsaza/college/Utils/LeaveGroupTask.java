package com.jalsaza.college.Utils;

import android.os.AsyncTask;

import com.jalsaza.college.callback.BooleanCallback;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Leaves the group in the background and reports success to the callback on the main thread.
 */
class LeaveGroupTask extends AsyncTask<Void, Void, Boolean> {

	final ChatManager owner;
	final String groupId;
	final BooleanCallback callback;

	LeaveGroupTask(ChatManager owner, String groupId, BooleanCallback callback) {

		this.owner = owner;
		this.groupId = groupId;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		Boolean ret = true;

		try {
			EMClient.getInstance().groupManager().leaveGroup(groupId);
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
