/*
 * Removes one package's local data on a worker thread, then hands the list update back to the
 * adapter's handler.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.os.Message;

import com.ixdetec.baseframe.utils.CacheFileUtils;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.utils.PackageCacheUtils;

import java.io.File;

class DeleteRunnable implements Runnable {
    final DeleteClickListener listener;

    DeleteRunnable(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Deletes the package's folders under the mmemoji_cache and bqmm_gif cache directories,
        // each named by its guid.
        CacheFileUtils.deleteCacheDir(listener.adapter.context, "mmemoji_cache" + File.separator + ((EmojiPackage) listener.adapter.packages.get(listener.position)).getGuid());
        CacheFileUtils.deleteCacheDir(listener.adapter.context, "bqmm_gif" + File.separator + ((EmojiPackage) listener.adapter.packages.get(listener.position)).getGuid());
        PackageCacheUtils.getInstance().clearPackage(((EmojiPackage) listener.adapter.packages.get(listener.position)).getGuid());
        if (((EmojiPackage) listener.adapter.packages.get(listener.position)).getGuid() != null && ((EmojiPackage) listener.adapter.packages.get(listener.position)).is_emoji()) {
            // Quick emojis are looked up through getPackageEmojis before removePackageEmojis runs
            // below, so the package's emoji list is still there to read.
            listener.adapter.removeQuickEmojis(listener.adapter.bqmmManager.getPackageEmojis(((EmojiPackage) listener.adapter.packages.get(listener.position)).getGuid()));
        }

        listener.adapter.bqmmManager.removePackageEmojis(((EmojiPackage) listener.adapter.packages.get(listener.position)).getGuid());
        listener.adapter.bqmmManager.removePackageInfo(((EmojiPackage) listener.adapter.packages.get(listener.position)).getGuid());

        PackageCacheUtils.getInstance().removePackage(((EmojiPackage) listener.adapter.packages.get(listener.position)).getGuid());
        // The list change, notifyDataSetChanged and dialog dismissal happen in RemoveHandler on
        // the handler's thread, not here. msg.what must equal the case RemoveHandler switches on,
        // and arg1 carries the row index.
        Message msg = new Message();
        // 通知RemoveHandler删除完成
        msg.what = 74599;
        msg.arg1 = listener.position;
        listener.adapter.handler.sendMessage(msg);
    }
}
