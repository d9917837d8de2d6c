/*
 * Runs one download job on a worker thread, chosen by the type given to setTaskType: one emoji's
 * image and thumbnail, one package image, or the package zip. Emoji jobs use the batch-and-index
 * constructor. Package and zip jobs use the task constructor, which fixes the cache directory as
 * mmemoji_cache/<package guid>; package-image jobs also need setTaskParams. Each outcome is posted
 * to the Handler as a Message whose what is the result code and whose obj is the task or batch,
 * and package and zip jobs advance the shared task's progress until it equals max.
 */
package com.ixdetec.bqmmsdk.download;

import android.os.Handler;
import android.os.Message;

import com.ixdetec.baseframe.utils.FileCacheUtils;
import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiPackageManager;
import com.ixdetec.bqmmsdk.utils.ConnectivityUtils;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.DownloadTask.TaskStatus;
import com.ixdetec.bqmmsdk.utils.EmojiBatch;
import com.ixdetec.bqmmsdk.utils.Md5Utils;
import com.ixdetec.bqmmsdk.utils.PackageCacheUtils;
import com.ixdetec.bqmmsdk.utils.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

public class DownloadRunnable implements Runnable {

	private String url;
	private int type;
	private String fileType;
	private File cacheDir;
	private String guid;
	private int retryCount;
	private String taskType;
	private EmojiBatch emojiList;
	private int index;
	private Handler handler;
	private DownloadTask task;

	/**
	 * Static, so progress increments from every runnable sharing one DownloadTask are serialized,
	 * whichever instance performs them.
	 */
	private static Object LOCK = new Object();

	public DownloadRunnable(EmojiBatch emojiList, int index, Handler handler) {
		retryCount = 0;
		this.emojiList = emojiList;
		this.index = index;
		this.handler = handler;
	}

	public DownloadRunnable(DownloadTask task, Handler handler) {
		retryCount = 0;
		this.task = task;
		this.handler = handler;
		cacheDir = ConnectivityUtils.getDir(BQMM.getInstance()
				.getApplicationContext(), cacheSubdir(task.getEmojiPackage().getGuid()));
	}

	/**
	 * Only downloadPackageImage reads these: type 0 selects the keyboard icon, otherwise fileType
	 * picks thumbnail or GIF image, and guid names the file.
	 */
	public void setTaskParams(String url, int type, String fileType, String guid) {
		this.url = url;
		this.type = type;
		this.fileType = fileType;
		this.guid = guid;
	}

	private String cacheSubdir(String guid) {
		String path = "mmemoji_cache" + File.separator + guid;
		return path;
	}

	// 下载表情
	private void downloadEmoji() {
		Emoji emoji = (Emoji) emojiList.getEmojis().get(index);
		// A null or empty guid posts 12 without touching the network.
		if (emoji.getGuid() != null && !emoji.getGuid().isEmpty()) {
			File emojiDir = ConnectivityUtils
					.getDir(BQMM.getInstance().getApplicationContext(),
							"mmemoji_cache" + File.separator
									+ emoji.getPackageId());
			String imageName;
			// Any main image not ending in .png is saved under a .gif name.
			if (emoji.getMainImage().endsWith(".png")) {
				imageName = "IMAGE_" + emoji.getGuid() + ".png";
			} else {
				imageName = "IMAGE_" + emoji.getGuid() + ".gif";
			}
			String thumbName = "THUMB_" + emoji.getGuid() + ".png";
			Boolean imageOK = ImageDownloader.downloadImage(
					emoji.getMainImage(), emojiDir, imageName);
			Boolean thumbOK = ImageDownloader.downloadImage(
					emoji.getThumbail(), emojiDir, thumbName);
			// Both files must arrive; otherwise 13 is posted and the emoji is not saved.
			if (imageOK && thumbOK) {
				String emojiImagePath = emojiDir.getAbsolutePath()
						+ File.separator + imageName;
				String emojiThumbPath = emojiDir.getAbsolutePath()
						+ File.separator + thumbName;
				// Also called for PNG images; their header lacks the GIF signature, so the decoder
				// stops with an error and saves no frame info.
				parseGif(emojiImagePath, emoji.getGuid(), emoji.getPackageId());
				emoji.setPathofImage(emojiImagePath);
				emoji.setPathofThumb(emojiThumbPath);
				EmojiPackageManager.getInstance().saveEmoji(emoji);
				// 表情下载完成
				sendEmojiMessage(emojiList, 11);
			} else {
				// 表情下载失败
				sendEmojiMessage(emojiList, 13);
			}
		} else {
			// 表情参数错误
			sendEmojiMessage(emojiList, 12);
		}
	}

