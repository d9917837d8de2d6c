/*
 * Runs on the looper it is given and turns download messages into task state changes, listener
 * notifications and queue moves in DownloadManager2. Codes 7 and 8 only pass a DownloadTask on to
 * DownloadNotifier. Code 9 marks the task failed and code 10 marks it done; both then call
 * onTaskFinished so the next waiting package can start. Codes 11 to 13 each count one more
 * finished item of an EmojiBatch.
 */
package com.ixdetec.bqmmsdk.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmsdk.utils.DownloadNotifier;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.EmojiBatch;
import com.ixdetec.bqmmsdk.utils.PackageCacheUtils;
import com.ixdetec.sop.api.client.core.impl.statistics.StatisticsReporter;

class DownloadHandler extends Handler {
    /**
     * Owner of the task queues and batch callbacks that this handler updates.
     */
    final DownloadManager2 downloadManager;

    DownloadHandler(DownloadManager2 downloadManager, Looper inLooper) {
        super(inLooper);
        this.downloadManager = downloadManager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 7:
            case 8:
                // package progress
                final DownloadTask task = (DownloadTask) msg.obj;

                DownloadNotifier.getInstance().notifyTask(task);
                break;
            case 9:
                // package download failed
                DownloadTask tasks = (DownloadTask) msg.obj;
                // Puts the cached download state, set to "downloading" in submitTask, back to
                // "nomal" for this package guid.
                PackageCacheUtils.getInstance().setDownloadState(tasks.getEmojiPackage().getGuid(), "nomal");
                tasks.status = DownloadTask.TaskStatus.FAIL;
                DownloadNotifier.getInstance().notifyTask(tasks);
                // A failure frees the slot and pulls the next waiting task exactly as a success
                // does.
                this.downloadManager.onTaskFinished(tasks);
                break;
            case 10:
                // package download finished
                DownloadTask packageTask = (DownloadTask) msg.obj;
                packageTask.status = (DownloadTask.TaskStatus.DONE);
                // statistic download sticker package
                if (packageTask.getEmojiPackage().getGuid() != null
                        && !packageTask.getEmojiPackage().getGuid().equals("")) {
                    StatisticsReporter.report(packageTask.getEmojiPackage().getGuid(), "download");
                }
                DownloadNotifier.getInstance().notifyTask(packageTask);
                if (this.downloadManager.isNotEmpty(BQMMConstant.preloadPackage)) {
                    String packageTaskPackageId = packageTask.getEmojiPackage().getGuid();
                    // Every preload entry whose guid matches is flagged as downloaded, so
                    // duplicates in the list are all updated.
                    for (EmojiPackage preloadPackage : BQMMConstant.preloadPackage) {
                        if (packageTaskPackageId
                                .equals(preloadPackage.getGuid())) {
                            preloadPackage.setIshaddown(true);
                        }
                    }
                }
                // The first argument is not read by sendPackageChangeBroadcast; the broadcast
                // always carries the "add" action.
                this.downloadManager.sendPackageChangeBroadcast(1, packageTask.getEmojiPackage()
                        .getGuid(), packageTask.getEmojiPackage());
                // Runs after the broadcast, so receivers hear of the new package before the next
                // queued task is started.
                this.downloadManager.onTaskFinished(packageTask);
                break;
            case 11:
            case 12:
            case 13:
                // emoji batch progress
                EmojiBatch batch = (EmojiBatch) msg.obj;
                // All three codes are counted the same way, one item per message.
                this.downloadManager.onBatchProgress(batch);
                break;
            default:
                break;
        }
    }

}
