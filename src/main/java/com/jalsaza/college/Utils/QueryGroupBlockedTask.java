package com.jalsaza.college.Utils;

import android.os.AsyncTask;

import com.jalsaza.college.callback.BooleanCallback;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Fetches the group from the server in the background and tells the callback, on the main thread,
 * whether this user blocks its messages (false also when the fetch fails).
 */
class QueryGroupBlockedTask extends AsyncTask<Void, Void, Boolean> {

	final ChatManager owner;
	final String groupId;
	final BooleanCallback callback;

	QueryGroupBlockedTask(ChatManager owner, String groupId, BooleanCallback callback) {

		this.owner = owner;
		this.groupId = groupId;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		Boolean ret = false;

		try {
			ret = EMClient.getInstance().groupManager().getGroupFromServer(groupId).isMsgBlocked();
		} catch (HyphenateException e) {
			e.printStackTrace();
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