	// 解析GIF
	private void parseGif(String emojiImagePath, String guid, String packageId) {
		GifDecoder decoder = new GifDecoder(BQMM.getInstance()
				.getApplicationContext());
		// The decoder's returned status is ignored; only an I/O error here is printed.
		try {
			InputStream inputStream = new FileInputStream(emojiImagePath);
			decoder.decode(inputStream, guid, packageId);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 下载包图片
	private void downloadPackageImage() {
		String fileName = "";
		if (this.type == 0) {
			fileName = "title_keyboard_icon.png";
		} else {
			// Any other fileType leaves fileName empty.
			if (fileType.equals("1")) {
				fileName = "THUMB_" + guid + ".png";
			} else if (fileType.equals("2")) {
				fileName = "IMAGE_" + guid + ".gif";
			}
		}
		// A failed download posts 9 and leaves progress and status unchanged.
		Boolean ok = ImageDownloader.downloadImage(url, this.cacheDir, fileName);
		if (ok) {
			// Only GIF images are split into frames; the decoder reads the file back through
			// FileCacheUtils.getEmojiPath with type 2.
			if (fileName.startsWith("IMAGE")) {
				GifDecoder decoder = new GifDecoder(BQMM.getInstance()
						.getApplicationContext());
				try {
					InputStream inputStream = new FileInputStream(
							FileCacheUtils.getEmojiPath(BQMM.getInstance()
									.getApplicationContext(),
									task.getEmojiPackage().getGuid(), guid, 2));
					decoder.decode(inputStream, guid, task.getEmojiPackage().getGuid());
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			synchronized (LOCK) {
				// Progress only counts while the task is DOWNLOADING, so results arriving after it
				// became DONE are ignored. With max 21, the call raising progress from 20 to 21
				// caches the emoji paths, sets the package status to nomal, marks DONE and posts
				// 10; every earlier call posts 8.
				if (task.status.equals(TaskStatus.DOWNLOADING)) {
					task.setProgress(task.getProgress() + 1);
					if (task.getProgress() == task.getMax()) {
						DownloadManager2.cacheEmojiPaths(task.getEmojiPackage(), BQMM
								.getInstance().getApplicationContext(),
								task.getCacheDir());
						PackageCacheUtils.getInstance().updateStatus(
								task.getEmojiPackage().getGuid(), "nomal");
						task.status = TaskStatus.DONE;
						// 下载完成
						sendTaskMessage(task, 10);
					} else {
						// 进度更新
						sendTaskMessage(task, 8);
					}
				}
			}
		} else {
			// 下载失败
			sendTaskMessage(task, 9);
		}
	}

	// 下载ZIP
	private void downloadZip() {
		// The timestamp query makes every request URL distinct, including each retry.
		String url = "http://emoji-cdn.example/"
				+ task.getEmojiPackage().getGuid()
				+ ".zip?timestamp="
				+ System.currentTimeMillis();
		long size = ConnectivityUtils.getDirSize(cacheDir);
		// 缓存上限 20MB
		if (size > 20971520L) {
			KJLoger.debug(cacheDir + " size has exceed limit." + size);
			ConnectivityUtils.clearDir(cacheDir, false);
		}
		Boolean ok = ImageDownloader.downloadImage(url, cacheDir, task.getEmojiPackage()
				.getGuid() + ".zip");
		if (ok) {
			File zipFile = new File(cacheDir, task.getEmojiPackage().getGuid() + ".zip");
			try {
				Md5Utils util = new Md5Utils();
				String md5 = util.getMd5(zipFile);
				// The MD5 is compared only when the package carries a non-empty one; otherwise the
				// zip is unzipped directly.
				if (task.getEmojiPackage().getMd5() != null && !task.getEmojiPackage().getMd5().equals("")) {
					if (task.getEmojiPackage().getMd5().toString().equals(md5)) {
						ZipUtils utils = new ZipUtils();
						utils.unzip(zipFile, cacheDir.getAbsolutePath());
					} else {
						// A mismatch is handled like a broken archive: ok becomes false so this
						// call counts no progress, and retryDownload deletes the file and tries
						// again.
						ok = false;
						retryDownload(zipFile);
					}
				} else {
					ZipUtils utils = new ZipUtils();
					utils.unzip(zipFile, cacheDir.getAbsolutePath());
				}
			} catch (ZipException zipexception) {
				ok = false;
				retryDownload(zipFile);
				KJLoger.debug("ZipException when Download Emoji");
			} catch (IOException ioexception) {
				ok = false;
				retryDownload(zipFile);
				KJLoger.debug("IOException when Download Emoji");
			} catch (ArrayIndexOutOfBoundsException arrayException) {
				ok = false;
				retryDownload(zipFile);
				KJLoger.debug("ArrayIndexOutOfBoundsException when Download Emoji");
			}
			// Reached with ok true only by an attempt that verified and unzipped; a successful
			// retry counts progress in its own nested call, so progress rises once per zip.
			if (ok && task.status.equals(TaskStatus.DOWNLOADING)) {
				task.setProgress(task.getProgress() + 1);
				if (task.getProgress() == task.getMax()) {
					DownloadManager2.cacheEmojiPaths(task.getEmojiPackage(), BQMM
							.getInstance().getApplicationContext(),
							task.getCacheDir());
					PackageCacheUtils.getInstance().updateStatus(
							task.getEmojiPackage().getGuid(), "nomal");
					task.status = TaskStatus.DONE;
					sendTaskMessage(task, 10);
				} else {
					sendTaskMessage(task, 8);
				}
			}
		} else {
			sendTaskMessage(task, 9);
		}
	}

	// 重下
	private void retryDownload(File zip) {
		// retryCount starts at 0 and is never reset, so failures at counts 0, 1 and 2 each trigger
		// another attempt, and the fourth failed attempt deletes the zip and posts 9.
		if (retryCount <= 2) {
			retryCount++;
			zip.delete();
			downloadZip();
		} else {
			zip.delete();
			sendTaskMessage(task, 9);
		}
	}

	// 发送任务信息
	private void sendTaskMessage(DownloadTask task, int action) {
		// obtainMessage takes a Message from the pool with its target already set to this handler.
		Message msg = this.handler.obtainMessage();
		msg.what = action;
		msg.obj = task;
		this.handler.sendMessage(msg);
	}

	// 发送表情信息
	private void sendEmojiMessage(EmojiBatch task, int action) {
		Message msg = this.handler.obtainMessage();
		msg.what = action;
		msg.obj = task;
		this.handler.sendMessage(msg);
	}

	@Override
	public void run() {
		// setTaskType must be called before run; an unknown type does nothing and posts no
		// message. Both emoji types take the same path.
		if (taskType.equals("task_emojis")) {
			downloadEmoji();
		} else if (taskType.equals("task_package")) {
			downloadPackageImage();
		} else if (taskType.equals("task_zip")) {
			downloadZip();
		} else if (taskType.equals("task_emojis_with_thumb")) {
			downloadEmoji();
		}
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

}
