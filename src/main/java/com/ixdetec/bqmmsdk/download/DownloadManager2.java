/*
 * Singleton that downloads sticker packages and loose emoji batches on a four-thread pool and
 * reports results through a DownloadHandler bound to the main looper. A package submitted as type
 * 1 or 4 starts at once while downloadingTasks holds fewer than two entries; otherwise it waits in
 * waitingTasks. onTaskFinished, called from DownloadHandler and PackageDetailCallback, drops the
 * finished task and starts one waiting task. A type 1 package without an emoji list first fetches
 * its details, and PackageDetailCallback then fills the list and calls downloadPackageImages.
 * Emoji batches skip the queue, and their callbacks stay in callbacks until onBatchProgress has
 * counted every emoji.
 */
package com.ixdetec.bqmmsdk.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetec.baseframe.utils.EmojiPathUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiLoadCallback;
import com.ixdetec.bqmmsdk.sdk.EmojiPackageManager;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.EmojiBatch;
import com.ixdetec.bqmmsdk.utils.PackageCacheUtils;
import com.ixdetec.sop.api.client.core.impl.emoticon.PackageDetailRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * call  {@link DownloadManager2#getInstance()}
 * to get the DownloadManager's instance
 * <p>
 * DownloadManager maintain two tasks pools:
 * <br>
 * <br>
 * 1: #downloadingTasks, keep at most 2 running tasks
 * <br>
 * 2: #waitingTasks, keep the tasks not executed
 * <br>
 * <br>
 * when new task is submitted
 * if has free downloading task slot: put the task in #downloadingTasks, and execute it
 * if not: put the task in #waitingTasks
 * </p>
 */


@SuppressLint("NewApi")
public class DownloadManager2 {

	/**
	 * Keyed by package guid; only beginTask adds entries, so only packages that go through the
	 * detail fetch count toward the limit of two.
	 */
	private HashMap<String, DownloadTask> downloadingTasks = new HashMap<String, DownloadTask>();

	/**
	 * FIFO of package tasks of both types that found no free slot; onTaskFinished takes one from
	 * the head.
	 */
	private LinkedBlockingDeque<DownloadTask> waitingTasks = new LinkedBlockingDeque<DownloadTask>();
	/**
	 * Records which queued tasks are zip tasks, so onTaskFinished can tell them apart with remove.
	 */
	private Set<DownloadTask> waitingZipTasks = new HashSet<DownloadTask>();
	/**
	 * Static and created once in getInstance with four threads; every runnable submitted by this
	 * class runs here.
	 */
	private static ExecutorService executor;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Assigned in getInstance before the constructor runs, which the handler initializer needs
	 * because it reads context.getMainLooper().
	 */
	private static Context context;
	private static DownloadManager2 instance;
	private HashMap<String, EmojiLoadCallback> callbacks = new HashMap<String, EmojiLoadCallback>();

	/**
	 * Bound to the main looper, so DownloadHandler's work and the batch callbacks run on the main
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new DownloadHandler(this, context.getMainLooper());

	/**
	 * The context must be set before the instance is built; the executor is created right after,
	 * before any task can be submitted.
	 */
	public static synchronized DownloadManager2 getInstance() {
		if (instance == null) {
			context = BQMM.getInstance().getApplicationContext();
			instance = new DownloadManager2();
			executor = Executors.newFixedThreadPool(4);

		}
		return instance;
	}

	<T> boolean isNotEmpty(List<T> list) {
		// True only for a non-null list with at least one element.
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 进度状态回调
	 *
	 * @param batch
	 */
	protected void onBatchProgress(EmojiBatch batch) {
		// Adds one per finished item and compares the float to the list size; with 3 emojis the
		// third message makes progress 3.0, which equals 3, so the callback fires once and is
		// removed.
		batch.setProgress(batch.getProgress() + (float) 1);
		if (batch.getProgress() == batch.getEmojis().size()) {
			callbacks.get(batch.getId()).onSuccess(batch.getEmojis());
			callbacks.remove(batch.getId());
		}
	}

	/**
	 * 提交下载表情包到下载类型对应的线程池缓冲区
	 *
	 * @param task
	 */

	public void submitTask(int packageType, DownloadTask task) {

		// Types other than 1 and 4 are ignored and no download state is written.
		switch (packageType) {
			case 1:
				// The state is set before the slot check, so a queued task already reads as
				// "downloading".
				PackageCacheUtils.getInstance().setDownloadState(task.getEmojiPackage().getGuid(), "downloading");
				// default package
				if (downloadingTasks.size() < 2) {
					// A package that already carries emojis skips the detail request and goes
					// straight to the image downloads.
					if (task.getEmojiPackage().getEmojis() != null && task.getEmojiPackage().getEmojis().size() != 0) {
						downloadPackageImages(task);
					} else {
						beginTask(task);
					}
				} else {
					waitingTasks.offer(task);
				}
				break;
			case 4:
				// zip sticker package
				PackageCacheUtils.getInstance().setDownloadState(task.getEmojiPackage().getGuid(), "downloading");
				if (downloadingTasks.size() < 2) {
					startZipTask(task);
				} else {
					// A queued zip task sits in both collections: the deque keeps its order and
					// the set marks its kind.
					waitingZipTasks.add(task);
					waitingTasks.offer(task);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 直接开启一个新的下载ZIP线程
	 * @param task
	 */
	private void startZipTask(DownloadTask task) {
		// Zip tasks are handed to the pool without being added to downloadingTasks.
		DownloadRunnable downloadRunnable = new DownloadRunnable(task,
				handler);
		downloadRunnable.setTaskType("task_zip");
		executor.execute(downloadRunnable);
	}

	/**
	 * 拉取详情后，进入表情包表情的下载列表
	 *
	 * @param task
	 */
	private void beginTask(DownloadTask task) {
		// Issues the asynchronous detail request, then records the task under its guid so it holds
		// a slot until onTaskFinished removes it.
		fetchPackageDetail(task);
		downloadingTasks.put(task.getEmojiPackage().getGuid(), task);
	}

	final void onTaskFinished(DownloadTask task) {
		// The finished task is removed by guid only when it is present; zip tasks and tasks sent
		// straight to image download are never in the map.
		if (downloadingTasks.size() > 0) {
			if (downloadingTasks.containsKey(task.getEmojiPackage().getGuid())) {
				downloadingTasks.remove(task.getEmojiPackage().getGuid());
			}
		}
		// Exactly one waiting task is started per finished task; poll returns null when the queue
		// is empty, and then nothing starts.
		DownloadTask nextTask = waitingTasks.poll();
		if (nextTask != null) {
			// remove returns true only for tasks queued as zip tasks, so it both picks the path
			// and clears the mark.
			if (waitingZipTasks.remove(nextTask)) {
				startZipTask(nextTask);
			} else if (nextTask.getEmojiPackage().getEmojis() != null && nextTask.getEmojiPackage().getEmojis().size() > 0) {
				downloadPackageImages(nextTask);
			} else {
				beginTask(nextTask);
			}
		}
	}

	/**
	 * 开始下载包里的利用线程池进行下载
	 *
	 * @param task
	 */
	final void downloadPackageImages(DownloadTask task) {
		List<Emoji> emojiList = task.getEmojiPackage().getEmojis();
		EmojiPackage emojiPackage = task.getEmojiPackage();
		task.setProgress(0);
		// One request per chat icon plus two per emoji: with 5 emojis the total is 11, index 0 is
		// the chat icon, 1 to 5 are thumbnails and 6 to 10 are main images.
		task.setTotalCount(emojiList.size() * 2 + 1);
		task.setDownloadType("1");
		List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
		for (int i = 0; i < emojiList.size() * 2 + 1; i++) {
			Map<String, String> params = new HashMap<String, String>();
			// The type strings 0, 1 and 2 tell the runnable whether the entry is the chat icon, a
			// thumbnail or a main image.
			if (i == 0) {
				params.put("url", emojiPackage.getChatIcon());
				// The chat icon belongs to the package itself, so its emoji guid is left empty.
				params.put("guid", "");
				params.put("type", "0");
			} else if (i > 0 && i <= emojiList.size()) {
				params.put("url", emojiList.get(i - 1).getThumbail());
				params.put("guid", emojiList.get(i - 1).getGuid());
				params.put("type", "1");
			} else {
				// For i from size+1 to 2*size, i-1-size maps back to emoji 0 to size-1; with size
				// 5, i=6 gives emoji 0.
				params.put("url", emojiList.get(i - 1 - emojiList.size())
						.getMainImage());
				params.put("guid", emojiList.get(i - 1 - emojiList.size())
						.getGuid());
				params.put("type", "2");
			}

			requests.add(params);
		}
		// Each request gets its own runnable carrying its index i, all sharing the same task and
		// handler.
		for (int i = 0; i < requests.size(); i++) {
			String res = requests.get(i).get("url");
			String type = requests.get(i).get("type");
			String guid = requests.get(i).get("guid");
			DownloadRunnable downloadRunnable = new DownloadRunnable(task,
					handler);
			downloadRunnable.setResource(res, i, type, guid);
			downloadRunnable.setTaskType("task_package");
			executor.execute(downloadRunnable);
		}
	}

	private void fetchPackageDetail(DownloadTask task) {
		// Returns without waiting; PackageDetailCallback continues the task when the response or
		// error arrives.
		new PackageDetailRequest().getPackageDetail(task.getEmojiPackage().getGuid(),
				new PackageDetailCallback(this, task));
	}

	/**
	 * Saves the package first, then each emoji with its thumbnail path (kind 1) and image path
	 * (kind 2) built from the package and emoji guids.
	 */
	public static void cacheEmojiPaths(EmojiPackage ep, Context context, String packageGuid) {
		EmojiPackageManager packageManager = EmojiPackageManager.getInstance();

		packageManager.savePackage(ep);

		for (int i = 0; i < ep.getEmojis().size(); i++) {
			Emoji emoji = ep.getEmojis().get(i);

			emoji.setPathofThumb(EmojiPathUtils.getEmojiPath(context, ep.getGuid(), emoji.getGuid(), 1));
			emoji.setPathofImage(EmojiPathUtils.getEmojiPath(context, ep.getGuid(), emoji.getGuid(), 2));
			packageManager.saveEmoji(emoji);
		}
	}


	/**
	 * The action parameter is not used; the intent always reports an add and carries the guid as
	 * content plus the package itself.
	 */
	protected void sendPackageChangeBroadcast(int action,
											  String tag, EmojiPackage data) {
		// Looked up again on every call, using the static application context.
		broadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent("notification_package");
		intent.putExtra("notification_package", "1");
		intent.putExtra("packagechange_action", "packagechange_action_add");
		intent.putExtra("packagechange_content", tag);
		intent.putExtra("packagechange_package", data);

		broadcastManager.sendBroadcast(intent);
	}

	public void downloadEmojis(List<Emoji> emojiList,
							   EmojiLoadCallback callback) {
		EmojiBatch batch = new EmojiBatch();

		batch.setProgress((float) 0);
		batch.setEmojis(emojiList);
		// The id comes from the batch object's hash code and is the key that onBatchProgress uses
		// to find the callback.
		batch.setId(String.valueOf(batch.hashCode()));

		this.callbacks.put(batch.getId(), callback);

		// One runnable per emoji; an empty list starts nothing, so its callback stays in the map
		// and never fires.
		for (int i = 0; i < emojiList.size(); i++) {
			DownloadRunnable downloadRunnable = new DownloadRunnable(batch, i, handler);
			downloadRunnable.setTaskType("task_emojis");
			executor.execute(downloadRunnable);
		}
	}

	public void downloadEmojisWithThumb(List<Emoji> emojiList,
										EmojiLoadCallback callback) {
		EmojiBatch batch = new EmojiBatch();

		batch.setProgress((float) 0);
		batch.setEmojis(emojiList);
		batch.setId(String.valueOf(batch.hashCode()));

		this.callbacks.put(batch.getId(), callback);

		for (int i = 0; i < emojiList.size(); i++) {
			// Same as downloadEmojis except for the task type handed to each runnable.
			DownloadRunnable downloadRunnable = new DownloadRunnable(batch, i, handler);
			downloadRunnable.setTaskType("task_emojis_with_thumb");
			executor.execute(downloadRunnable);
		}
	}
}
