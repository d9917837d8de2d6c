/*
 * Lazily created singleton that builds a DownloadTask for an emoji package and queues it on
 * DownloadManager2, tagged with code 1 for a fresh download or 4 for an update. Observer
 * registration is forwarded to the DownloadNotifier singleton, which also receives each new task
 * right after it is queued.
 */
package com.ixdetec.bqmmsdk.download;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.utils.DownloadNotifier;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.DownloadTask.TaskStatus;

public class DownloadManager {
	private static DownloadManager instance;

	public synchronized static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	// 开始下载
	public void startDownload(DownloadTask task) {
		dispatchTask(1, task);
	}

	// 开始更新
	public void startUpdate(DownloadTask task) {
		dispatchTask(4, task);
	}

	// 调用线程
	private void dispatchTask(int what, DownloadTask task) {
		DownloadManager2.getInstance().submitTask(what, task);
	}

	// 添加监听
	public void addListener(DownloadObserver observer) {
		DownloadNotifier.getInstance().addObserver(observer);
	}

	// 移除监听
	public void removeListener(DownloadObserver observer) {
		DownloadNotifier.getInstance().deleteObserver(observer);
	}

	/**
	 * 下载package
	 * 
	 * @param emojiPackage
	 *            EmojiPackage
	 * @param folder
	 *            String
	 * @param isUpdate
	 *            Boolean
	 */
	public void startPackageDownload(EmojiPackage emojiPackage, String folder,
			Boolean isUpdate) {
		DownloadTask task = new DownloadTask();
		task.setEmojiPackage(emojiPackage);
		task.setName(emojiPackage.getName());
		task.setProgress(0);
		task.status = TaskStatus.DOWNLOADING;
		task.setGuid(folder);
		// An update counts as one step, so max is 1. A download takes two steps per emoji plus
		// one: 10 emojis give 21, and DownloadRunnable finishes the task when progress reaches
		// max. With a null or empty emoji list, max is not set here.
		if (isUpdate) {
			task.setMax(1);
			DownloadManager.getInstance().startUpdate(task);
		} else {
			if (emojiPackage.getEmojis() != null) {
				if (emojiPackage.getEmojis().size() != 0) {
					task.setMax(emojiPackage.getEmojis().size() * 2 + 1);
				}
			}
			DownloadManager.getInstance().startDownload(task);
		}
		// Observers first see the task in DOWNLOADING state with progress 0.
		DownloadNotifier.getInstance().notifyTask(task);
	}
}
