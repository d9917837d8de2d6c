/*
 * Removes one member from a group off the main thread and yields true, or false when the SDK
 * throws. onPostExecute, which AsyncTask runs on the main thread, passes the result and the member
 * name to the callback. The name lets BatchRemoveCallback record results per member.
 */
package com.jalsaza.college.Utils;

import android.os.AsyncTask;

import com.jalsaza.college.callback.BooleanStringCallback;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

class RemoveMemberTask extends AsyncTask<Void, Void, Boolean> {

	final ChatManager owner;
	final String groupId;
	final String memberName;
	final com.jalsaza.college.callback.BooleanStringCallback callback;

	RemoveMemberTask(ChatManager owner, String groupId, String memberName, BooleanStringCallback callback) {

		this.owner = owner;
		this.groupId = groupId;
		this.memberName = memberName;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		return removeInBackground();
	}


	protected Boolean removeInBackground(Void... params) {

		Boolean ret = true;

		try {

			EMClient.getInstance().groupManager().removeUserFromGroup(groupId, memberName);
		} catch (HyphenateException e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		onRemoveResult(result);
	}

	protected void onRemoveResult(Boolean result) {
		super.onPostExecute(result);

		// With a null callback the result is dropped.
		if (callback != null)
			callback.onBoolean(result, memberName);
	}
}
