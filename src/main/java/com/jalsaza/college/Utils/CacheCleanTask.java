/*
 * Runs three CommonUtils jobs off the main thread, in order: message-state sync, push-client
 * registration, then category fetch.
 */
package com.jalsaza.college.Utils;

import android.os.AsyncTask;

public class CacheCleanTask extends AsyncTask<Void, Integer, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        CommonUtils.syncMessageState();
        CommonUtils.registerPushClient();
        CommonUtils.fetchCategories();
        return null;
    }
}
