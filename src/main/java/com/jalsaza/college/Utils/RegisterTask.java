/*
 * Creates the chat account from strings[0] and strings[1] off the main thread and returns false if
 * the SDK throws. On success, onPostExecute logs in with the stored account and
 * createAccountOnFail false, so a second failed login does not register again.
 */
package com.jalsaza.college.Utils;

import android.os.AsyncTask;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

class RegisterTask extends AsyncTask<String, Void, Boolean> {

	final ChatManager owner;

	RegisterTask(ChatManager owner) {

		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(String... strings) {

		return createAccountInBackground(strings);
	}

	protected Boolean createAccountInBackground(String... strings) {
		Boolean ret = true;
		try {

			EMClient.getInstance().createAccount(strings[0], strings[1]);
		} catch (HyphenateException e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		onRegisterResult(result);
	}


	protected void onRegisterResult(Boolean result) {
		super.onPostExecute(result);
		if (result) {

			owner.loginWithStoredAccount(false);
		}
	}

}
