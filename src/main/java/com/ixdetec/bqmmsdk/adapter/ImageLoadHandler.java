/*
 * Handler bound to the looper it is given. For each message with what 100 from EmojiLoadAdapter,
 * it starts an ImageLoader request for the holder's image view and progress bar, using callbacks
 * that set and clear the item's loading flag.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdetec.bqmmsdk.utils.ImageLoader;

class ImageLoadHandler extends Handler {

	ImageLoadHandler(EmojiLoadAdapter owner, Looper streamTag) {
		super(streamTag);
		this.owner = owner;
	}

	final EmojiLoadAdapter owner;

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 100:
			Bundle data = message.getData();
			final EmojiLoadAdapter.ImageHolder holder = (EmojiLoadAdapter.ImageHolder) message.obj;
			ImageLoader.with(holder.image).progressBar(holder.progress).onLoadStart(new SetLoadingRunnable(this, holder)).onLoadEnd(new ClearLoadingRunnable(this, holder)).load(data.getString("url"));
			message.obj = null;
			break;
		}
	}
}
