/*
 * Background task that starts a chat login with strings[0] as username and strings[1] as password,
 * so execute needs both. The outcome arrives later through LoginCallback, which reads owner and
 * createAccountOnFail.
 */
package com.jalsaza.college.Utils;

import android.os.AsyncTask;

import com.hyphenate.chat.EMClient;

class LoginTask extends AsyncTask<String, Void, Void> {

    final ChatManager owner;
    final boolean createAccountOnFail;

    LoginTask(ChatManager owner, boolean createAccountOnFail) {

        this.owner = owner;
        this.createAccountOnFail = createAccountOnFail;
    }

    //在后台运行耗时操作
    @Override
    protected Void doInBackground(String... strings) {

        loginWithAccount(strings);

        return null;
    }


    protected Void loginWithAccount(String... strings) {

        EMClient.getInstance().login(strings[0], strings[1], new LoginCallback(this));

        return null;
    }

}
