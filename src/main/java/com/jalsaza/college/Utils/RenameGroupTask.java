/*
 * Renames a group off the main thread and yields true, or false if the SDK throws. The result goes
 * to the callback from onPostExecute on the main thread, and a null callback simply receives
 * nothing.
 */
package com.jalsaza.college.Utils;

import android.os.AsyncTask;

import com.jalsaza.college.callback.BooleanCallback;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

class RenameGroupTask extends AsyncTask<Void, Void, Boolean> {

	final ChatManager owner;
	final String groupId;
	final String newName;
	final BooleanCallback callback;

	RenameGroupTask(ChatManager owner, String groupId, String newName, BooleanCallback callback) {

		this.owner = owner;
		this.groupId = groupId;
		this.newName = newName;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		return renameInBackground();
	}

	protected Boolean renameInBackground(Void... params) {

		Boolean ret = true;

		try {
			EMClient.getInstance().groupManager().changeGroupName(groupId, newName);
		} catch (HyphenateException e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		onRenameResult(result);
	}

	/**
	 * Runs the AsyncTask onPostExecute first, then hands the result to the callback.
	 */
	protected void onRenameResult(Boolean result) {
		super.onPostExecute(result);

		if (callback != null)
			callback.onBoolean(result);
	}
}
