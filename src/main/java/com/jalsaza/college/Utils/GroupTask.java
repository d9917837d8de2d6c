package com.jalsaza.college.Utils;

import android.os.AsyncTask;

import com.hyphenate.exceptions.HyphenateException;
import com.jalsaza.college.callback.BooleanCallback;

/**
 * A call to the chat server's groups, run in the background; the callback gets its result on the
 * main thread (false when the call fails).
 */
abstract class GroupTask<P> extends AsyncTask<P, Void, Boolean> {

	final BooleanCallback callback;

	/**
	 * owner is not kept.
	 */
	GroupTask(ChatManager owner, BooleanCallback callback) {
		this.callback = callback;
	}

	abstract boolean call(P param) throws HyphenateException;

	@SafeVarargs
	@Override
	protected final Boolean doInBackground(P... params) {
		try {
			// Run with no parameter, call gets null. The Void tasks ignore it.
			return call(params.length > 0 ? params[0] : null);
		} catch (HyphenateException e) {
			// Only a HyphenateException becomes false. Other exceptions are not caught here.
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The callback may be null. It runs on the main thread.
		if (callback != null)
			callback.onBoolean(result);
	}
}
