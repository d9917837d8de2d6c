/*
 * Finishes a package removal on the handler's thread after DeleteRunnable has cleared the
 * package's files and caches.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.os.Handler;
import android.os.Message;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.resourceutil.BQMMConstant;

class RemoveHandler extends Handler {
    final PackageListAdapter adapter;

    RemoveHandler(PackageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 表情包删除完成
            case 74599:
                // Preloaded packages with the same guid get setIshaddown(false). Nothing is done
                // when the preload list is null or empty.
                if (adapter.isNotEmpty(BQMMConstant.preloadPackage)) {
                    String packageId = ((EmojiPackage) adapter.packages.get(msg.arg1)).getGuid();
                    for (EmojiPackage ep : BQMMConstant.preloadPackage) {
                        if (packageId.equals(ep.getGuid())) {
                            ep.setIshaddown(false);
                        }
                    }
                }
                // The broadcast goes out before the entry is removed, since both the id and the
                // package object are read from the list at arg1.
                adapter.broadcastPackageRemoved(((EmojiPackage) adapter.packages.get(msg.arg1)).getGuid(), (EmojiPackage) adapter.packages.get(msg.arg1));
                adapter.packages.remove(msg.arg1);
                adapter.notifyDataSetChanged();
                adapter.progressDialog.dismiss();
                break;
        }
    }
}
