/*
 * Handles a press on a package row's delete button. Unless ConnectivityUtils reports a block, it
 * shows the adapter's progress dialog, starts a DeleteRunnable on a new thread for the stored row
 * index, and logs a removePackageOnMyEmojisPage event carrying that package's guid.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.event.EventTracker;
import com.ixdetec.bqmmsdk.utils.ConnectivityUtils;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class DeleteClickListener implements View.OnClickListener {
    final PackageListAdapter adapter;
    /**
     * Index into adapter.packages, already shifted past the header row.
     */
    final int position;

    DeleteClickListener(PackageListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!ConnectivityUtils.isBlocked()) {
            adapter.progressDialog.show();
            new Thread(new DeleteRunnable(this)).start();
            BQMMEventParam param = new BQMMEventParam();
            param.setPackageId(((EmojiPackage) adapter.packages.get(position)).getGuid());
            EventTracker.track(adapter.context, EventTracker.EventType.removePackageOnMyEmojisPage.toString(), param);
        }
    }
}
