/*
 * Handles the package detail response requested in beginTask. With code 0 it converts the returned
 * emoticons, stores them on the task's package and starts the image downloads. With any other
 * code, or on a request error, it sets the cached state to "nomal", marks the task failed,
 * notifies listeners and calls onTaskFinished so the slot is freed and the next waiting task
 * starts.
 */
package com.ixdetec.bqmmsdk.download;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.utils.DownloadNotifier;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.EmojiConverter;
import com.ixdetec.bqmmsdk.utils.PackageCacheUtils;
import com.ixdetec.sop.api.client.ResponseCallback;
import com.ixdetec.sop.api.models.ApiResponse;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.List;

class PackageDetailCallback implements ResponseCallback<EmoticonPackage> {
    final DownloadManager2 downloadManager;
    final DownloadTask task;

    PackageDetailCallback(DownloadManager2 downloadManager, DownloadTask task) {
        this.downloadManager = downloadManager;
        this.task = task;
    }

    @Override
    public void onResponse(ApiResponse<EmoticonPackage> resp) {
        // Only code 0 counts as success.
        if (resp.getCode() == 0) {
            List<Emoji> emojis = EmojiConverter.convert(resp
                    .getData().getEmoticions());
            task.status = (DownloadTask.TaskStatus.DOWNLOADING);
            task.getEmojiPackage().setEmojis(emojis);
            // The task keeps its slot in downloadingTasks until onTaskFinished is called for it.
            downloadManager.downloadPackageImages(task);
        } else {
            KJLoger.debug("errorcode=" + resp.getCode()
                    + " when getPackageDetail");
            PackageCacheUtils.getInstance().setDownloadState(task.getEmojiPackage().getGuid(), "nomal");
            task.status = (DownloadTask.TaskStatus.FAIL);
            DownloadNotifier.getInstance().notifyTask(task);
            // Without this call the task would hold one of the two slots and the waiting queue
            // would not advance.
            downloadManager.onTaskFinished(task);
        }
    }

    @Override
    public void onError(Throwable t) {
        KJLoger.debug("onError when getPackageDetail"
                + t.toString());
        PackageCacheUtils.getInstance().setDownloadState(task.getEmojiPackage().getGuid(), "nomal");
        task.status = (DownloadTask.TaskStatus.FAIL);
        DownloadNotifier.getInstance().notifyTask(task);
        // Frees the slot exactly as in the non-zero response case.
        downloadManager.onTaskFinished(task);

    }
}
